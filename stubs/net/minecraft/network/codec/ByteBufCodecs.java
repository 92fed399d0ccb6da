// Plain stand-in for Minecraft: stream codecs for plain values.
package net.minecraft.network.codec;

import net.minecraft.network.*;

public final class ByteBufCodecs {
	public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = of(Integer.class);
	public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = of(Boolean.class);
	public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = of(String.class);

	/**
	 * Values queue whole; Minecraft's VAR_INT writes one to five bytes.
	 */
	private static <V> StreamCodec<RegistryFriendlyByteBuf, V> of(Class<V> type) {
		return StreamCodec.of(RegistryFriendlyByteBuf::write, buf -> buf.read(type));
	}
}
