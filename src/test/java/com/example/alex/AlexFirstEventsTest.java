/*
 * Plays the watchers, back prank, surround and chest fire events and checks the player's health,
 * the Alex count, blindness, block changes and the score. startFacing turns the player before the
 * start command, because what the player sees decides when Alexes appear or leave in these tests.
 * endsUnseen looks straight up and ticks until no Alex is left and the slot is free.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

class AlexFirstEventsTest {
	AlexTestWorld w = new AlexTestWorld();

	void startFacing(String command, float yaw, float pitch) {
		w.face(yaw, pitch);
		assertTrue(w.run("/alex event start " + command).startsWith("Started Alex event: " + command));
	}

	// Looking straight up, the player sees nobody on the ground.
	boolean endsUnseen(int ticks) {
		w.face(0, -90);
		return w.tickUntil(ticks, () -> w.alexes().isEmpty() && !w.runtime().events().occupied());
	}

	@Test
	void aWatcherBacksAwayFromAHeldSwordOnlyUntilSixBlocksAway() {
		startFacing("alex_watchers", 0, -90);
		w.tick(2);
		var m = w.alexes().getLast();
		// The player stands 4 blocks east of the last watcher with an iron sword; after 80 ticks
		// she has backed off to 6.5 blocks, give or take 1.
		w.player.snapTo(m.getX() + 4, 63, m.getZ());
		w.player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
		w.tick(80);
		assertEquals(6.5, m.distanceTo(w.player), 1.0);
	}

	@Test
	void backPrankTwoStrikesFromBehindCrouchesWhenSeenStrikesAgainAndFlees() {
		// Variant 2 strikes from behind within 20 ticks (20 health to 18); once seen she strikes
		// once more, to 16, then escapes, and the score ends at 48.
		startFacing("back_prank 2", 0, 0);
		w.tick(20);
		assertEquals(18, w.player.getHealth());
		w.look(w.alexes().getFirst(), true);
		assertTrue(w.tickUntil(120, () -> w.alexes().getFirst().reaction().isEscaping()));
		assertEquals(16, w.player.getHealth());
		assertTrue(endsUnseen(200));
		assertEquals(48, w.score());
	}

	@Test
	void surroundPassiveRingBlindsAppearsInSightAndEndsAt300() {
		startFacing("alex_surround 1", 0, 0);
		w.tick(1);
		// Variant 1 makes 10 Alexes that are all out of pending after one tick and blinds the
		// player; all 10 remain through tick 299 and are gone within 15 more unseen ticks.
		assertEquals(10, w.alexes().stream().filter(a -> !a.isSpawnPending()).count());
		assertTrue(w.player.hasEffect(MobEffects.BLINDNESS));
		w.tick(298);
		assertEquals(10, w.alexes().size());
		assertTrue(endsUnseen(15));
	}

	@Test
	void surroundPassiveHitAfter300FightsOnlyUntil600() {
		startFacing("alex_surround 1", 0, 0);
		// A hit after tick 300 starts a fight; by tick 613 the group has stopped, so 60 more ticks
		// cost no health.
		w.tick(302);
		w.alexes().getFirst().hurtServer(w.level(), w.player.damageSources().playerAttack(w.player), 6.0F);
		w.tick(310);
		float health = w.player.getHealth();
		w.tick(60);
		assertEquals(health, w.player.getHealth(), "the group stops striking at 600");
		w.player.snapTo(30, 63, 0.5);
		assertTrue(endsUnseen(40));
	}

	@Test
	void watchersLeadStandsInViewUntilUnseenThenAllTeleportAwayAt600() {
		// Facing yaw 0, 3 to 10 watchers spawn; the lead stays pending beyond z 12 while in view
		// and appears once the player looks up.
		startFacing("alex_watchers", 0, 0);
		int size = w.alexes().size();
		assertTrue(size >= 3 && size <= 10);
		w.tick(20);
		var lead = w.alexes().getFirst();
		assertTrue(lead.isSpawnPending() && lead.getZ() > 12);
		w.face(0, -90);
		w.tick(2);
		assertFalse(lead.isSpawnPending());
		assertTrue(endsUnseen(600));
		assertEquals(48, w.score());
	}

	@Test
	void chestFireBurnsTheChestAndItsDropsThenStrikesTowardIt() {
		BlockPos chest = new BlockPos(0, 63, 2);
		// The chest at z 2 holds 5 poppies; one tick after start it is fire with no item entity
		// left, and the score falls from 50 to 45.
		w.place(0, 63, 2, "chest");
		((ChestBlockEntity) w.level().getBlockEntity(chest)).setItem(0, new ItemStack(Items.byName("poppy"), 5));
		startFacing("chest_fire", 0, 30);
		w.tick(1);
		assertSame(Blocks.FIRE, w.level().getBlockState(chest).getBlock());
		assertEquals(List.of(), w.level().getAllEntities().stream().filter(e -> e instanceof ItemEntity && !e.isRemoved()).toList());
		assertEquals(45, w.score());
		// 12 ticks later a strike takes 2 health and pushes the player past z 1, toward the burned
		// chest.
		w.tick(12);
		assertEquals(18, w.player.getHealth());
		assertTrue(w.player.getZ() > 1, "pushed toward the chest");
		assertTrue(endsUnseen(400));
	}
}
