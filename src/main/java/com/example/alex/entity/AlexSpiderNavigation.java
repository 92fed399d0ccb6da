package com.example.alex.entity;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.level.Level;

/** Lets a spider Alex path up walls like a vanilla spider. */
public final class AlexSpiderNavigation extends WallClimberNavigation {
    /**
     * Nothing is added; the vanilla wall-climbing path logic does the work.
     */
    public AlexSpiderNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
