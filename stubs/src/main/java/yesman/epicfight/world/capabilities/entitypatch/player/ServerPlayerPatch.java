// Stand-in for Epic Fight's ServerPlayerPatch: a player's stamina and its battle-mode data.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.nbt.CompoundTag;

public class ServerPlayerPatch {
    /**
     * Fixed cap here; Epic Fight reads a max-stamina attribute.
     */
    public static final float MAX_STAMINA = 15;
    private float stamina = MAX_STAMINA;
    public boolean battleMode;

    public float getStamina() { return stamina; }

    public void setStamina(float value) { stamina = Math.max(0, Math.min(value, MAX_STAMINA)); }

    public void writeData(CompoundTag tag) { tag.putBoolean("battleMode", battleMode); }

    public void readData(CompoundTag tag) { battleMode = tag.getBoolean("battleMode"); }
}
