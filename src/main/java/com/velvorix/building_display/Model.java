/*
 * Holds the state behind the 3D object display: the building layers given at construction, the
 * display toggles and route read by MapRenderer, and the misplacement check results. Setters
 * change flags on every layer loader and then ask the controller to redraw. Those that change tile
 * contents first clear the map's tile cache, while the filter setters only redraw. getMapObjects
 * gathers tile lists from visible layers, and showLandmarkMisplacements pairs landmarks with
 * building footprints by cf_id for MapRenderer to draw.
 */
package com.velvorix.building_display;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader3DObject;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayBuildingPolygon;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.map_object.ThreeDObject;
import com.velvorix.rdf_psf_lite.router.RouteSegment;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Contains buildings and landmarks displayed on the map + their properties. 
 */
public class Model 
{
	// Types of 3D objects
	static final String THREE_D_OBJECT_TYPE_LANDMARK_OBJ = "Landmark_OBJ";
	static final String THREE_D_OBJECT_TYPE_JUNCTION_COLLADA = "Junction_COLLADA";
	static final String THREE_D_OBJECT_TYPE_CITY_TILE_COLLADA = "City_Tile_COLLADA";

	Map map;
	public Controller controller;
	public LayerTileLoaderMapDisplay[] rdfBuildingLayers;
	/**
	 * Makes the missing-layer message in getMapObjects appear only once per Model.
	 */
	private boolean haveShownMissingBuildingLayerError;
	boolean noFilePathWarned;
	boolean showLinkSplines;
	boolean showLaneSplines;
	public java.util.Map<String, File[]> directoryCache;
	com.velvorix.rdf_psf_lite_mapdisplay.Controller rdfDisplayPlugin;
	boolean warnedMissingLandmarkFile;
	public boolean showBoundingBoxAndFilename = false;
	String threeDObjectType;
	public boolean showIcons = true;
	/**
	 * Null means no route, in which case both getRouteIndexByLinkId overloads return -1.
	 */
	RouteSegment[] route;

	// Misplacement detection data
	List<MapDisplayObject> misplacementCheckSuspicious; // 3DLM bounding boxes not overlapping / close to corresponding building polygons
	List<MapDisplayObject> misplacementCheckCorrect; // 3DLM bounding boxes overlapping / close to corresponding building polygons
	/**
	 * Converted to coordinate units in showLandmarkMisplacements by dividing by 100000: 25 becomes
	 * 0.00025.
	 */
	double threeDLMMismatchThresholdMeter = 25;

	/**
	 * Passed to the spline renderer only for splines found on the route.
	 */
	int splineOnRouteMarkingMode = 0;


	/**
	 * The layers are stored under the LayerTileLoaderMapDisplay type; the flag setters cast each
	 * one back to LayerTileLoader3DObject.
	 */
	public Model(Controller controller, com.velvorix.rdf_psf_lite_mapdisplay.Controller mapDisplayPlugin, String threeDObjectType, List<LayerTileLoader3DObject> buildingLayers, Map map) throws Exception
	{
		this.controller = controller;
		this.rdfDisplayPlugin = mapDisplayPlugin;
		this.threeDObjectType = threeDObjectType;
		this.rdfBuildingLayers = new LayerTileLoaderMapDisplay[buildingLayers.size()];
		for (int i = 0; i < rdfBuildingLayers.length; i++)
		{
			rdfBuildingLayers[i] = buildingLayers.get(i);
		}
		this.map = map;

		this.directoryCache = new HashMap<String, File[]>();
	}


	public List<List<MapObject>> getMapObjects(WgsRectangle worldWindow, boolean extendWindowForRotations) throws Exception
	{
		List<List<MapObject>> mapObjects = new ArrayList<List<MapObject>>();
		double left = worldWindow.left;
		double right = worldWindow.right;
		double bottom = worldWindow.bottom;
		double top = worldWindow.top;
		if (extendWindowForRotations)
		{
			// Enlarge the query window so that 3D objects from outside can rotate into view
			double addx = (right - left) / 2;
			double addy = (top - bottom) / 2;
			left -= addx;
			right += addx;
			bottom -= addy;
			top += addy;
		}

		// Gather objects from enabled layers
		if (rdfBuildingLayers.length == 0)
		{
			// With no layers, the user is told once and every call returns an empty list.
			if (!haveShownMissingBuildingLayerError)
			{
				controller.showMessageBox(controller.name + " layer(s) are not yet compiled", null);
				haveShownMissingBuildingLayerError = true;
			}
			return mapObjects;
		}
		for (LayerTileLoaderMapDisplay layer : rdfBuildingLayers)
		{
			if (!rdfDisplayPlugin.isLayerVisible(layer))
			{
				continue; // Layer invisible
			}

			// Each value is one tile's objects. Tiles are added as separate lists, so callers
			// iterate tile by tile.
			for (List<MapObject> tile : map.getCachedMapObjects(layer, left, right, bottom, top).values())
			{
				mapObjects.add(tile);
			}
		}

		return mapObjects;
	}

	public void setDetailedPolygons(boolean on)
	{
		for (LayerTileLoaderMapDisplay l : rdfBuildingLayers)
		{
			((LayerTileLoader3DObject)l).detailedPolygons = on;
		}
		// Clears the tile cache before redrawing, so tiles cached with the old setting are not
		// shown again.
		this.map.clearTileCache();
		this.controller.redraw();
	}

	public void setRealisticWallColor(boolean on)
	{
		for (LayerTileLoaderMapDisplay l : rdfBuildingLayers)
		{
			((LayerTileLoader3DObject)l).realisticWallColor = on;
		}
		this.map.clearTileCache();
		this.controller.redraw();
	}

	public void setMicroLandUse(boolean on)
	{
		for (LayerTileLoaderMapDisplay l : rdfBuildingLayers)
		{
			((LayerTileLoader3DObject)l).microLandUse = on;
		}
		this.map.clearTileCache();
		this.controller.redraw();
	}

	public void setFilterMeshName(String text)
	{
		for (LayerTileLoaderMapDisplay l : rdfBuildingLayers)
		{
			((LayerTileLoader3DObject)l).filterMeshName = text;
		}
		// Unlike the geometry flags, filter changes redraw without clearing the tile cache.
		this.controller.redraw();
	}

	public void setFilterTexturePath(String text)
	{
		for (LayerTileLoaderMapDisplay l : rdfBuildingLayers)
		{
			((LayerTileLoader3DObject)l).filterTexturePath = text;
		}
		this.controller.redraw();
	}

	public void setSplines(boolean linkOn, boolean laneOn, int splineOnRouteMarkingMode)
	{
		this.showLinkSplines = linkOn;
		this.showLaneSplines = laneOn;
		this.splineOnRouteMarkingMode = splineOnRouteMarkingMode;
		this.controller.redraw();
	}

	public void setShowIcons(boolean on)
	{
		// Skips the redraw when the value is unchanged.
		if (this.showIcons == on)
		{
			return;
		}
		this.showIcons = on;
		this.controller.redraw();
	}

	public void setUseZCoordOffset(boolean on)
	{
		for (LayerTileLoaderMapDisplay l : rdfBuildingLayers)
		{
			((LayerTileLoader3DObject)l).useZCoordOffset = on;
		}
		this.map.clearTileCache();
		this.controller.redraw();
	}

	public void showBoundingBoxAndFilename(boolean on)
	{
		this.showBoundingBoxAndFilename = on;
		this.controller.redraw();
	}

	public boolean isAnyLayerVisible()
	{
		// Returns false when the layer array is null, and also when it is empty.
		if (rdfBuildingLayers == null)
		{
			return false;
		}

		for (LayerTileLoaderMapDisplay layer : rdfBuildingLayers)
		{
			if (rdfDisplayPlugin.isLayerVisible(layer))
			{
				return true;
			}
		}
		return false;
	}

	public RouteSegment[] getRoute()
	{
		return this.route;
	}

	// ------------------------------------------------------------------ Route and routing ------------------------------------------------------------------

	// Returns the index of the route segment with the link and a matching direction, or -1
	public int getRouteIndexByLinkId(int linkId, int dir)
	{
		if (route == null)
		{
			return -1;
		}
		for (int i = 0; i < route.length; i++)
		{
			// Returns the first matching segment, so a link that appears twice yields its earlier
			// index.
			if (route[i].linkId == linkId && dirMatch(route[i].drivingFromRefNode, dir))
			{
				return i;
			}
		}
		return -1;
	}

	// Returns the index of the route segment with the link, or -1
	public int getRouteIndexByLinkId(int linkId)
	{
		if (route == null)
		{
			return -1;
		}
		for (int i = 0; i < route.length; i++)
		{
			if (route[i].linkId == linkId)
			{
				return i;
			}
		}
		return -1;
	}

	boolean dirMatch(boolean fromRef, int dir)
	{
		// Direction 3 matches both ways; 1 matches only driving from the reference node and 2 only
		// toward it. Any other value matches neither, e.g. dirMatch(true, 0) is false.
		if (dir == 3)
		{
			return true;
		}
		return fromRef && dir == 1 || !fromRef && dir == 2;
	}


	// ------------------------------------------------------------------ Misplacement diagnostics tool ------------------------------------------------------------------

		public void showLandmarkMisplacements() throws Exception
		{
			// 3DLM bboxes mapped to their cf_id values
			java.util.Map<Integer, ThreeDObject> misplacementCheck3DLMs = new HashMap<Integer, ThreeDObject>();
			// Uses the current map rectangle as it is, without the enlargement getMapObjects can
			// apply.
			WgsRectangle worldWindow = controller.mainComponent.getMapComponent().getCurrentMapRectangle();
			double left = worldWindow.left;
			double right = worldWindow.right;
			double bottom = worldWindow.bottom;
			double top = worldWindow.top;

			// Gather 3DLM bboxes
			if (rdfBuildingLayers.length == 0)
			{
				controller.showMessageBox(controller.name + " layer(s) are not yet compiled", null);
				return;
			}
			// Unlike getMapObjects, this reads every building layer whether or not it is visible.
			for (LayerTileLoader layer : rdfBuildingLayers)
			{
				for (List<MapObject> tile : map.getMapObjects(layer, left, right, bottom, top, true).values())
				{
					for (MapObject o : tile)
					{
						ThreeDObject landmark = (ThreeDObject)o;
						// Landmarks sharing a cfId overwrite one another, so only the last one
						// read is compared.
						misplacementCheck3DLMs.put(landmark.cfId, landmark);
					}
				}
			}

			// Go through building footprints and compare their cf_ids to the 3DLM bbox cf_ids
			LayerTileLoader buildingFootprintLayer = map.layers.getLayerByTableName("RDFPL_BUILDING");
			if (buildingFootprintLayer == null)
			{
				controller.showMessageBox("RDFPL_BUILDING layer is not yet compiled", null);
				return;
			}

			// These new lists replace earlier results. The early returns above leave the previous
			// results in place.
			misplacementCheckCorrect = new ArrayList<MapDisplayObject>();
			misplacementCheckSuspicious = new ArrayList<MapDisplayObject>();
			controller.logger.info("-------- Suspiciously positioned Landmarks (bbox diff > " + threeDLMMismatchThresholdMeter + "m) -------------");
			// Column header for the rows logged below, one row for each suspicious landmark.
			controller.logger.info("Name,POI_ID,CF_ID,AnchorLat,AnchorLon\n");
			for (List<MapObject> tile : map.getMapObjects(buildingFootprintLayer, left, right, bottom, top, false).values())
			{
				for (MapObject o : tile)
				{
					MapDisplayBuildingPolygon building = (MapDisplayBuildingPolygon)o;
					if (!building.has3DLM)
					{
						continue;
					}
					
					ThreeDObject landmark = misplacementCheck3DLMs.get(building.cfId);
					if (landmark == null)
					{
						continue;
					}

					// Compare bboxes and anchors
					double buBBox[] = building.getBoundingBox();
					double o3BBox[] = landmark.getBoundingBox();
					double maxDist = this.threeDLMMismatchThresholdMeter / 100000d;
					// Each pair of bounds is tested against the landmark's with the tolerance on
					// one side. For example, with 0.00025, building bound 48.10000 passes against
					// landmark bound 48.10010 because 48.10000 > 48.09985.
					boolean similar = buBBox[0] > o3BBox[0] - maxDist && buBBox[1] < o3BBox[1] + maxDist
							&& buBBox[2] > o3BBox[2] - maxDist && buBBox[3] < o3BBox[3] + maxDist;
					// Alternatively, the pair counts as similar when both anchor coordinates
					// differ by less than the tolerance.
					similar |= Math.abs(building.latLonZ[0] - landmark.latLonZ[0]) < maxDist
							&& Math.abs(building.latLonZ[1] - landmark.latLonZ[1]) < maxDist;
					if (similar)
					{
						// Building is added before landmark; MapRenderer reads the lists in pairs
						// in this order.
						misplacementCheckCorrect.add(building);
						misplacementCheckCorrect.add(landmark);
					}
					else
					{
						misplacementCheckSuspicious.add(building);
						misplacementCheckSuspicious.add(landmark);
						// Logs only the final path component of the landmark name, together with
						// its POI id, cf_id and anchor coordinates.
						controller.logger.info(new File(landmark.name).getName() + "," + landmark.poiId + "," + landmark.cfId + "," + landmark.latLonZ[0] + "," + landmark.latLonZ[1]);
					}
				}
			}
		}
}
