// Stand-in for AE2: only the members this project calls.
package appeng.core;

import net.minecraft.resources.ResourceLocation;

public final class AppEng {
    public static final String MOD_ID = "ae2";

    public static ResourceLocation makeId(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
