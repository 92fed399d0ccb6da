/*
 * Checks how an Alex near the player handles dropped items: a poppy is fetched into her main hand,
 * rotten flesh is eaten with eat and burp sounds, each lowering the score by 3 only the first
 * time, and gifts outside a score band stay on the ground. gift places her through
 * AlexAttackReactionTest.near at the given score and then has the player drop the stack; items and
 * heard count live item entities and recorded sounds.
 */
package com.example.alex;

import static org.junit.jupiter.api.Assertions.*;

import com.example.alex.entity.AlexEntity;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class AlexGiftsTest {
	AlexTestWorld w = new AlexTestWorld();

	AlexEntity gift(int score, ItemStack stack) {
		AlexEntity a = AlexAttackReactionTest.near(w, score);
		w.player.drop(stack, false);
		return a;
	}

	long items() {
		return w.level().getAllEntities().stream().filter(e -> e instanceof ItemEntity && !e.isRemoved()).count();
	}

	long heard(SoundEvent sound) {
		return w.level().sounds.stream().filter(s -> s.sound() == sound).count();
	}

	@Test
	void aFlowerIsFetchedAndTakenForThreePointsOnce() {
		AlexEntity a = gift(40, new ItemStack(Items.POPPY));
		assertTrue(w.tickUntil(100, () -> items() == 0));
		assertTrue(a.getMainHandItem().is(Items.POPPY));
		assertEquals(37, w.score());
		// A second poppy dropped 6 blocks away is still picked up, but the score stays at 37.
		w.player.snapTo(a.getX(), a.getY(), a.getZ() + 6);
		w.player.drop(new ItemStack(Items.POPPY), false);
		assertTrue(w.tickUntil(100, () -> items() == 0));
		assertEquals(37, w.score());
	}

	@Test
	void rottenFleshIsEatenOneAtATimeForThreePointsOnce() {
		AlexEntity a = gift(70, new ItemStack(Items.ROTTEN_FLESH, 2));
		assertTrue(w.tickUntil(150, () -> heard(SoundEvents.PLAYER_BURP) == 1));
		assertTrue(heard(SoundEvents.GENERIC_EAT) > 0);
		assertEquals(67, w.score());
		// The second piece of flesh is eaten separately, after a second burp, without a second
		// score change.
		assertTrue(w.tickUntil(150, () -> heard(SoundEvents.PLAYER_BURP) == 2));
		assertEquals(67, w.score());
		assertEquals(0, items());
		assertFalse(a.isUsingItem());
	}

	@Test
	void giftsOutsideTheirScoreBandsAreLeft() {
		// Each pass builds a fresh world: flesh is left at 59 and 90 though taken at 70, and a
		// poppy is left at 60 though taken at 40.
		for (int score : new int[] {59, 90, 60}) {
			w = new AlexTestWorld();
			gift(score, new ItemStack(score == 60 ? Items.POPPY : Items.ROTTEN_FLESH));
			w.tick(100);
			assertEquals(1, items(), "score " + score);
		}
	}
}
