/*
 * Drives the /alex command tree through the test world's command runner. It checks reading and
 * editing the score together with the tier it reports, the id and variant suggestions for event
 * start, what a player without operator rights may do, and that a saved score survives a restart.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AlexCommandsTest {
	@Test
	void scoreCommandReadsSetsAddsAndRemoves() {
		AlexTestWorld world = new AlexTestWorld();
		// The score is clamped to 0 to 100: adding 30 to 80 gives 100, and setting -5 gives 0.
		assertEquals("Alex Relationship: 50 / 100 | State: NEUTRAL", world.run("/alex score"));
		assertEquals("Alex Relationship: 80 / 100 | State: VERY_HOSTILE", world.run("/alex score set 80"));
		assertEquals("Alex Relationship: 100 / 100 | State: EXTREME", world.run("/alex score add 30"));
		assertEquals("Alex Relationship: 93 / 100 | State: EXTREME", world.run("/alex score remove 7"));
		assertEquals("Alex Relationship: 0 / 100 | State: FRIENDLY", world.run("/alex score set -5"));
	}

	@Test
	void eventStartSuggestsRegisteredIdsAndTheirVariants() {
		AlexTestWorld world = new AlexTestWorld();
		var dispatcher = world.server.getCommands().getDispatcher();
		var source = world.player.createCommandSourceStack();
		assertEquals(java.util.List.of("tnt_ambush", "torch_blackout"), dispatcher.suggest("alex event start t", source));
		assertEquals(java.util.List.of("A", "B", "E"), dispatcher.suggest("alex event start tnt_ambush ", source));
		// A player without operator rights gets no suggestions at all.
		assertTrue(dispatcher.suggest("alex event start ", new AlexTestWorld(null, false).player.createCommandSourceStack()).isEmpty());
	}

	@Test
	void playerWithoutOperatorRightsCanReadButNotChange() {
		AlexTestWorld world = new AlexTestWorld(null, false);
		assertEquals("Alex Relationship: 50 / 100 | State: NEUTRAL", world.run("/alex score"));
		world.run("/alex score set 80");
		// The set leaves the score at 50.
		assertEquals(50, world.score());
		assertTrue(world.run("/alex event current").startsWith("Alex server event: none"));
	}

	@Test
	void scoreSurvivesSaveAndLoadClamped() {
		AlexTestWorld world = new AlexTestWorld();
		world.run("/alex score set 93");
		AlexTestWorld loaded = world.restart();
		assertEquals(93, loaded.score());
		// The codec clamps on load, so an out-of-range stored value comes back in range.
		var saved = loaded.server.save();
		// Takes the player's attachment map out of the saved data by the STEVE profile id and
		// stores 250 as the score, which is beyond the valid range.
		@SuppressWarnings("unchecked")
		var players = (java.util.Map<String, java.util.Map<String, Object>>) saved.get("players");
		@SuppressWarnings("unchecked")
		var attachments = (java.util.Map<String, Object>) players.get(AlexTestWorld.STEVE.id().toString()).get("attachments");
		attachments.put("alex:relationship_score", 250);
		loaded.server.stop();
		// A world built from the edited save reads back 100.
		assertEquals(100, new AlexTestWorld(saved, true).score());
	}
}
