// Stand-in for rdf_psf_lite's list of the map's layers.
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;

import java.util.ArrayList;
import java.util.List;

public class Layers extends ArrayList<LayerTileLoader> {
	private static final long serialVersionUID = 1L;

	public LayerTileLoader getLayerByTableName(String tableName) {
		for (LayerTileLoader layer : this)
			if (layer.tableName.equals(tableName))
				return layer;
		return null;
	}

	public List<LayerTileLoaderMapDisplay> getLayerTileLoaderMapDisplaysInDisplayOrder() {
		List<LayerTileLoaderMapDisplay> displayLayers = new ArrayList<LayerTileLoaderMapDisplay>();
		for (LayerTileLoader layer : this)
			if (layer instanceof LayerTileLoaderMapDisplay)
				displayLayers.add((LayerTileLoaderMapDisplay)layer);
		return displayLayers;
	}
}
