// Stand-in for the Fabric loader's ModInitializer (not served by any registry): a mod's main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
