// Stand-in for Custom NPCs (not the library itself): the NPC animations by id.
package noppes.npcs.client.model.animation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnimationHandler {
    private static final Map<Integer, AnimationBase> ANIMATIONS = new ConcurrentHashMap<>();

    public static void addAnimation(int id, AnimationBase animation) {
        ANIMATIONS.put(id, animation);
    }

    /** The animation of that id, or null. */
    public static AnimationBase get(int id) {
        return ANIMATIONS.get(id);
    }
}
