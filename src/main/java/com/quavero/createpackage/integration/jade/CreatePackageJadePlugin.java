/*
 * Jade plugin that, on the client only, attaches the package distributor and kinetic pattern
 * provider tooltip providers to their block classes.
 */
package com.quavero.createpackage.integration.jade;

import com.quavero.createpackage.content.distributor.PackageDistributorBlock;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlock;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade finds this class through the annotation. Only client registration happens here, so no
 * server data providers are added.
 */
@WailaPlugin("createpackage")
public class CreatePackageJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(PackageDistributorComponentProvider.INSTANCE, PackageDistributorBlock.class);
        registration.registerBlockComponent(KineticPatternProviderComponentProvider.INSTANCE, KineticPatternProviderBlock.class);
    }
}
