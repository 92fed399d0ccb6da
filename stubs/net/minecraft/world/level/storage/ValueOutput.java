// Plain stand-in for Minecraft: where an entity writes its saved values; a plain map the server keeps.
package net.minecraft.world.level.storage;

import java.util.*;

public final class ValueOutput {
	private final Map<String, Object> map;
	public ValueOutput(Map<String, Object> map) { this.map = map; }
	public void putInt(String key, int value) { map.put(key, value); }
	public void putBoolean(String key, boolean value) { map.put(key, value); }
	public void putString(String key, String value) { map.put(key, value); }
	public void putDouble(String key, double value) { map.put(key, value); }
	public void putFloat(String key, float value) { map.put(key, value); }
}
