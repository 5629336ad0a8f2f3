/*
 * Registers the mod's single Ponder tag with its title, description, index listing and icon, then
 * adds eight of the mod's items to it by id.
 */
package com.quavero.createpackage.client.ponder;

import com.quavero.createpackage.CreatePackage;
import com.quavero.createpackage.registry.ModItems;

import java.util.List;

import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

/**
 * One Ponder tag holding every item of this mod.
 */
public final class CreatePackagePonderTags {
    /**
     * Comes out as createpackage:createpackage through CreatePackage.id.
     */
    public static final ResourceLocation CREATE_PACKAGE = CreatePackage.id("createpackage");

    private CreatePackagePonderTags() {
    }

    public static void register(PonderTagRegistrationHelper<ResourceLocation> helper) {
        // Unlike the ids added below, the icon is read with get(), so the package distributor must
        // already be registered when this runs.
        helper.registerTag(CREATE_PACKAGE)
                .title("Create Package")
                .description("Machines linking Create processing to an AE2 network")
                .addToIndex()
                .item(ModItems.PACKAGE_DISTRIBUTOR.get(), true, false)
                .register();
        var tag = helper.addToTag(CREATE_PACKAGE);
        // Items are named by registry id, so the tag is filled before the items exist.
        for (var item : List.of(ModItems.MACHINE_LINKER, ModItems.MECHANICAL_PATTERN_CONVERTER,
                ModItems.MECHANICAL_PACKAGE_PATTERN, ModItems.PACKAGE_DISTRIBUTOR, ModItems.BASIC_PACKAGE_DISTRIBUTOR,
                ModItems.ADVANCED_PACKAGE_DISTRIBUTOR, ModItems.KINETIC_PATTERN_PROVIDER,
                ModItems.EXTENDED_KINETIC_PATTERN_PROVIDER)) {
            // The package distributor is both the icon and a member, and is added here like the
            // others.
            tag.add(item.getId());
        }
    }
}
