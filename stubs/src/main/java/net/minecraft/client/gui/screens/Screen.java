// Stand-in for Minecraft (not the game itself): a screen over the game; there is no window to draw it in.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Screen(Component title) {
    }

    /** Opened: the screen builds its contents. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        m_7856_();
    }

    protected void m_7856_() {
    }
}
