// Stand-in for rdf_psf_lite's 3D object layer: its content options and filters, as the host's loader reads them.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoader3DObject extends LayerTileLoaderMapDisplay {
	public boolean detailedPolygons = false;
	public boolean realisticWallColor = true;
	public boolean microLandUse = true;
	public boolean useZCoordOffset = false;
	public String filterMeshName = "";
	public String filterTexturePath = "";
}
