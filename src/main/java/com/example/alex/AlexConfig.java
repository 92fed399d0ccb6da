package com.example.alex;

import net.minecraft.util.RandomSource;

public final class AlexConfig {
	public static final boolean DEBUG_COMMANDS = AlexBuildProfile.DEBUG;
	/** Escape headings in degrees off straight away from the threat, straightest first. */
	public static final double[] ESCAPE_ANGLES = {0, 30, -30, 60, -60, 90, -90};
	/** Escape distances in blocks, longest first. */
	public static final int[] ESCAPE_DISTANCES = {16, 10, 6};

	/** Takes a long so sums and differences of ints can be clamped without overflowing first. */
	public static int clampScore(long score) {
		// For example, 95 + 10 gives 100 and 3 - 8 gives 0.
		return (int) Math.max(0, Math.min(100, score));
	}

	/** 6000 to 12000 ticks: five to ten minutes between events. */
	public static int eventCooldown(RandomSource random) {
		return 6000 + random.nextInt(6001);
	}

	private AlexConfig() {
	}
}
