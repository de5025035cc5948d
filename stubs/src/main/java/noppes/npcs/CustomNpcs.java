// Stand-in for Custom NPCs (not the library itself): its global settings.
package noppes.npcs;

public class CustomNpcs {
    /** While on, NPCs do not run their own AI. */
    public static boolean FreezeNPCs = false;
}
