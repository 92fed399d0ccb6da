/*
 * Hooks the start of playStepSound for every entity but forwards only server players' steps, and
 * it leaves the vanilla sound playing. The event manager receives the block's step sound, its
 * pitch, and its volume scaled by 0.15; a sound type with volume 1.0 is passed as 0.15.
 */
package com.example.mixin;

import com.example.alex.AlexRuntime;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports a player's footstep, with the sound vanilla is about to play, to the event manager. */
@Mixin(Entity.class)
public abstract class PlayerStepSoundMixin {
	@Inject(method = "playStepSound", at = @At("HEAD"))
	private void alex$onStep(BlockPos pos, BlockState state, CallbackInfo info) {
		if ((Object) this instanceof ServerPlayer player) {
			SoundType sound = state.getSoundType();
			AlexRuntime.get(player.level().getServer()).events()
				.onPlayerStep(player, sound.getStepSound(), 0.15F * sound.getVolume(), sound.getPitch());
		}
	}
}
