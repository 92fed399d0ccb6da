// Plain stand-in for Fabric API: creates attachment types and keeps them all for the host's save and load.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.resources.*;

public final class AttachmentRegistry {
	private static final List<AttachmentType<?>> ALL = new ArrayList<>();

	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
		Builder<A> builder = new Builder<>();
		consumer.accept(builder);
		AttachmentType<A> type = new AttachmentType<>(id, builder.initializer, builder.codec, builder.copyOnDeath);
		ALL.add(type);
		return type;
	}

	/**
	 * Fabric's AttachmentRegistry has no such list; this stub keeps every created type so the host
	 * can save and load them.
	 */
	public static List<AttachmentType<?>> all() { return Collections.unmodifiableList(ALL); }

	public static final class Builder<A> {
		private Supplier<A> initializer;
		private Codec<A> codec;
		private boolean copyOnDeath;

		public Builder<A> initializer(Supplier<A> initializer) { this.initializer = initializer; return this; }

		public Builder<A> persistent(Codec<A> codec) { this.codec = codec; return this; }

		public Builder<A> copyOnDeath() { this.copyOnDeath = true; return this; }
	}
}
