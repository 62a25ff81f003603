/*
 * Client entry point whose sole job is to call ModKeyBindings.register, which installs the key
 * handler that opens these screens.
 */
package net.quanenor.cubegram.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CubeGramClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModKeyBindings.register();
    }
}
