// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public final Map<ModConfig.Type, ForgeConfigSpec> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Only stored here; Forge also creates the config file.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.put(type, spec); }
}
