// Stand-in for rdf_psf_lite's drawable map object: a point or outline of lat, lon, z triples, the first its anchor.
package com.velvorix.rdf_psf_lite.map_object;

import com.velvorix.rdf_psf_lite.renderer.MDContext;

import java.awt.BasicStroke;
import java.awt.Color;

public class MapDisplayObject extends MapObject {
	public double[] latLonZ;

	/** {minLat, maxLat, minLon, maxLon} */
	public double[] getBoundingBox() {
		return boundingBox(latLonZ);
	}

	static double[] boundingBox(double[]... latLonZs) {
		double[] box = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
		for (double[] points : latLonZs)
			for (int i = 0; i < points.length; i += 3) {
				box[0] = Math.min(box[0], points[i]);
				box[1] = Math.max(box[1], points[i]);
				box[2] = Math.min(box[2], points[i + 1]);
				box[3] = Math.max(box[3], points[i + 1]);
			}
		return box;
	}

	public void render(MDContext context) throws Exception {
		context.renderPolyLine(latLonZ, Color.GRAY, null, new BasicStroke(2), null, 0, false, 1f);
	}
}
