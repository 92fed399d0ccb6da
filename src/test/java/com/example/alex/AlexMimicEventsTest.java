/*
 * Starts mimic and trick events with a variant argument and checks what each leaves behind:
 * fireballs, primed TNT, a moved chest stack, Alexes of mob types, and lit or unlit torches. The
 * helpers read the first Alex, count live entities of a class, test for a torch at y 63, and tell
 * from the current event line when the slot is empty. Tests that loop over variants reassign w to
 * a fresh world on each pass.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.*;

import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AlexMimicEventsTest {
	AlexTestWorld w = new AlexTestWorld();

	String start(String event) {
		return w.run("/alex event start " + event);
	}

	AlexEntity alex() {
		return w.alexes().get(0);
	}

	long count(Class<? extends Entity> type) {
		return w.level().getAllEntities().stream().filter(e -> type.isInstance(e) && !e.isRemoved()).count();
	}

	boolean torch(int x, int z) {
		return w.level().getBlockState(new BlockPos(x, 63, z)).is(Blocks.TORCH);
	}

	boolean ended() {
		return w.run("/alex event current").startsWith("Alex server event: none");
	}

	@Test
	void airFireballsHoverAndShootTheVariantPerVolleyThenEscape() {
		// Variant 2 fires a first volley of exactly 2 fireballs while she hovers above y 65, then
		// escapes.
		start("air_fireballs 2");
		assertTrue(w.tickUntil(100, () -> count(SmallFireball.class) > 0));
		assertEquals(2, count(SmallFireball.class));
		assertTrue(alex().getY() > 65);
		assertTrue(w.tickUntil(100, () -> alex().reaction().isEscaping()));
	}

	@Test
	void tntAmbushPrimesOneThreeOrNoTntByVariant() {
		// Each string pairs a variant letter with the expected primed TNT count: A gives 1, B 3, E
		// none, and only E leaves the player at full health 81 ticks after the escape.
		for (String v : List.of("A1", "B3", "E0")) {
			w = new AlexTestWorld();
			start("tnt_ambush " + v.charAt(0));
			assertTrue(w.tickUntil(60, () -> alex().reaction().isEscaping()));
			// Subtracting '0' turns the digit character into its value, so '3' gives 3.
			assertEquals(v.charAt(1) - '0', count(PrimedTnt.class), v);
			assertTrue(w.level().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.TNT_PRIMED));
			w.tick(81);
			assertEquals(v.equals("E0"), w.player.getHealth() == 20, v);
		}
	}

	@Test
	void chestTheftTakesTheFirstStackAndVariant2BringsItToThePlayer() {
		// Bread sits in slot 3 and stone in slot 7; only the bread, the first filled slot, is
		// taken, and variant 2 brings all 12 to the player's inventory.
		w.place(5, 63, 0, "chest");
		Container box = (Container) w.level().getBlockEntity(new BlockPos(5, 63, 0));
		box.setItem(3, new ItemStack(Items.BREAD, 12));
		box.setItem(7, new ItemStack(Items.STONE, 2));
		start("chest_theft 2");
		assertTrue(w.tickUntil(300, () -> box.getItem(3).isEmpty()));
		assertEquals(2, box.getItem(7).getCount());
		assertTrue(w.tickUntil(300, () -> w.player.getInventory().stream().anyMatch(s -> s.is(Items.BREAD) && s.getCount() == 12)));
	}

	@Test
	void chestTheftVariant2StoppedBeforeTheHandOverStillLeavesTheStack() {
		w.place(5, 63, 0, "chest");
		Container box = (Container) w.level().getBlockEntity(new BlockPos(5, 63, 0));
		box.setItem(0, new ItemStack(Items.BREAD, 12));
		start("chest_theft 2");
		assertTrue(w.tickUntil(300, () -> box.getItem(0).isEmpty()));
		// Stopped right after the take with the player turned away, the bread still ends up in the
		// inventory or as a live item entity.
		w.run("/alex event stop");
		w.look(alex(), false);
		assertTrue(w.tickUntil(100, () -> w.alexes().isEmpty()));
		assertTrue(w.tickUntil(100, () -> w.player.getInventory().stream().anyMatch(s -> s.is(Items.BREAD))
				|| w.level().getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i && !i.isRemoved() && i.getItem().is(Items.BREAD))));
	}

	@Test
	void spiderMimicCrawlsUpStrikesOnceAndFlees() {
		// Variant 3 is a SPIDER_ALEX that hurts the player once, escapes, and deals no damage in
		// the next 100 ticks.
		start("spider_mimic 3");
		assertEquals(AlexEntities.SPIDER_ALEX, alex().getType());
		assertTrue(w.tickUntil(300, () -> w.player.getHealth() < 20));
		float health = w.player.getHealth();
		assertTrue(alex().reaction().isEscaping());
		w.tick(100);
		assertEquals(health, w.player.getHealth());
	}

	@Test
	void spiderMimicVariant1StopsAt8BlocksAndWatches() {
		// Variant 1 holds at 8 blocks, within 1, after 200 ticks and is not escaping.
		start("spider_mimic 1");
		w.tick(200);
		assertEquals(8, alex().distanceTo(w.player), 1);
		assertFalse(alex().reaction().isEscaping());
	}

	@Test
	void dolphinMimicSpawnsInWaterAndFollows() {
		// Fills x 3 to 8, z -3 to 4 with water at y 62 and 63 and puts the player at x 2, at the
		// pool's edge.
		for (int x = 3; x <= 8; x++) for (int z = -3; z <= 4; z++) for (int y = 62; y <= 63; y++) w.place(x, y, z, "water");
		w.player.snapTo(2, 63, 0);
		w.face(90, 0);
		start("dolphin_mimic 2");
		assertEquals(AlexEntities.DOLPHIN_ALEX, alex().getType());
		assertTrue(alex().isInWater());
		assertTrue(w.tickUntil(100, () -> alex().distanceTo(w.player) <= 3));
	}

	@Test
	void rainSalmonLandsCloseForVariant3AndEndsOnItsOwn() {
		// In the level's weather call, clear time 0, weather time 6000 and raining true start
		// rain.
		w.level().setWeatherParameters(0, 6000, true, false);
		start("rain_salmon 3");
		assertEquals(AlexEntities.SALMON_ALEX, alex().getType());
		// Variant 3 lands within 3.5 blocks and ends without a stop within 800 ticks.
		assertTrue(alex().distanceTo(w.player) <= 3.5);
		assertTrue(w.tickUntil(800, this::ended));
	}

	@Test
	void endermanMimicAngersOnlyAtAStraightLookThenTeleportsBehind() {
		start("enderman_mimic 2");
		AlexEntity e = alex();
		assertTrue(w.tickUntil(100, () -> !e.isSpawnPending()));
		// Yaw and pitch toward her eyes use the same atan2 form as look: d = (1, 0, 1) gives yaw
		// atan2(-1, 1) = -45 and pitch 0; pitch is negated because looking up is negative.
		Vec3 d = e.getEyePosition().subtract(w.player.getEyePosition());
		float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z)), pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.hypot(d.x, d.z)));
		// 15 degrees off for 20 ticks does not anger her; the exact look angers her in one tick,
		// and she is then within 4 blocks.
		w.face(yaw + 15, pitch);
		w.tick(20);
		assertFalse(e.endermanAngry());
		w.face(yaw, pitch);
		w.tick(1);
		assertTrue(e.endermanAngry());
		assertTrue(e.distanceTo(w.player) < 4);
	}

	@Test
	void torchBlackoutPutsOutUnseenTorchesOneByOneAndVariant2RelightsThem() {
		for (int v = 1; v <= 2; v++) {
			w = new AlexTestWorld();
			// The torch at z 5 stays lit; the two at negative z go out one at a time, one after 30
			// ticks and both after 70.
			w.place(0, 63, -4, "torch");
			w.place(-2, 63, -6, "torch");
			w.place(0, 63, 5, "torch");
			start("torch_blackout " + v);
			w.tick(30);
			assertNotEquals(torch(0, -4), torch(-2, -6));
			w.tick(40);
			assertFalse(torch(0, -4) || torch(-2, -6));
			assertTrue(torch(0, 5));
			w.run("/alex event stop");
			assertTrue(w.tickUntil(400, this::ended));
			// Only variant 2 relights both torches once the event has ended.
			assertEquals(v == 2, torch(0, -4) && torch(-2, -6));
		}
	}

	@Test
	void eventsRefuseWhereTheirPlaceIsMissing() {
		// With only an empty chest at x 5 and no water, rain or torches, all four starts refuse
		// with the same message.
		w.place(5, 63, 0, "chest");
		for (String e : List.of("chest_theft 1", "dolphin_mimic 1", "rain_salmon 1", "torch_blackout 1"))
			assertEquals("Event conditions failed or no safe loaded spawn position was found.", start(e), e);
	}
}
