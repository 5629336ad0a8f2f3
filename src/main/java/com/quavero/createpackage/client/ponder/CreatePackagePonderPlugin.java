/*
 * Connects this mod to the Ponder library under the id createpackage, passing the scene helper to
 * CreatePackagePonderScenes and the tag helper to CreatePackagePonderTags.
 */
package com.quavero.createpackage.client.ponder;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class CreatePackagePonderPlugin implements PonderPlugin {
    @Override
    public String getModId() {
        return "createpackage";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Both helpers are keyed by ResourceLocation, so the scene and tag classes receive them
        // unchanged.
        CreatePackagePonderScenes.register(helper);
    }

    @Override
    public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        CreatePackagePonderTags.register(helper);
    }
}
