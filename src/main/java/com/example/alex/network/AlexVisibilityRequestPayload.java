/*
 * Pairs a block position with a UUID token. The matching AlexVisibilityReportPayload carries only
 * the token and a boolean, not the position, so the token is what links an answer to its question.
 * CODEC writes the token and then the position, and decodes them in that order.
 */
package com.example.alex.network;

import com.example.ExampleMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: asks whether the block at pos is on screen; the answer quotes the token. */
public record AlexVisibilityRequestPayload(UUID token, BlockPos pos) implements CustomPacketPayload {
	public static final Type<AlexVisibilityRequestPayload> TYPE = new Type<>(ExampleMod.id("visibility_request"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AlexVisibilityRequestPayload> CODEC = StreamCodec.composite(
		UUIDUtil.STREAM_CODEC, AlexVisibilityRequestPayload::token,
		BlockPos.STREAM_CODEC, AlexVisibilityRequestPayload::pos,
		AlexVisibilityRequestPayload::new);

	@Override
	public Type<AlexVisibilityRequestPayload> type() {
		return TYPE;
	}
}
