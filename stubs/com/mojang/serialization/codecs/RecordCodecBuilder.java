// Plain stand-in for DataFixerUpper: builds a record codec from named fields (one Map per record).
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;
import java.util.*;
import java.util.function.*;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }
	private void encodeInto(O value, Map<String, Object> map) { field.encode(getter.apply(value), map); }

	public interface F3<A, B, C, R> { R apply(A a, B b, C c); }

	/**
	 * Only three-field groups exist here; DataFixerUpper's Instance.group takes from one to
	 * sixteen fields.
	 */
	public static final class Instance<O> {
		public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
			return new P3<>(a, b, c);
		}
	}

	public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
		public Codec<O> apply(Instance<O> instance, F3<A, B, C, O> factory) {
			return Codec.of(value -> {
				Map<String, Object> map = new LinkedHashMap<>();
				a.encodeInto(value, map);
				b.encodeInto(value, map);
				c.encodeInto(value, map);
				return map;
			}, data -> factory.apply(a.field.decode((Map<?, ?>) data), b.field.decode((Map<?, ?>) data), c.field.decode((Map<?, ?>) data)));
		}
	}
}
