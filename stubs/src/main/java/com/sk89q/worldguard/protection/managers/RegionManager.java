// Stand-in for WorldGuard's region manager of one world.
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/**
 * Keeps regions in a plain list and checks each one against a location's block coordinates; unlike
 * WorldGuard, which replaces a region with the same id, adding a duplicate id here keeps both.
 */
public class RegionManager {
	private final List<ProtectedRegion> regions = new ArrayList<>();

	public void addRegion(ProtectedRegion region) {
		regions.add(region);
	}

	public ApplicableRegionSet getApplicableRegions(Location loc) {
		ApplicableRegionSet set = new ApplicableRegionSet();
		for (ProtectedRegion region : regions) {
			if (region.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
				set.add(region);
			}
		}
		return set;
	}
}
