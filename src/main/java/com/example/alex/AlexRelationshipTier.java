package com.example.alex;

/** Alex's tension with a player, by score band; the order follows the score. */
public enum AlexRelationshipTier {
	FRIENDLY, TRUSTING, CALM, SLIGHTLY_FRIENDLY, NEUTRAL, UNEASY, HOSTILE, VERY_HOSTILE, EXTREME;

	/** 0-19 is FRIENDLY, then one tier per ten points; 90-100 is EXTREME. */
	public static AlexRelationshipTier fromScore(int score) {
		// For example, 45 gives 45 / 10 - 1 = 3, SLIGHTLY_FRIENDLY. Scores of 99 and up are capped
		// at index 8, EXTREME; negative scores are FRIENDLY.
		return score < 20 ? FRIENDLY : values()[Math.min(score, 99) / 10 - 1];
	}
}
