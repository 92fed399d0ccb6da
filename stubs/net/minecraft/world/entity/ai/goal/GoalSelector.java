// Plain stand-in for Minecraft: runs a mob's goals; a goal starts when each flag it needs is free or held by a later-priority goal, which stops.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

public class GoalSelector {
	private static final class Entry {
		final int priority;
		final Goal goal;
		boolean running;

		Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

		boolean shares(Entry other) { return other != this && other.running && !Collections.disjoint(goal.getFlags(), other.goal.getFlags()); }
	}

	private final List<Entry> entries = new ArrayList<>();
	public void addGoal(int priority, Goal goal) { entries.add(new Entry(priority, goal)); entries.sort(Comparator.comparingInt(e -> e.priority)); }

	public void tick() {
		for (Entry e : entries) if (e.running && !e.goal.canContinueToUse()) stop(e);
		for (Entry e : entries) {
			// Unlike Minecraft, isInterruptable() is never checked here.
			if (e.running || entries.stream().anyMatch(o -> e.shares(o) && o.priority <= e.priority) || !e.goal.canUse()) continue;
			for (Entry o : entries) if (e.shares(o)) stop(o);
			e.running = true;
			e.goal.start();
		}
		for (Entry e : entries) if (e.running) e.goal.tick();
	}

	private static void stop(Entry e) { e.running = false; e.goal.stop(); }
}
