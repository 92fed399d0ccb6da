package com.example.alex.entity;

/** How Alex answers the first player hit of an event; chosen once, then kept. */
public enum AttackReactionVariant {
    SILENT_STARE,
    STRIKE_BACK,
    VANISH,
    FLEE,
    RELENTLESS;

    /**
     * Only RELENTLESS skips the variant reaction and goes to the controller's legacy chase.
     */
    public boolean relentless() {
        return this == RELENTLESS;
    }
}
