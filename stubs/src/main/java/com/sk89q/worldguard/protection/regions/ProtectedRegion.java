// Stand-in for a WorldGuard region: an id and a cuboid of blocks between two corners.
package com.sk89q.worldguard.protection.regions;

public class ProtectedRegion {
	private final String id;
	private final int[] min;
	private final int[] max;

	public ProtectedRegion(String id, int[] corner1, int[] corner2) {
		this.id = id;
		this.min = new int[3];
		this.max = new int[3];
		for (int i = 0; i < 3; i++) {
			min[i] = Math.min(corner1[i], corner2[i]);
			max[i] = Math.max(corner1[i], corner2[i]);
		}
	}

	public String getId() {
		return id;
	}

	public boolean contains(int x, int y, int z) {
		return x >= min[0] && x <= max[0] && y >= min[1] && y <= max[1] && z >= min[2] && z <= max[2];
	}
}
