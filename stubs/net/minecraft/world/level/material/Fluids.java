// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid f_76191_ = Registry.m_122965_(BuiltInRegistries.f_257020_, new ResourceLocation("empty"), new Fluid());

    private Fluids() {
    }
}
