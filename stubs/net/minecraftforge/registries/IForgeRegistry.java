// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public interface IForgeRegistry<V> {
    Registry<V> vanilla();
}
