/*
 * Burns a chest and strikes the player. canStart finds and validates the chest, collecting both
 * halves of a double chest in parts, and an Alex spawns pending 1 block behind the player.
 * onActorRevealed revalidates the same chest, destroys it, sets fire in its place and pulls the
 * freshly dropped items into the flames. tickActor then waits 10 ticks, strikes once to push the
 * player toward the chest, and escapes after 100 more ticks.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexDamage;
import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;
import com.example.alex.entity.AlexPush;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Sets the chest the player is looking at on fire, strikes the player toward it, then escapes. */
public final class ChestFireEvent extends TimedAlexEvent
{
    public static final String ID = "chest_fire";
    /**
     * Fixed by the constructor or by the first canStart pick; later canStart calls recheck this
     * position instead of picking again.
     */
    private BlockPos chest;
    /**
     * Holds the chest block and, for a double chest, its connected half; rebuilt on every
     * canStart.
     */
    private final ArrayList<BlockPos> parts = new ArrayList<>();
    private boolean struck;
    private int strikeTicks;
    private int watchTicks;

    public ChestFireEvent()
    {
        super(ID, Set.of(AlexRelationshipTier.EXTREME), 1, 0, 0);
    }

    public ChestFireEvent(BlockPos chest)
    {
        this();
        this.chest = chest.immutable();
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        if (!super.canStart(player)) return false;
        if (chest == null)
        {
            // Ray-picks blocks only, without fluids, up to the player's container reach.
            var hit = player.pick(player.getContainerInteractionRange(), 0, false);
            if (!(hit instanceof BlockHitResult blockHit)) return false;
            chest = blockHit.getBlockPos().immutable();
        }
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(chest);
        // Fire must be able to stay at the spot, since the chest is replaced by fire later.
        if (!(state.getBlock() instanceof ChestBlock) || !level.getFluidState(chest).isEmpty()) return false;
        if (!BaseFireBlock.getState(level, chest).canSurvive(level, chest)) return false;
        parts.clear();
        parts.add(chest);
        if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE)
        {
            BlockPos other = chest.relative(ChestBlock.getConnectedDirection(state));
            // A connected half that is not the same chest block is left out, so only this half
            // burns; a matching half that fails the fluid or fire test vetoes the whole event.
            if (level.getBlockState(other).getBlock() == state.getBlock())
            {
                if (!level.getFluidState(other).isEmpty()
                        || !BaseFireBlock.getState(level, other).canSurvive(level, other)) return false;
                parts.add(other);
            }
        }
        return true;
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        ServerLevel level = player.level();
        AlexEntity actor = AlexEntities.ALEX.create(level, EntitySpawnReason.EVENT);
        if (actor == null) return null;
        actor.setSpawnPending(true);
        double yaw = Math.toRadians(player.getYRot());
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        actor.setPos(player.position().subtract(forward.scale(1.0)));
        if (!level.getWorldBorder().isWithinBounds(actor.getBoundingBox())
                || !level.noCollision(actor) || !level.getFluidState(actor.blockPosition()).isEmpty()) return null;
        return level.addFreshEntity(actor) ? actor : null;
    }

    @Override
    protected boolean onActorRevealed(ServerPlayer player)
    {
        // Revalidates, since the chest may have changed between start and reveal.
        if (!canStart(player)) return false;
        ServerLevel level = player.level();
        // A 7x7x7 box: the block's cube grown by 3 blocks on each side.
        AABB area = new AABB(chest).inflate(3);
        HashSet<UUID> oldItems = new HashSet<>();
        // Records item UUIDs present before destruction, so only the chest's drops are moved
        // below.
        level.getEntitiesOfClass(ItemEntity.class, area).forEach(item -> oldItems.add(item.getUUID()));
        if (player.connection != null && player.containerMenu != player.inventoryMenu) player.closeContainer();
        // Breaks every half with drops before placing any fire.
        for (BlockPos part : parts) level.destroyBlock(part, true, alex);
        for (BlockPos part : parts)
            level.setBlockAndUpdate(part, BaseFireBlock.getState(level, part));

        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area))
        {
            if (oldItems.contains(item.getUUID())) continue;
            // Each drop goes to the center of its nearest burned half and stops moving; parts
            // always holds the chest after a successful canStart, so orElseThrow cannot fire.
            BlockPos nearest = parts.stream().min(Comparator.comparingDouble(pos ->
                    item.position().distanceToSqr(Vec3.atCenterOf(pos)))).orElseThrow();
            item.setPos(Vec3.atCenterOf(nearest));
            item.setDeltaMovement(Vec3.ZERO);
            AlexRuntime.get(level.getServer()).burningDrops().track(item);
        }
        // Costs 5 relationship points once the chest burns.
        AlexRuntime.get(level.getServer()).relationships().removeScore(player, 5);
        return true;
    }

    @Override
    protected boolean automaticallyExpires()
    {
        return false;
    }

    @Override
    protected boolean survivesOwnerDeath()
    {
        return true;
    }

    @Override
    public void onRespawn(ServerPlayer player)
    {
        // Nothing to do on respawn; the event survives the owner's death.
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // Once Alex is attacked, the script halts.
        if (alex.reaction().wasAttacked()) return;
        if (!struck)
        {
            alex.getNavigation().stop();
            // Post-increment: calls with strikeTicks 0 through 9 return, so the strike comes on
            // the 11th tick.
            if (strikeTicks++ < 10) return;
            // Set before striking, so a missed strike is not retried.
            struck = true;
            if (AlexDamage.unenchantedStrike(alex, player) && player.isAlive())
            {
                // Horizontal direction from the player to the chest center: y is zeroed before
                // normalizing.
                Vec3 toward = Vec3.atCenterOf(chest).subtract(player.position()).multiply(1, 0, 1).normalize();
                AlexPush.push(player, toward, 0.65, 0.20);
            }
            return;
        }
        alex.getNavigation().stop();
        // Escape begins after 100 ticks of standing still.
        if (++watchTicks >= 100) alex.reaction().beginEscape(player);
    }
}
