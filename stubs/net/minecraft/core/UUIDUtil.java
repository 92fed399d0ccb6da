// Plain stand-in for Minecraft: UUID codecs.
package net.minecraft.core;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;

public final class UUIDUtil {
	/**
	 * A UUID string here; Minecraft's CODEC stores four ints.
	 */
	public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
	public static final StreamCodec<RegistryFriendlyByteBuf, UUID> STREAM_CODEC = StreamCodec.of(RegistryFriendlyByteBuf::write, buf -> buf.read(UUID.class));
}
