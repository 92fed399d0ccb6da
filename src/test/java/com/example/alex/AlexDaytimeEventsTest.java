/*
 * Plays daytime Alex events through their commands in a test world. start begins an event at a
 * given score and waits until she is revealed. The helpers measure her distance, wait for an
 * escape or for the event to end, and turn the player relative to her. Each test checks the
 * movement, sounds or blocks that mark one event's script.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.*;

import com.example.alex.entity.AlexEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class AlexDaytimeEventsTest {
	AlexTestWorld w = new AlexTestWorld();
	AlexEntity alex;

	/** Starts the event at the score and ticks until Alex is revealed. */
	void start(int score, String event) {
		w.score(score);
		assertTrue(w.run("/alex event start " + event).startsWith("Started"));
		alex = w.alexes().get(0);
		assertTrue(w.tickUntil(200, () -> !alex.isSpawnPending()));
	}

	double dist() {
		return alex.distanceTo(w.player);
	}

	boolean escaping(int max) {
		return w.tickUntil(max, () -> alex.reaction().isEscaping());
	}

	boolean over(int max) {
		return w.tickUntil(max, () -> w.run("/alex event current").startsWith("Alex server event: none"));
	}

	void look(float turn) {
		// atan2 gives the direction to her in degrees from +x, and subtracting 90 turns that into
		// a yaw, so turn 0 looks at her and 180 looks away.
		w.face((float) Math.toDegrees(Math.atan2(alex.getZ() - w.player.getZ(), alex.getX() - w.player.getX())) - 90 + turn, 0);
	}

	@Test
	void followPlayerWalksUpStopsWithinThreeAndEnds() {
		start(10, "follow_player");
		assertTrue(dist() > 5);
		assertTrue(w.tickUntil(400, () -> dist() <= 3));
		w.tick(40);
		assertTrue(dist() > 2);
		assertTrue(over(900));
	}

	@Test
	void stayNearbyStandsAndWalksBackWithinSixOncePlayerIsPastTwelve() {
		start(10, "stay_nearby");
		var at = alex.position();
		w.tick(40);
		assertTrue(alex.position().distanceTo(at) < 0.01);
		// Moving the player 20 blocks along x puts her past 12, which starts the walk back. The 40
		// ticks after that show she stops short of the player instead of closing to 4.
		w.player.snapTo(w.player.getX() + 20, 63, w.player.getZ());
		assertTrue(w.tickUntil(400, () -> dist() <= 6));
		w.tick(40);
		assertTrue(dist() > 4);
	}

	@Test
	void walkNearbyCrossesToThePointOppositeHerSpawn() {
		start(35, "walk_nearby");
		var target = w.player.position().scale(2).subtract(alex.position());
		// The walk outlasts the 400 ticks; past expiry the script still runs until she arrives.
		assertTrue(w.tickUntil(600, () -> alex.position().distanceTo(target) < 2));
		assertTrue(over(400));
	}

	@Test
	void cushionCakeNeedsFreeGroundAndSetsTheCakeThere() {
		// Stone on all four sides leaves no free ground, so the event refuses to start. Clearing
		// (1, 63, 0) lets it start, and the cake ends up there.
		w.place(0, 63, -1, "stone");
		w.place(0, 63, 1, "stone");
		w.place(-1, 63, 0, "stone");
		w.place(1, 63, 0, "stone");
		w.score(10);
		assertFalse(w.run("/alex event start cushion_cake").startsWith("Started"));
		w.place(1, 63, 0, "air");
		start(10, "cushion_cake");
		assertTrue(over(800));
		assertEquals(Blocks.CAKE, w.level().getBlockState(new net.minecraft.core.BlockPos(1, 63, 0)).getBlock());
	}

	@Test
	void sheepMimicGrazesUntilThePlayerIsNearThenStaresAndEscapes() {
		start(35, "sheep_mimic");
		assertTrue(alex.sheepIdle());
		// With the player 2 blocks away she stops grazing within 2 ticks. The stare then needs 40
		// ticks, so she is not escaping after 38 but is within 4 more.
		w.player.snapTo(alex.getX() + 2, 63, alex.getZ());
		w.tick(2);
		assertFalse(alex.sheepIdle());
		w.tick(36);
		assertFalse(alex.reaction().isEscaping());
		assertTrue(escaping(4));
		assertTrue(over(400));
	}

	@Test
	void closeFollowKeepsBehindUnseenThenOneStaresFirstAndTwoFleesAtOnce() {
		for (int variant = 1; variant <= 2; variant++) {
			w = new AlexTestWorld();
			start(65, "close_follow " + variant);
			// After 150 ticks she trails 2 to 3.2 blocks behind. One tick of being looked at makes
			// variant 2 escape at once, while variant 1 stares for up to 41 more ticks first.
			w.tick(150);
			assertTrue(dist() >= 2 && dist() <= 3.2 && alex.getZ() < w.player.getZ() - 2, "behind the player, who faces +z");
			look(0);
			w.tick(1);
			assertEquals(variant == 2, alex.reaction().isEscaping());
			assertTrue(escaping(41));
			assertTrue(over(400));
		}
	}

	@Test
	void creeperMimicFillsTheFuseBesideThePlayerAndEscapesWithoutBlast() {
		start(55, "creeper_mimic");
		assertTrue(w.tickUntil(300, () -> alex.creeperFuse() > 0));
		assertTrue(dist() <= 3);
		assertTrue(w.level().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.CREEPER_PRIMED));
		assertTrue(w.tickUntil(30, () -> alex.creeperFuse() == 29));
		assertTrue(escaping(2));
		assertEquals(0, alex.creeperFuse());
		assertEquals(20, w.player.getHealth());
		assertTrue(over(400));
	}

	@Test
	void lookChaseMovesOnlyUnseenThenStrikesOnceAndEscapes() {
		start(75, "look_chase");
		w.tick(20);
		look(0);
		w.tick(10);
		var at = alex.position();
		// While the player looks at her she stays put. Once they turn away she closes in, strikes
		// once and escapes, and that strike is all the damage the player takes by the end.
		w.tick(40);
		assertTrue(alex.position().distanceTo(at) < 0.01);
		look(180);
		assertTrue(escaping(300));
		float health = w.player.getHealth();
		assertTrue(health < 20);
		assertTrue(over(400));
		assertEquals(health, w.player.getHealth());
	}

	@Test
	void footstepsBehindEchoesEachStepTenTicksLaterAndEscapesWhenSeen() {
		start(55, "footsteps_behind");
		w.tick(60);
		assertTrue(alex.getZ() < w.player.getZ() - 2);
		w.runtime().events().onPlayerStep(w.player, SoundEvents.WOOD_STEP, 0.15F, 1F);
		// A step reported by hand is echoed at her position exactly 10 ticks later, not after 9.
		w.tick(9);
		assertTrue(w.level().sounds.stream().noneMatch(s -> s.sound() == SoundEvents.WOOD_STEP));
		w.tick(1);
		assertTrue(w.level().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.WOOD_STEP && s.pos().distanceTo(alex.position()) < 0.5));
		look(0);
		assertTrue(escaping(2));
		assertTrue(over(400));
	}
}
