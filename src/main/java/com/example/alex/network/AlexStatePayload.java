/*
 * Sends a score, two event ids and a score delta to the client as one packet. CODEC writes the
 * fields in declaration order, the ints as variable-length and the ids as UTF-8, and reads them
 * back in the same order into the constructor.
 */
package com.example.alex.network;

import com.example.ExampleMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: the player's score and event state. */
public record AlexStatePayload(int score, String currentId, String lastEventId, int lastScoreDelta)
	implements CustomPacketPayload {
	public static final Type<AlexStatePayload> TYPE = new Type<>(ExampleMod.id("state"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AlexStatePayload> CODEC = StreamCodec.composite(
		ByteBufCodecs.VAR_INT, AlexStatePayload::score,
		ByteBufCodecs.STRING_UTF8, AlexStatePayload::currentId,
		ByteBufCodecs.STRING_UTF8, AlexStatePayload::lastEventId,
		ByteBufCodecs.VAR_INT, AlexStatePayload::lastScoreDelta,
		AlexStatePayload::new);

	@Override
	public Type<AlexStatePayload> type() {
		return TYPE;
	}
}
