// Plain stand-in for Fabric API: sleeping events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.*;

public final class EntitySleepEvents {
	public static final Event<StartSleeping> START_SLEEPING = EventFactory.createArrayBacked(StartSleeping.class, listeners -> (entity, sleepingPos) -> {
		for (StartSleeping listener : listeners) listener.onStartSleeping(entity, sleepingPos);
	});

	public interface StartSleeping { void onStartSleeping(LivingEntity entity, BlockPos sleepingPos); }
}
