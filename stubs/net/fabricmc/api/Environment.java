package net.fabricmc.api;

// Stand-in for Fabric Loader's side annotation; the stand-in host runs the client side only.
public @interface Environment {
    EnvType value();
}
