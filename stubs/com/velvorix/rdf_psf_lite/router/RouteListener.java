// Stand-in for rdf_psf_lite's listener to the Router plug-in.
package com.velvorix.rdf_psf_lite.router;

public interface RouteListener {
	void routeCalculated(RouteSegment[] routeSegments);
	void showGuidance(RouteSegment[] routeSegments, int guidanceRouteSegmentIndex, GuidanceInfo guidanceInfo);
	void hideGuidance(GuidanceInfo guidanceInfo);
}
