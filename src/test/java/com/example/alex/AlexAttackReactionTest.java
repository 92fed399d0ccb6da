/*
 * Tests how a revealed Alex answers player hits. start builds a fresh test world, begins
 * cautious_watch at a chosen score and places the player facing her. hit deals a 5.6 player
 * attack, and reaction() reads the chosen variant from the event status text. The tests cover what
 * each score band can roll, how each variant behaves, what hits cost per player, and the
 * low-health teleport.
 */
package com.example.alex;

import static com.example.alex.entity.AttackReactionVariant.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.alex.entity.AlexAttackReaction;
import com.example.alex.entity.AlexEntity;
import com.example.alex.entity.AttackReactionVariant;
import com.mojang.authlib.GameProfile;
import java.util.EnumSet;
import java.util.UUID;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class AlexAttackReactionTest {
	AlexTestWorld w;
	AlexEntity a;

	/** Starts cautious_watch at the score and stands the player 5 blocks in front of the revealed Alex. */
	static AlexEntity near(AlexTestWorld w, int score) {
		w.score(score);
		w.run("/alex event start cautious_watch");
		assertTrue(w.tickUntil(200, () -> !w.alexes().get(0).isSpawnPending()));
		AlexEntity a = w.alexes().get(0);
		w.player.snapTo(a.getX(), a.getY(), a.getZ() + 5);
		// Yaw 180 faces -z, so the player looks straight back at her.
		w.face(180, 0);
		return a;
	}

	void start(int score) {
		w = new AlexTestWorld();
		a = near(w, score);
	}

	// 5.6 a hit: four leave her at 17.6 (over 35% of 40), the fifth at 12.
	boolean hit() {
		return a.hurtServer(w.level(), w.player.damageSources().playerAttack(w.player), 5.6F);
	}

	String reaction() {
		return w.run("/alex event current").replaceAll(".*Attack Reaction: (\\w+).*", "$1");
	}

	@Test
	void variantFollowsTheScoreAndIsKeptOnceChosen() {
		String[] expected = {"[SILENT_STARE, FLEE]", "[STRIKE_BACK, VANISH]", "[STRIKE_BACK]", "[RELENTLESS]"};
		int[] scores = {0, 29, 30, 59, 60, 79, 80, 100};
		// Scores come in pairs per band, so expected[i / 2] applies: 0 and 29 share the first set,
		// and 30 and 59 share the second. Twenty seeded previews per score show which variants
		// that band can roll.
		for (int i = 0; i < scores.length; i++) {
			var seen = EnumSet.noneOf(AttackReactionVariant.class);
			var random = RandomSource.create(i);
			for (int n = 0; n < 20; n++) seen.add(new AlexAttackReaction().preview(scores[i], random));
			assertEquals(expected[i / 2], seen.toString(), "score " + scores[i]);
		}
		start(20);
		assertTrue(hit());
		String first = reaction();
		assertTrue(first.equals("SILENT_STARE") || first.equals("FLEE"), first);
		// After the score jumps to 90, a later hit must still report the variant picked at 20.
		w.score(90);
		w.tick(11);
		assertTrue(hit());
		assertEquals(first, reaction());
		// An event started at 80+ is relentless whatever the score at the first hit.
		start(85);
		w.score(20);
		hit();
		assertEquals("RELENTLESS", reaction());
	}

	void hitWith(AttackReactionVariant variant, int conflict) {
		start(50);
		a.reaction().attackReaction().accept(variant, conflict);
		assertTrue(hit());
	}

	@Test
	void eachVariantAnswersAHit() {
		hitWith(SILENT_STARE, 20);
		var at = a.position();
		w.tick(55);
		// Silent stare: she holds still for 55 ticks and is escaping within 10 more, without
		// harming the player.
		assertEquals(0, at.distanceTo(a.position()));
		assertFalse(a.reaction().isEscaping());
		assertTrue(w.tickUntil(10, a.reaction()::isEscaping));
		assertEquals(20, w.player.getHealth());
		// Strike back costs 2 health at conflict 50 and 4 at conflict 70, leaving the player at 18
		// or 16.
		for (int conflict : new int[] {50, 70}) {
			hitWith(STRIKE_BACK, conflict);
			assertTrue(w.tickUntil(200, a.reaction()::isEscaping));
			assertEquals(conflict < 60 ? 18 : 16, w.player.getHealth());
		}
		hitWith(VANISH, 50);
		assertTrue(a.isReactionHidden());
		w.tick(11);
		assertFalse(hit());
		w.tick(30);
		assertFalse(a.isReactionHidden());
		assertEquals(2, a.getZ() - w.player.getZ(), 0.1);
		assertEquals(2, w.level().sounds.stream().filter(s -> s.sound() == SoundEvents.ENDERMAN_TELEPORT).count());
		assertTrue(a.reaction().isEscaping());
		hitWith(FLEE, 20);
		assertTrue(a.reaction().isEscaping());
		start(85);
		hit();
		assertTrue(w.tickUntil(100, () -> w.player.getHealth() < 20));
		// Relentless: after the first damage, each 20-tick cycle takes 2 more health on its 20th
		// tick. In cycle 1 the player reads 18 after 19 ticks and 16 after the 20th.
		for (int i = 1; i <= 3; i++) {
			w.tick(19);
			assertEquals(20 - 2 * i, w.player.getHealth());
			w.tick(1);
			assertEquals(18 - 2 * i, w.player.getHealth());
		}
		assertFalse(a.reaction().isEscaping());
	}

	@Test
	void hitsCostFiveTwoOneThenNothingPerPlayer() {
		start(60);
		int[] rises = {5, 2, 1, 0};
		// Only the first of two same-tick hits counts, and the score climbs by 5, 2, 1, then 0,
		// from 60 to 68.
		for (int rise : rises) {
			int before = w.score();
			assertTrue(hit());
			assertFalse(hit(), "a second hit in the same tick is not taken");
			assertEquals(before + rise, w.score());
			w.tick(11);
		}
		// A second player starts from 50 and pays 5 for their own first hit, so the count is kept
		// per player.
		var alex = w.server.getPlayerList().join(new GameProfile(UUID.randomUUID(), "Alex2"), true);
		a.hurtServer(w.level(), alex.damageSources().playerAttack(alex), 7);
		assertEquals(55, w.runtime().relationships().getScore(alex));
	}

	@Test
	void aBadlyHurtAlexTeleportsAwayOnce() {
		start(65);
		for (int i = 0; i < 5; i++, w.tick(11)) {
			assertFalse(a.isRemoved());
			assertTrue(hit());
		}
		assertTrue(a.isRemoved());
		assertTrue(w.level().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.ENDERMAN_TELEPORT));
		assertFalse(w.level().particles.isEmpty());
		assertEquals("NONE", reaction());
		assertTrue(w.run("/alex event current").startsWith("Alex server event: none"));
		// No escape for a relentless Alex, nor at a score of 80 or more.
		for (int[] scores : new int[][] {{85, 50}, {50, 85}}) {
			start(scores[0]);
			w.score(scores[1]);
			a.setHealth(10);
			assertTrue(hit());
			w.tick(1);
			assertFalse(a.isRemoved());
			assertEquals("RELENTLESS", reaction());
			w.tick(100);
			assertFalse(a.reaction().isEscaping());
		}
	}
}
