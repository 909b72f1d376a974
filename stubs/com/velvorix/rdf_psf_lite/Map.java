// Stand-in for rdf_psf_lite's map: its layers and their objects, looked up by window and grouped by tile, with a tile cache.
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class Map {
	static final double TILE_SIZE_DEGREES = 0.01;
	public boolean dbIsLdm;
	public Layers layers = new Layers();
	/** The objects of each layer by tile, by table name */
	public final java.util.Map<String, java.util.Map<String, List<MapObject>>> tileCache = new HashMap<String, java.util.Map<String, List<MapObject>>>();

	public boolean getDbIsLdm() {
		return dbIsLdm;
	}

	/** The layer's objects whose anchor lies in the window, by tile; the stand-in keeps to the window whether or not it is to be extended */
	public java.util.Map<String, List<MapObject>> getMapObjects(LayerTileLoader layer, double left, double right, double bottom, double top, boolean extendWindowForRotations) {
		return inWindow(tiles(layer), left, right, bottom, top);
	}

	public java.util.Map<String, List<MapObject>> getCachedMapObjects(LayerTileLoader layer, double left, double right, double bottom, double top) {
		return inWindow(tileCache.computeIfAbsent(layer.tableName, n -> tiles(layer)), left, right, bottom, top);
	}

	public void clearTileCache() {
		tileCache.clear();
	}

	private static java.util.Map<String, List<MapObject>> tiles(LayerTileLoader layer) {
		java.util.Map<String, List<MapObject>> tiles = new HashMap<String, List<MapObject>>();
		for (MapObject o : layer.mapObjects) {
			double[] anchor = ((MapDisplayObject)o).latLonZ;
			String tile = Math.floor(anchor[0] / TILE_SIZE_DEGREES) + "," + Math.floor(anchor[1] / TILE_SIZE_DEGREES);
			tiles.computeIfAbsent(tile, t -> new ArrayList<MapObject>()).add(o);
		}
		return tiles;
	}

	private static java.util.Map<String, List<MapObject>> inWindow(java.util.Map<String, List<MapObject>> tiles, double left, double right, double bottom, double top) {
		java.util.Map<String, List<MapObject>> result = new TreeMap<String, List<MapObject>>();
		for (java.util.Map.Entry<String, List<MapObject>> tile : tiles.entrySet())
			for (MapObject o : tile.getValue()) {
				double[] anchor = ((MapDisplayObject)o).latLonZ;
				if (anchor[0] >= bottom && anchor[0] <= top && anchor[1] >= left && anchor[1] <= right)
					result.computeIfAbsent(tile.getKey(), t -> new ArrayList<MapObject>()).add(o);
			}
		return result;
	}
}
