// Plain stand-in for Minecraft: saved values read back from a plain map; a missing or mistyped key gives the fallback.
package net.minecraft.world.level.storage;

import java.util.*;

public final class ValueInput {
	private final Map<String, Object> map;
	public ValueInput(Map<String, Object> map) { this.map = map; }
	private Number number(String key) { return map.get(key) instanceof Number n ? n : null; }
	public int getIntOr(String key, int fallback) { Number n = number(key); return n == null ? fallback : n.intValue(); }
	public double getDoubleOr(String key, double fallback) { Number n = number(key); return n == null ? fallback : n.doubleValue(); }
	public float getFloatOr(String key, float fallback) { Number n = number(key); return n == null ? fallback : n.floatValue(); }
	public boolean getBooleanOr(String key, boolean fallback) { return map.get(key) instanceof Boolean b ? b : fallback; }
	public String getStringOr(String key, String fallback) { return map.get(key) instanceof String s ? s : fallback; }
}
