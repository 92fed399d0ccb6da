/*
 * Settles how Alex answers an attack during one event: preview proposes a variant from the score
 * and a coin flip, accept fixes the first non-null variant along with the score at that moment,
 * and every later preview returns that choice.
 */
package com.example.alex.entity;

import net.minecraft.util.RandomSource;

/** The reaction variant negotiated for one event; the first accepted choice sticks. */
public final class AlexAttackReaction {
    private AttackReactionVariant selected;
    private int conflictScore;

    public AttackReactionVariant preview(int score, RandomSource random) {
        if (selected != null) {
            return selected;
        }
        // Higher relationship scores mean a more hostile Alex.
        if (score < 30) {
            return random.nextBoolean() ? AttackReactionVariant.SILENT_STARE : AttackReactionVariant.FLEE;
        }
        // Example: score 45 flips between STRIKE_BACK and VANISH; 70 always gives STRIKE_BACK and
        // 85 RELENTLESS.
        if (score < 60) {
            return random.nextBoolean() ? AttackReactionVariant.STRIKE_BACK : AttackReactionVariant.VANISH;
        }
        return score < 80 ? AttackReactionVariant.STRIKE_BACK : AttackReactionVariant.RELENTLESS;
    }

    public void accept(AttackReactionVariant variant, int score) {
        // Later calls and null leave the choice alone, so conflictScore stays the score of the
        // first acceptance.
        if (selected == null && variant != null) {
            selected = variant;
            conflictScore = score;
        }
    }

    public AttackReactionVariant selected() {
        return selected;
    }

    public int conflictScore() {
        return conflictScore;
    }
}
