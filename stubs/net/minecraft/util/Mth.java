// Plain stand-in for Minecraft: small maths helpers.
package net.minecraft.util;

public final class Mth {
	public static int floor(double v) { return (int) Math.floor(v); }
	public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
	public static float clamp(float v, float min, float max) { return Math.min(Math.max(v, min), max); }
	public static double clamp(double v, double min, double max) { return Math.min(Math.max(v, min), max); }

	// An angle in degrees brought into [-180, 180).
	public static float wrapDegrees(float deg) {
		float d = deg % 360.0F;
		return d >= 180.0F ? d - 360.0F : d < -180.0F ? d + 360.0F : d;
	}

	// Turns from toward to by at most step degrees, the short way round.
	public static float approachDegrees(float from, float to, float step) {
		return from + clamp(wrapDegrees(to - from), -step, step);
	}

	private Mth() {}
}
