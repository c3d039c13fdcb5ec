// Stand-in for Minecraft's DamageTypes.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    static final ResourceKey<Registry<DamageType>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.parse("damage_type"));
    public static final ResourceKey<DamageType> FALL = ResourceKey.create(REGISTRY, ResourceLocation.parse("fall"));
    public static final ResourceKey<DamageType> MAGIC = ResourceKey.create(REGISTRY, ResourceLocation.parse("magic"));
}
