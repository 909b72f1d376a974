// Stand-in for rdf_psf_lite's guidance spline of a junction model: a Hermite spline over a path of links or lanes.
package com.velvorix.rdf_psf_lite.three_d_objects;

import java.util.ArrayList;
import java.util.List;

public class ThreeDGuidanceSpline {
	/** 1 link level, 2 lane level */
	public int type;
	public List<LinkLanePathElement> linkLanePathElements = new ArrayList<LinkLanePathElement>();
	public double[] pointsLatLonZ;
	public double[] intangentsYXZ;
	public double[] outtangentsYXZ;
}
