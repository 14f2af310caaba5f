// Stand-in for Minecraft's GoalSelector: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Holds a mob's goals with their priorities (lower runs first). Each tick it stops the running
 * goals that can no longer continue, starts usable goals whose flags are free or held by an
 * interruptable goal of a worse priority, then ticks the running goals.
 */
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (filter.test(e.goal)) {
                if (e.running) {
                    stop(e);
                }
                it.remove();
            }
        }
    }

    public void tick() {
        for (Entry e : entries) {
            if (e.running && !e.goal.canContinueToUse()) {
                stop(e);
            }
        }
        for (Entry e : entries) {
            if (!e.running && canTakeFlags(e) && e.goal.canUse()) {
                for (Goal.Flag flag : e.goal.getFlags()) {
                    Entry holder = lockedFlags.get(flag);
                    if (holder != null && holder != e) {
                        stop(holder);
                    }
                    lockedFlags.put(flag, e);
                }
                e.running = true;
                e.goal.start();
            }
        }
        for (Entry e : entries) {
            if (e.running) {
                e.goal.tick();
            }
        }
    }

    private boolean canTakeFlags(Entry e) {
        for (Goal.Flag flag : e.goal.getFlags()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && (holder.priority <= e.priority || !holder.goal.isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.stop();
        lockedFlags.values().removeIf(holder -> holder == e);
    }
}
