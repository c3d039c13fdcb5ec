// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL); }

    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC); }
}
