/*
 * Covers the sleep and night events, combat help, the phantom events and the jukebox and door
 * hauntings, each in a fresh world with the score set by at. start asserts the exact start
 * feedback and ticks once; none tells whether the player has no current event; sleep sets the time
 * of day and beds the player in a red bed at the origin. runHearing clears the recorded sounds
 * before each tick, so heard sees only that tick's sounds. The door test answers the mod's
 * visibility asks by passing a report payload carrying the newest ask's token.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.*;

import com.example.alex.entity.AlexEntity;
import com.example.alex.network.AlexVisibilityReportPayload;
import com.example.alex.network.AlexVisibilityRequestPayload;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import org.junit.jupiter.api.Test;

class AlexNightEventsTest {
	/**
	 * The block where the jukebox and the door are placed.
	 */
	static final BlockPos AT = new BlockPos(3, 63, 0);

	static AlexTestWorld at(int score) {
		AlexTestWorld w = new AlexTestWorld();
		w.score(score);
		return w;
	}

	static AlexTestWorld start(AlexTestWorld w, String event) {
		assertEquals("Started Alex event: " + event, w.run("/alex event start " + event));
		w.tick(1);
		return w;
	}

	static boolean none(AlexTestWorld w) {
		return w.runtime().events().currentId(w.player).equals("none");
	}

	static void sleep(AlexTestWorld w, long time) {
		w.level().setDayTime(time);
		w.place(0, 63, 0, "red_bed");
		w.player.startSleepInBed(new BlockPos(0, 63, 0));
	}

	static boolean heard(AlexTestWorld w, SoundEvent sound) {
		return w.level().sounds.stream().anyMatch(s -> s.sound() == sound);
	}

	/** Runs the event to its end; whether the sound played. */
	static boolean runHearing(AlexTestWorld w, SoundEvent sound) {
		boolean heard = false;
		// Runs at most 900 ticks and then requires that the event has ended.
		for (int i = 0; i < 900 && !none(w); i++) {
			w.level().sounds.clear();
			w.tick(1);
			heard |= heard(w, sound);
		}
		assertTrue(none(w));
		return heard;
	}

	static boolean has(AlexTestWorld w, Item item) {
		return w.player.getInventory().stream().anyMatch(s -> s.is(item))
			|| w.level().getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i && !i.isRemoved() && i.getItem().is(item));
	}

	@Test
	void sleepStartsNightSleepFrom97AndSleepWatchFrom70ByNight() {
		// Each score is paired with the expected event: 69 none, 70 and 96 sleep_watch, 97
		// night_sleep; the second 97 sleeps at day time 6000 and starts nothing.
		int[] scores = {69, 70, 96, 97, 97};
		String[] expected = {"none", "sleep_watch", "sleep_watch", "night_sleep", "none"};
		for (int i = 0; i < scores.length; i++) {
			AlexTestWorld w = at(scores[i]);
			// sleep_watch comes about half the time: sleep again until it does.
			for (int n = 0; n < 20 && none(w); n++) {
				// Each try wakes the player, sets the time, beds them again and ticks once, for up
				// to 20 tries while nothing has started.
				w.player.stopSleepInBed(true, true);
				sleep(w, i == 4 ? 6000 : 18000);
				w.tick(1);
			}
			assertTrue(w.runtime().events().currentDisplayId(w.player).startsWith(expected[i]), "" + i);
		}
	}

	@Test
	void nightSleepWakesTheSleeperStrikesOnceAndEscapes() {
		AlexTestWorld w = at(97);
		// At 97 the sleeper stays asleep for 50 ticks, is woken within the next 20, and ends at 18
		// health, one strike of 2.
		sleep(w, 18000);
		w.tick(50);
		assertTrue(w.player.isSleeping());
		assertTrue(w.tickUntil(20, () -> !w.player.isSleeping()));
		assertTrue(w.tickUntil(600, () -> none(w)));
		assertEquals(18.0F, w.player.getHealth());
	}

	@Test
	void sleepWatchWatchesFromAfarOrBedsideUntilAwake() {
		// Only variants 1 and 3 run: 1 watches from more than 5 blocks and the player sleeps on; 3
		// stands within 3.5 and the player is awake 80 ticks in. Either way the event lasts until
		// the player leaves the bed.
		for (int v = 1; v <= 3; v += 2) {
			AlexTestWorld w = at(50);
			sleep(w, 18000);
			double d = start(w, "sleep_watch " + v).alexes().getFirst().distanceTo(w.player);
			assertTrue(v == 1 ? d > 5 : d < 3.5, "distance " + d);
			w.tick(80);
			assertEquals(v == 1, w.player.isSleeping());
			assertFalse(none(w));
			w.player.stopSleepInBed(true, true);
			assertTrue(w.tickUntil(600, () -> none(w)));
		}
	}

	@Test
	void hostileHitsCallCombatHelpUpToScore19EitherWay() {
		// Mode 0 is a zombie hitting the player at score 20, mode 1 the same at 19, and mode 2 the
		// player hitting the zombie at 19; only modes 1 and 2 bring help within 100 rounds.
		for (int mode = 0; mode < 3; mode++) {
			AlexTestWorld w = at(mode == 0 ? 20 : 19);
			Zombie z = zombie(w);
			for (int i = 0; i < 100 && none(w); i++) {
				// Each round puts both back 2 blocks apart, restores full health and waits 11
				// ticks.
				w.player.snapTo(0.5, 63, 0.5);
				z.snapTo(2.5, 63, 0.5);
				if (mode == 2) z.hurtServer(w.level(), w.player.damageSources().playerAttack(w.player), 1);
				else z.doHurtTarget(w.level(), w.player);
				w.player.setHealth(20);
				w.tick(11);
			}
			assertEquals(mode > 0, !none(w), "mode " + mode);
		}
	}

	static Zombie zombie(AlexTestWorld w) {
		// The zombie starts without AI at x 6.5, so it stays put unless a test turns its AI back
		// on.
		Zombie z = (Zombie) EntityType.ZOMBIE.create(w.level(), EntitySpawnReason.EVENT);
		z.setNoAi(true);
		z.snapTo(6.5, 63, 0.5);
		w.level().addFreshEntity(z);
		return z;
	}

	@Test
	void combatHelpKillsTheMonsterArmedByVariantThenLeaves() {
		AlexTestWorld w = at(10);
		Zombie z = zombie(w);
		// Walking after the player, it is not knocked out of range; the player is kept alive.
		z.setNoAi(false);
		w.face(0, 90);
		// Variant 2 arms her with an iron sword; the player is healed each tick until the zombie
		// dies, and the killing blow must come from an AlexEntity.
		assertTrue(start(w, "combat_help 2").alexes().getFirst().getMainHandItem().is(Items.IRON_SWORD));
		assertTrue(w.tickUntil(900, () -> { w.player.setHealth(20); return !z.isAlive(); }));
		assertInstanceOf(AlexEntity.class, z.getLastDamageSource().getEntity());
		assertTrue(w.tickUntil(600, () -> none(w)));
	}

	@Test
	void nightFleshDropsOrEatsByVariantOnlyAtNight() {
		// At the world's starting time night_flesh refuses; the loop sets day time 18000 first.
		assertTrue(at(60).run("/alex event start night_flesh 1").startsWith("Event conditions failed"));
		for (int v = 1; v <= 3; v++) {
			AlexTestWorld w = at(60);
			w.level().setDayTime(18000);
			w.face(0, 90);
			boolean ate = runHearing(start(w, "night_flesh " + v), SoundEvents.PLAYER_BURP);
			// Variants 1 and 3 leave rotten flesh behind, and variants 2 and 3 eat, which the burp
			// shows.
			assertEquals(v != 2, has(w, Items.ROTTEN_FLESH), "drop " + v);
			assertEquals(v != 1, ate, "eat " + v);
		}
	}

	@Test
	void phantomSleepLiesAsleepAndVanishesWithinThreeBlocks() {
		AlexTestWorld w = start(at(60), "phantom_sleep");
		AlexEntity a = w.alexes().getFirst();
		assertTrue(a.isPhantom() && a.getPose() == Pose.SLEEPING);
		// At 4 blocks the sleeping phantom stays for 5 ticks; at 2.5 blocks she goes in one tick
		// with an ender teleport sound, ending the event.
		w.player.snapTo(a.getX() + 4, 63, a.getZ());
		w.tick(5);
		assertFalse(a.isRemoved());
		w.player.snapTo(a.getX() + 2.5, 63, a.getZ());
		w.tick(1);
		assertTrue(a.isRemoved() && heard(w, SoundEvents.ENDERMAN_TELEPORT) && none(w));
	}

	@Test
	void phantomBackHitsShovesByVariantAndVanishesWhenSeenOrHit() {
		AlexTestWorld w = start(at(85), "phantom_back_hits 2");
		int hops = 0;
		// A hop is a tick with the player at ground level (y below 63.01) and rising faster than
		// 0.1; variant 2 gives exactly 2 in 100 ticks and no damage.
		for (int i = 0; i < 100; i++, w.tick(1)) {
			if (w.player.getY() < 63.01 && w.player.getDeltaMovement().y > 0.1) hops++;
		}
		assertEquals(2, hops);
		assertEquals(20.0F, w.player.getHealth());
		assertFalse(none(w));
		// Turning to yaw 180 sees her, and she and the event are gone within one tick.
		w.face(180, 0);
		w.tick(1);
		assertTrue(none(w) && w.alexes().isEmpty());
		// A hit ends a phantom without counting a kill: no score change, no storm.
		start(w, "phantom_back_hits 1").alexes().getFirst().hurtServer(w.level(), w.player.damageSources().playerAttack(w.player), 100);
		w.tick(1);
		assertTrue(none(w) && w.alexes().isEmpty() && !w.level().isThundering());
		assertEquals(85, w.score());
	}

	@Test
	void hauntedJukeboxRecordNeverDrops() {
		// Once disc 13 is in, taking it out by use (first pass) or breaking the block (second)
		// ends the event with the jukebox empty and no disc in the inventory or on the ground.
		for (int i = 0; i < 2; i++) {
			AlexTestWorld w = at(55);
			w.place(3, 63, 0, "jukebox");
			w.face(0, 90);
			JukeboxBlockEntity box = (JukeboxBlockEntity) start(w, "haunted_jukebox 1").level().getBlockEntity(AT);
			assertTrue(w.tickUntil(100, () -> box.getTheItem().is(Items.MUSIC_DISC_13)));
			if (i == 0) w.player.interactBlock(AT);
			else w.player.breakBlock(AT);
			assertTrue(w.tickUntil(100, () -> none(w)));
			assertTrue(box.getTheItem().isEmpty());
			assertFalse(has(w, Items.MUSIC_DISC_13));
		}
	}

	@Test
	void hauntedDoorSlamsPerHiddenAnswerToTheCurrentAsk() {
		AlexTestWorld w = at(65);
		w.place(3, 63, 0, "oak_door");
		w.face(0, 90);
		start(w, "haunted_door 2");
		// Each round: an answer of seen to a fresh ask does not slam; 21 ticks later a newer ask
		// exists, so unseen with the old token is ignored and unseen with the newest token slams.
		for (int i = 0; i < 3; i++) {
			UUID old = token(w);
			assertFalse(answer(w, old, true));
			w.tick(21);
			// An answer to an earlier ask is stale.
			assertFalse(answer(w, old, false));
			assertTrue(answer(w, token(w), false));
			w.tick(21);
		}
		assertTrue(w.tickUntil(300, () -> none(w)));
	}

	static UUID token(AlexTestWorld w) {
		// Reversing the sent list makes the first match the newest ask; it throws when no ask was
		// sent.
		return w.player.connection.sent.reversed().stream().filter(p -> p instanceof AlexVisibilityRequestPayload)
			.map(p -> ((AlexVisibilityRequestPayload) p).token()).findFirst().orElseThrow();
	}

	/** The client's answer; whether the door slammed. */
	static boolean answer(AlexTestWorld w, UUID token, boolean visible) {
		w.level().sounds.clear();
		// The report goes to the server's payload handler directly, as if the client had sent it.
		ServerPlayNetworking.receive(w.player, new AlexVisibilityReportPayload(token, visible));
		return heard(w, SoundEvents.WOODEN_DOOR_CLOSE);
	}
}
