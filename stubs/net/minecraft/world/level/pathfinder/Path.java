// Plain stand-in for Minecraft: the nodes to walk, and how far along the walker is.
package net.minecraft.world.level.pathfinder;

import java.util.*;

public class Path {
	private final List<Node> nodes;
	private final boolean reached;
	private int next;
	public Path(List<Node> nodes, boolean reached) { this.nodes = List.copyOf(nodes); this.reached = reached; }
	public boolean canReach() { return reached; }
	public int getNodeCount() { return nodes.size(); }
	public Node getEndNode() { return nodes.isEmpty() ? null : nodes.getLast(); }
	public Node getNextNode() { return nodes.get(next); }
	public void advance() { next++; }
	public boolean isDone() { return next >= nodes.size(); }
}
