package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Witch's unseen hand: it reaches for its target's chest and squeezes the heart. In stage 2
 * the heart is crushed when the scene ends, which ends in a Return by Death. Never saved with the world.
 */
public class UnseenHandEntity extends Entity {

    /**
     * An entity id, not a UUID, synched so the client renderer can find the target. -1 means none.
     */
    private static final EntityDataAccessor<Integer> TARGET = SynchedEntityData.defineId(UnseenHandEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> STAGE = SynchedEntityData.defineId(UnseenHandEntity.class, EntityDataSerializers.INT);

    /** Ticks over which the arm reaches its full length. */
    private static final int REACH_TICKS = 40;
    /** Ticks over which the grip closes, ending at the squeeze. */
    private static final int GRIP_TICKS = 30;
    /** Squeeze and end ticks by stage, matching TabooSceneClient's timeline. */
    private static final int[] SQUEEZE = {0, 262, 272};
    /**
     * Indexed by stage; index 0 is never read since stage() clamps to 1..2. Stage 1: grip starts
     * at tick 232, squeezes at 262, hand goes at 300.
     */
    private static final int[] END = {0, 300, 352};

    public UnseenHandEntity(EntityType<? extends UnseenHandEntity> type, Level level) {
        super(type, level);
    }

    public UnseenHandEntity(Level level, Player target, int stage) {
        this(ReturnByDeath.UNSEEN_HAND.get(), level);
        entityData.set(TARGET, target.getId());
        entityData.set(STAGE, stage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TARGET, -1);
        builder.define(STAGE, 1);
    }

    private int stage() {
        // The clamp keeps any synched stage inside the SQUEEZE and END arrays.
        return Mth.clamp(entityData.get(STAGE), 1, 2);
    }

    public Player getTarget() {
        return level().getEntity(entityData.get(TARGET)) instanceof Player p ? p : null;
    }

    /** The target's chest, or the hand itself when there is no target. */
    public Vec3 anchor() {
        Player target = getTarget();
        return target == null ? position() : target.position().add(0, target.getBbHeight() * 0.7, 0);
    }

    /** Length of the arm in blocks: grows to the distance to the anchor over the first ticks. */
    public double armLength(float partialTick) {
        // At tickCount 20 with partialTick 0 the arm spans half the distance; from tick 40 it
        // spans all of it.
        return Math.min(1.0F, (tickCount + partialTick) / REACH_TICKS) * position().distanceTo(anchor());
    }

    /** 0 (open) to 1 (closed) over the ticks before the squeeze. */
    public float grip(float partialTick) {
        // Stage 2: 0 until tick 242, 0.5 at 257, 1 from 272 on.
        return Mth.clamp((tickCount + partialTick - SQUEEZE[stage()] + GRIP_TICKS) / GRIP_TICKS, 0.0F, 1.0F);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server ends the hand and deals the blow; the client just renders.
        if (level().isClientSide()) return;
        Player target = getTarget();
        if (target == null || !target.isAlive() || tickCount >= END[stage()]) {
            // Stage 2: the heart is crushed as the scene ends, once its final sound has played out in the black.
            if (target != null && stage() == 2 && tickCount == END[2]) target.hurt(damageSources().magic(), Float.MAX_VALUE);
            discard();
        }
    }

    @Override
    public boolean shouldBeSaved() {
        // Not saved, so a server restart mid-scene leaves no hand behind.
        return false;
    }

    /**
     * Nothing to read: the entity is never saved.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
