// Stand-in for Minecraft (not the game itself): a mob's goals by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private record Prioritized(int priority, Goal goal) {
    }

    private final List<Prioritized> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Prioritized(priority, goal));
        goals.sort(Comparator.comparingInt(Prioritized::priority));
    }

    /** Ticks, in priority order, every goal that can run now. */
    public void m_25373_() {
        for (Prioritized entry : List.copyOf(goals)) {
            if (entry.goal().m_8036_()) {
                entry.goal().m_8037_();
            }
        }
    }
}
