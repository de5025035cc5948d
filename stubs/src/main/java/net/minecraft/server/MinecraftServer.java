// Stand-in for Minecraft (not the game itself): the integrated server, here only its resources.
package net.minecraft.server;

import net.minecraft.server.packs.resources.ResourceManager;

public class MinecraftServer {
    private final ResourceManager resourceManager = new ResourceManager();

    public ResourceManager m_177941_() {
        return resourceManager;
    }
}
