// Stand-in for Minecraft's LivingEntity: health, effects, and a death that NeoForge's LivingDeathEvent may cancel.
// Loading saved data adds the saved effects to those the entity has, as in the game.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private final Map<String, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public float getMaxHealth() { return 20.0F; }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    public boolean isDeadOrDying() { return health <= 0; }

    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying()) return false;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // Non-players are removed at once here, while in Minecraft a dying mob stays until its
        // death time has reached 20 ticks.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    /**
     * A second instance of the same effect replaces the first here, while Minecraft merges it into
     * the existing one.
     */
    public void addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public void removeAllEffects() { effects.clear(); }

    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        ListTag list = new ListTag();
        for (MobEffectInstance effect : effects.values()) {
            CompoundTag e = new CompoundTag();
            e.putString("id", effect.getEffect());
            e.putInt("duration", effect.getDuration());
            list.add(e);
        }
        tag.put("active_effects", list);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        ListTag list = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) addEffect(new MobEffectInstance(list.getCompound(i).getString("id"), list.getCompound(i).getInt("duration")));
    }
}
