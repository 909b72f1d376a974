// Stand-in for rdf_psf_lite's WGS84 rectangle.
package com.velvorix.rdf_psf_lite.util;

public class WgsRectangle {
	/** longitudes */
	public double left, right;
	/** latitudes */
	public double bottom, top;
}
