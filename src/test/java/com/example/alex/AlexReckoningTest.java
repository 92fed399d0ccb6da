/*
 * Follows what killing an event Alex sets off: a storm, a score rise from 50 to 70, a countdown,
 * then the alex_revenge encounter that lasts until the killer dies and then frees the slot.
 * killEventAlex starts cautious_watch, lets her appear unseen and deals 1000 damage. The reckoning
 * state sits in the runtime and is checked across restarts, both during the countdown and during
 * the encounter.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class AlexReckoningTest {
	AlexTestWorld w = new AlexTestWorld();

	void killEventAlex() {
		w.run("/alex event start cautious_watch");
		w.look(w.alexes().getFirst(), false);
		w.tick(2);
		w.alexes().getFirst().hurtServer(w.level(), w.player.damageSources().playerAttack(w.player), 1000);
	}

	@Test
	void killBringsStormCountdownRevengeAndAvengerUntilTheKillerDies() {
		killEventAlex();
		assertTrue(w.level().isThundering());
		assertEquals(70, w.score());
		assertTrue(w.run("/alex event current").startsWith("Alex server event: none | Time: 0s | Cooldown: 600s"));
		assertTrue(w.run("/alex event stop").startsWith("Alex revenge cannot be stopped"));
		// 12001 ticks pass the countdown, which is 12000: the restart test finds 11900 left 100
		// ticks after the kill.
		w.tick(12001);
		assertTrue(w.run("/alex event current").startsWith("Alex server event: alex_revenge "));
		// During the revenge the player cannot break the block under their feet.
		assertFalse(w.player.breakBlock(new BlockPos(3, 62, 3)));
		// Her death's storm has run out by now; the revenge death must clear any storm.
		w.level().setWeatherParameters(0, 0, true, true);
		float[] yaw = {0};
		// The target looks around, as a player would: scenes wait to be unseen, or to be seen.
		assertTrue(w.tickUntil(8000, () -> { w.face(yaw[0] += 9, 0); return !w.player.isAlive(); }));
		AlexReckoning reckoning = w.runtime().reckoning();
		assertFalse(reckoning.blocksEvents() || w.level().isThundering());
		assertEquals("alex_revenge", w.runtime().events().lastEventId(w.player));
		// After the target's death the slot reports the previous Alex leaving, clears 11 ticks
		// later, and the cooldown is over 5900.
		assertTrue(w.runtime().events().slotDescription().startsWith("previous Alex is still leaving"));
		w.tick(11);
		assertEquals("none", w.runtime().events().slotDescription());
		assertTrue(w.alexes().isEmpty());
		assertTrue(w.runtime().events().cooldownTicks(w.player) > 5900);
	}

	@Test
	void anAvengerHuntsAndStrikesEveryTwentyTicksUntilTheTargetDies() {
		// An encounter built on an empty list goes straight to the avenger and is ticked by hand
		// after each server tick.
		var encounter = new com.example.alex.event.AlexRevengeEncounter(java.util.List.of());
		encounter.start(w.player);
		assertEquals("alex_revenge avenger", encounter.displayId());
		var hits = new java.util.ArrayList<Integer>();
		for (int t = 0; t < 600 && w.player.isAlive(); t++) {
			float health = w.player.getHealth();
			w.tick(1);
			encounter.tick(w.player);
			if (w.player.getHealth() < health) hits.add(t);
		}
		// Exactly 4 damaging ticks within 600, each 20 ticks after the one before.
		assertEquals(4, hits.size(), "" + hits);
		for (int i = 1; i < hits.size(); i++) assertEquals(20, hits.get(i) - hits.get(i - 1), "" + hits);
	}

	@Test
	void reckoningSurvivesRestartsInCountdownAndInTheEncounter() {
		killEventAlex();
		w.tick(100);
		w = w.restart();
		// The countdown survives a restart: 12000 minus the 100 ticks already run leaves 11900.
		assertEquals(11_900, w.runtime().reckoning().remainingTicks());
		assertTrue(w.runtime().reckoning().isTarget(w.player));
		// 11901 more ticks end the countdown; the encounter's 5 scenes are the same after another
		// restart, and while it runs every other start is refused.
		w.tick(11_901);
		var scenes = w.runtime().reckoning().progress().scenes();
		assertEquals(5, scenes.size());
		w = w.restart();
		assertEquals(scenes, w.runtime().reckoning().progress().scenes());
		w.tick(1);
		assertTrue(w.run("/alex event current").startsWith("Alex server event: alex_revenge "));
		assertTrue(w.runtime().events().startSpecific(w.player, "cautious_watch").startsWith("Alex revenge locks all events"));
	}
}
