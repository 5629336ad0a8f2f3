package com.quavero.createpackage.client.ponder;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

/**
 * Ponder scenes of this mod.
 */
public final class CreatePackagePonderScenes {
    private CreatePackagePonderScenes() {
    }

    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Scenes are storyboards run by Ponder's scene engine, which is not part of this build,
        // so none are written and nothing is registered.
    }
}
