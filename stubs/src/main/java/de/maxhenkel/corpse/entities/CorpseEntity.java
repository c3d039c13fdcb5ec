// Stand-in for Corpse's CorpseEntity: a dead player's body, with its owner and the items of its death.
package de.maxhenkel.corpse.entities;

import de.maxhenkel.corpse.corelib.death.Death;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class CorpseEntity extends Entity {
    public static final EntityType<CorpseEntity> TYPE = EntityType.Builder.<CorpseEntity>of((t, l) -> new CorpseEntity(l, null), MobCategory.MISC).build("corpse:corpse");

    private final UUID owner;
    private final Death death = new Death();

    public CorpseEntity(Level level, UUID owner) {
        super(TYPE, level);
        this.owner = owner;
    }

    public Optional<UUID> getCorpseUUID() { return Optional.ofNullable(owner); }

    public Death getDeath() { return death; }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Reads and saves nothing, so owner and items are lost on reload; Corpse's entity keeps them.
     */
    protected void readAdditionalSaveData(CompoundTag tag) {}

    protected void addAdditionalSaveData(CompoundTag tag) {}
}
