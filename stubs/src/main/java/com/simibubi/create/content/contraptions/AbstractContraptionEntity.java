// Stand-in for Create's AbstractContraptionEntity: a moving contraption, known by its class name.
package com.simibubi.create.content.contraptions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class AbstractContraptionEntity extends Entity {
    public static final EntityType<AbstractContraptionEntity> TYPE = EntityType.Builder.of(AbstractContraptionEntity::new, MobCategory.MISC).build("create:contraption");

    AbstractContraptionEntity(EntityType<AbstractContraptionEntity> type, Level level) { super(type, level); }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * No save data is read or written here, unlike Create, whose contraption entity saves its
     * contraption.
     */
    protected void readAdditionalSaveData(CompoundTag tag) {}

    protected void addAdditionalSaveData(CompoundTag tag) {}
}
