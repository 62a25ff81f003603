package net.minecraft.server;

// Stand-in for the game's server, only named here as ExampleMixin's target.
public class MinecraftServer {
}
