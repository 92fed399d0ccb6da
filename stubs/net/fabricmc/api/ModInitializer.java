// Plain stand-in for Fabric Loader: a mod's main entrypoint.
package net.fabricmc.api;

public interface ModInitializer { void onInitialize(); }
