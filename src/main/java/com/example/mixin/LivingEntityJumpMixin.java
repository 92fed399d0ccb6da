/*
 * Runs at the start of every living entity's jumpFromGround but acts only for server players. When
 * the reckoning reports the player jump-locked, the whole call is cancelled, so no jump happens.
 */
package com.example.mixin;

import com.example.alex.AlexRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The revenge target cannot jump away from the avenger. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityJumpMixin {
	@Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
	private void alex$lockJump(CallbackInfo info) {
		if ((Object) this instanceof ServerPlayer player
			&& AlexRuntime.get(player.level().getServer()).reckoning().jumpLocked(player)) {
			info.cancel();
		}
	}
}
