/*
 * Drives Alex events through the /alex event commands in a fresh AlexTestWorld per test and checks
 * the server-wide event slot, the score and the cooldown that follow. Each test starts an event by
 * command, turns the player toward or away from Alex with look, ticks the server, and reads the
 * result back from the command feedback or the runtime's event manager. The score starts at 50, as
 * the stop test shows.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.*;

import com.example.alex.entity.AlexEntity;
import org.junit.jupiter.api.Test;

class AlexEventManagerTest {
	AlexTestWorld w = new AlexTestWorld();

	/**
	 * Asserts the exact start feedback, then returns the first live Alex, so each caller assumes
	 * the event spawned at least one.
	 */
	AlexEntity start(String id) {
		assertEquals("Started Alex event: " + id, w.run("/alex event start " + id));
		return w.alexes().getFirst();
	}

	@Test
	void cautiousWatchWaitsUnseenBackpedalsAndExpires() {
		AlexEntity a = start("cautious_watch");
		// While she is watched for 20 ticks she stays pending; turning away lets her appear within
		// 2 ticks.
		w.look(a, true);
		w.tick(20);
		assertTrue(a.isSpawnPending());
		w.look(a, false);
		w.tick(2);
		assertFalse(a.isSpawnPending());
		assertTrue(a.distanceTo(w.player) >= 23 && a.distanceTo(w.player) <= 37);
		// Moving the player to 10 blocks from her tests the backpedal: 20 ticks later she must be
		// more than 11 blocks away.
		w.player.snapTo(a.getX(), 63, a.getZ() - 10);
		w.tick(20);
		assertTrue(a.distanceTo(w.player) > 11, "backpedals");
		assertTrue(w.run("/alex event current").startsWith("Alex server event: cautious_watch | Owner: Steve | Time: 1s"));
		w.look(a, false);
		assertTrue(w.tickUntil(800, a::isRemoved));
		// An event that runs out lowers the score from 50 to 48.
		assertEquals(48, w.score());
		int cooldown = w.runtime().events().cooldownTicks(w.player);
		// After a natural end the cooldown lies between 5900 and 12000 ticks, unlike the fixed 200
		// that a stop leaves.
		assertTrue(cooldown > 5900 && cooldown <= 12000, "" + cooldown);
	}

	@Test
	void stopEndsOnceUnseenWithoutScoreChange() {
		AlexEntity a = start("cautious_watch");
		w.look(a, false);
		w.tick(2);
		w.look(a, true);
		// A stop while she is seen only marks the event as ending; she stays 30 ticks in view and
		// is gone within 11 ticks once unseen.
		assertEquals("Alex event is ending; disappearance waits until nobody can see her.", w.run("/alex event stop"));
		w.tick(30);
		assertFalse(a.isRemoved());
		w.look(a, false);
		w.tick(11);
		assertTrue(a.isRemoved());
		assertEquals(50, w.score());
		assertTrue(w.run("/alex event stop").startsWith("You do not own an active Alex event. Server slot: none"));
	}

	@Test
	void busySlotFailedStartAndCooldownRules() {
		start("cautious_watch");
		assertTrue(w.run("/alex event start back_prank").startsWith("Alex event slot is occupied: cautious_watch | Owner: Steve"));
		assertTrue(w.run("/alex event random").startsWith("Alex event slot is occupied"));
		w.run("/alex event stop");
		w.tick(1);
		// A stop leaves exactly 200 ticks of cooldown, and startRandom called directly with false
		// is refused during it.
		assertEquals(200, w.runtime().events().cooldownTicks(w.player));
		assertEquals("Alex is on the server-wide cooldown.", w.runtime().events().startRandom(w.player, false));
		assertEquals("Unknown event: nope", w.run("/alex event start nope"));
		assertEquals("Unknown variant: 4. Available: [1, 2]", w.run("/alex event start back_prank 4"));
		// chest_fire fails here because this world has no chest; AlexFirstEventsTest places one
		// before starting it.
		assertEquals("Event conditions failed or no safe loaded spawn position was found.", w.run("/alex event start chest_fire"));
	}

	@Test
	void randomPicksFromTierPoolNeverTwiceInARow() {
		// The test treats the FRIENDLY pool as the one that score 5 draws from.
		w.score(5);
		var pool = w.runtime().events().registry().pool(AlexRelationshipTier.FRIENDLY);
		String last = "none";
		for (int i = 0; i < 10; i++) {
			assertTrue(w.run("/alex event random").startsWith("Started Alex event: "));
			String id = w.runtime().events().currentId(w.player);
			assertTrue(pool.contains(id) && !id.equals(last), id);
			last = id;
			w.run("/alex event stop");
			w.tickUntil(400, () -> !w.runtime().events().occupied());
		}
	}

	@Test
	void automaticEventStartsOnlyAfterTheLoginWait() {
		// No Alex exists after 1199 ticks; an automatic one must appear within the next 1800.
		w.tick(1199);
		assertTrue(w.alexes().isEmpty());
		assertTrue(w.tickUntil(1800, () -> !w.alexes().isEmpty()));
	}

	@Test
	void ownerLogoutDetachesTheEventWhichEndsOffline() {
		AlexEntity a = start("cautious_watch");
		w.look(a, false);
		w.tick(2);
		// After logout the slot still names the event, marked leaving, until the unseen Alex is
		// removed 11 ticks later.
		w.server.getPlayerList().leave(w.player);
		assertTrue(w.runtime().events().slotDescription().endsWith("(leaving)"));
		w.tick(11);
		assertTrue(a.isRemoved());
		assertEquals("none", w.runtime().events().slotDescription());
	}
}
