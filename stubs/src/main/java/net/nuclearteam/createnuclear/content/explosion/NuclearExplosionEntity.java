// Stand-in for Create Nuclear's NuclearExplosionEntity: a lingering blast, known by its class name.
package net.nuclearteam.createnuclear.content.explosion;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class NuclearExplosionEntity extends Entity {
    public static final EntityType<NuclearExplosionEntity> TYPE = EntityType.Builder.of(NuclearExplosionEntity::new, MobCategory.MISC).build("createnuclear:nuclear_explosion");

    NuclearExplosionEntity(EntityType<NuclearExplosionEntity> type, Level level) { super(type, level); }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    protected void addAdditionalSaveData(CompoundTag tag) {}
}
