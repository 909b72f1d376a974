// Stand-in for rdf_psf_lite's element of a spline's path: a link and one of its lanes; the stand-in keeps the lane's driving direction with it instead of in the map.
package com.velvorix.rdf_psf_lite.three_d_objects;

import com.velvorix.rdf_psf_lite.Map;

public class LinkLanePathElement {
	public int linkId;
	public int laneNumber;
	public int laneDrivingDir;

	/** 1 from the reference node, 2 towards it, 3 both */
	public int getLaneDrivingDir(Map map) {
		return laneDrivingDir;
	}
}
