// Stand-in for Custom NPCs (not the library itself): how an NPC is shown, here its name.
package noppes.npcs.entity.data;

public class DataDisplay {
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
