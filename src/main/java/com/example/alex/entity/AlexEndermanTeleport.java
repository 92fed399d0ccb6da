package com.example.alex.entity;

/** The visible side of Alex teleporting away; callers discard her afterwards. */
public final class AlexEndermanTeleport {
    private AlexEndermanTeleport() {
    }

    public static void disappear(AlexEntity actor) {
        // The effects play where she stands; she is neither moved nor removed here.
        AlexTeleportEffects.at(actor, actor.position());
    }
}
