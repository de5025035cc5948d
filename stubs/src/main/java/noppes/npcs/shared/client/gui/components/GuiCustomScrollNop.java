// Stand-in for Custom NPCs (not the library itself): a scrolling list of labels in a screen.
package noppes.npcs.shared.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class GuiCustomScrollNop {
    private List<String> list = new ArrayList<>();

    public void setList(List<String> list) {
        this.list = new ArrayList<>(list);
    }

    public List<String> getList() {
        return list;
    }
}
