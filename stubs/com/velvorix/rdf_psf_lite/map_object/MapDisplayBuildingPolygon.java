// Stand-in for rdf_psf_lite's building footprint.
package com.velvorix.rdf_psf_lite.map_object;

public class MapDisplayBuildingPolygon extends MapDisplayObject {
	public int cfId;
	public boolean has3DLM;
}
