// Plain stand-in for DataFixerUpper: a two-way codec between a value and plain Java data (Integer, Boolean, String, List, Map).
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

/**
 * Errors are thrown as IllegalArgumentException here, where DataFixerUpper codecs return them in a
 * DataResult and work through DynamicOps rather than plain Java objects.
 */
public interface Codec<A> {
	Codec<Integer> INT = of(value -> value, data -> ((Number) data).intValue());
	Codec<String> STRING = of(value -> value, data -> (String) data);
	Object encode(A value);
	// Throws IllegalArgumentException on data of the wrong shape or out of range.
	A decode(Object data);

	static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
		return new Codec<>() {
			public Object encode(A value) { return encoder.apply(value); }

			public A decode(Object data) {
				try {
					return decoder.apply(data);
				} catch (ClassCastException | NullPointerException e) { throw new IllegalArgumentException("Cannot decode " + data, e); }
			}
		};
	}

	static Codec<Integer> intRange(int min, int max) {
		return of(value -> value, data -> {
			int value = INT.decode(data);
			if (value < min || value > max) throw new IllegalArgumentException("Value " + value + " outside of range [" + min + ":" + max + "]");
			return value;
		});
	}

	default Codec<List<A>> listOf() {
		return of(list -> list.stream().map(this::encode).toList(), data -> ((List<?>) data).stream().map(this::decode).toList());
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return of(value -> encode(from.apply(value)), data -> to.apply(decode(data)));
	}

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>((value, map) -> map.put(name, encode(value)), map -> {
			if (!map.containsKey(name)) throw new IllegalArgumentException("No key " + name);
			return decode(map.get(name));
		});
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return new MapCodec<>((value, map) -> value.ifPresent(present -> map.put(name, encode(present))),
			map -> map.containsKey(name) ? Optional.of(decode(map.get(name))) : Optional.empty());
	}
}
