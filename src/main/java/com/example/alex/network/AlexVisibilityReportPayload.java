/*
 * Holds a client's answer to a visibility request: the token quoted from that request, and whether
 * the asked-for block is visible. CODEC writes the token as a UUID and then the flag as one
 * boolean, and decodes them in the same order.
 */
package com.example.alex.network;

import com.example.ExampleMod;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: the answer to a visibility request. */
public record AlexVisibilityReportPayload(UUID token, boolean visible) implements CustomPacketPayload {
	public static final Type<AlexVisibilityReportPayload> TYPE = new Type<>(ExampleMod.id("visibility_report"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AlexVisibilityReportPayload> CODEC = StreamCodec.composite(
		UUIDUtil.STREAM_CODEC, AlexVisibilityReportPayload::token,
		ByteBufCodecs.BOOL, AlexVisibilityReportPayload::visible,
		AlexVisibilityReportPayload::new);

	@Override
	public Type<AlexVisibilityReportPayload> type() {
		return TYPE;
	}
}
