// Stand-in for rdf_psf_lite's route segment: a link of a calculated route and the lanes it can be entered and left on.
package com.velvorix.rdf_psf_lite.router;

import com.velvorix.rdf_psf_lite.map_object.MapObject;

import java.util.ArrayList;
import java.util.List;

public class RouteSegment {
	public int linkId;
	public boolean drivingFromRefNode;
	public boolean changeBetweenLanesPossible;
	public List<MapObject> linkMapObjects = new ArrayList<MapObject>();
	public List<Integer> enterLaneNums = new ArrayList<Integer>();
	public List<Integer> leaveLaneNums = new ArrayList<Integer>();

	public boolean canEnterOnLaneNum(int laneNum) {
		return enterLaneNums.contains(laneNum);
	}

	public boolean canLeaveOnLaneNum(int laneNum) {
		return leaveLaneNums.contains(laneNum);
	}
}
