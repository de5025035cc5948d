// Stand-in for Custom NPCs (not the library itself): the NPC remote's screen, listing the NPCs around the player.
package noppes.npcs.client.gui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.shared.client.gui.components.GuiCustomScrollNop;

public class GuiNpcRemoteEditor extends Screen {
    /** Label shown in the list to the NPC's entity id. */
    private final Map<String, Integer> data = new LinkedHashMap<>();
    private final GuiCustomScrollNop scroll = new GuiCustomScrollNop();

    public GuiNpcRemoteEditor() {
        super(Component.m_237113_("NPCs"));
    }

    /** Lists every NPC within 64 blocks of the player. */
    @Override
    protected void m_7856_() {
        Minecraft minecraft = Minecraft.m_91087_();
        data.clear();
        for (Entity entity : minecraft.f_91073_.entitiesForRendering()) {
            if (entity instanceof EntityNPCInterface npc && npc.m_20270_(minecraft.f_91074_) <= 64.0F) {
                data.put(npc.display.getName() + " (" + npc.m_19879_() + ")", npc.m_19879_());
            }
        }
        scroll.setList(List.copyOf(data.keySet()));
    }

    /** The labels the list shows (a helper for tests). */
    public List<String> shown() {
        return scroll.getList();
    }
}
