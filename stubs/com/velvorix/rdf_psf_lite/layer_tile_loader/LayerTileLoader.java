// Stand-in for rdf_psf_lite's layer: a database table and the map objects loaded from it.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

import com.velvorix.rdf_psf_lite.map_object.MapObject;

import java.util.ArrayList;
import java.util.List;

public class LayerTileLoader {
	public String tableName;
	public List<MapObject> mapObjects = new ArrayList<MapObject>();
}
