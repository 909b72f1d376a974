// Stand-in for rdf_psf_lite's display layer: a layer that the RDF/LDM Display plug-in draws.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderMapDisplay extends LayerTileLoader {
	public int layerUniqueId;
}
