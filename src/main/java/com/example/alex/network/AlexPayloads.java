/*
 * Registers the three custom payload types with their codecs: state and visibility requests go
 * server to client, and visibility reports go client to server.
 */
package com.example.alex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class AlexPayloads {
	public static void register() {
		PayloadTypeRegistry.playS2C().register(AlexStatePayload.TYPE, AlexStatePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(AlexVisibilityRequestPayload.TYPE, AlexVisibilityRequestPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(AlexVisibilityReportPayload.TYPE, AlexVisibilityReportPayload.CODEC);
	}

	private AlexPayloads() {
	}
}
