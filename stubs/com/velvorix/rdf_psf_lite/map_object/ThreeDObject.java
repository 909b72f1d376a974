// Stand-in for rdf_psf_lite's 3D object (landmark, junction model, city tile): latLonZ is its anchor, its box comes from its mesh vertices.
package com.velvorix.rdf_psf_lite.map_object;

import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.three_d_objects.ThreeDGuidanceSpline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class ThreeDObject extends MapDisplayObject {
	public String name;
	public int cfId;
	public long poiId;
	public Image iconImage;
	/** The vertices of each mesh, lat, lon, z triples */
	public List<double[]> meshes = new ArrayList<double[]>();
	public List<ThreeDGuidanceSpline> guidanceSplines;

	@Override public double[] getBoundingBox() {
		return boundingBox(meshes.toArray(new double[0][]));
	}

	/** The closed outline of the bounding box */
	public double[] getBBoxLatLonZ() {
		double[] b = getBoundingBox();
		return new double[] {b[0], b[2], 0, b[1], b[2], 0, b[1], b[3], 0, b[0], b[3], 0, b[0], b[2], 0};
	}

	@Override public void render(MDContext context) throws Exception {
		context.renderPolyLine(getBBoxLatLonZ(), Color.GRAY, null, new BasicStroke(2), null, 0, false, 1f);
	}
}
