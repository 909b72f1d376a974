/*
 * Acts as the plugin entry point: it reads its XML configuration, looks up the other plugins and
 * map layers it needs, and then creates the Model, the map renderer and the ConfigPanel. init1
 * must run before init2, because init2 uses the layer table names and object type stored by init1.
 * After start-up most methods just forward ConfigPanel actions to the model, while a few work on
 * the display plugin's layers or catch errors and show them in the main component's message box.
 * As a route listener it keeps the latest calculated route in the model.
 */
package com.velvorix.building_display;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader3DObject;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.router.GuidanceInfo;
import com.velvorix.rdf_psf_lite.router.RouteListener;
import com.velvorix.rdf_psf_lite.router.RouteSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Controller implements Plugin,RouteListener {
	RDFViewerComponent mainComponent;
	Model model;
	private ConfigPanel configPanel;
	private com.velvorix.database_browser.Controller dbBrowserPlugin;
	private com.velvorix.rdf_psf_lite_mapdisplay.Controller rdfDisplayPlugin;
	String name;
	private ArrayList<String> layerTableNames;
	private String threeDObjectType;
	private com.velvorix.router_gui.Controller routingPlugin;
	private boolean ldmFlag;
	public Logger logger;
	
	@Override
	public void init1(String name, Element config, Properties userSessionState) throws Exception {
		this.name = name;
		logger = Logger.getLogger(this.getClass());
		logger.setLevel(Level.ALL);
		// At least one Layer element is required, and the text of each one is taken as a layer
		// table name.
		NodeList nl = config.getElementsByTagName("Layer");
		if (nl.getLength() == 0)
			throw new Exception("Plugin " + name + " requires at least one config element <Layer>");
		layerTableNames = new ArrayList<String>();
		for (int t = 0; t < nl.getLength(); t++)
			layerTableNames.add(nl.item(t).getFirstChild().getNodeValue());
		// Exactly one ThreeDObjectType is accepted, and its text later decides which controls
		// ConfigPanel builds.
		nl = config.getElementsByTagName("ThreeDObjectType");
		if (nl.getLength() != 1)
			throw new Exception("Plugin " + name + " requires exactly one config element <ThreeDObjectType>");
		threeDObjectType = nl.item(0).getFirstChild().getNodeValue();

	}

	@Override
	public void init2(RDFViewerComponent component) throws Exception {
		this.mainComponent = component;

		// This flag decides whether the map display plugin is looked up as LDM Display or as RDF
		// Display.
		ldmFlag = this.mainComponent.getMap().getDbIsLdm();
		
		dbBrowserPlugin = (com.velvorix.database_browser.Controller)this.mainComponent.getPluginByName("DB Browser");
		if (dbBrowserPlugin == null)
			throw new Exception("Plugin " + name + " requires 'DB Browser' plugin");
		rdfDisplayPlugin = (com.velvorix.rdf_psf_lite_mapdisplay.Controller)this.mainComponent.getPluginByName(ldmFlag ? "LDM Display" : "RDF Display");
		if (rdfDisplayPlugin == null)
			throw new Exception("Plugin " + name + " requires 'RDF/LDM Display' plugin");
		List<LayerTileLoader3DObject> buildingLayers = new ArrayList<LayerTileLoader3DObject>();
		for (int i = 0; i < layerTableNames.size(); i++) {
			LayerTileLoader layer = this.mainComponent.getMap().layers.getLayerByTableName(layerTableNames.get(i));
			// An unknown table name is reported and skipped rather than stopping start-up, so the
			// model may get fewer layers than were configured. Each layer found is cast to the
			// 3D-object loader type, so the configured tables must name such layers.
			if (layer == null)
				showMessageBox(name + " plugin: Configured layer " + layerTableNames.get(i) + " is missing in the map", null);
			else
				buildingLayers.add((LayerTileLoader3DObject)layer);
		}
		// The model is built before this controller registers as a route listener, so
		// routeCalculated always has a model to write to.
		model = new Model(this,rdfDisplayPlugin,threeDObjectType,buildingLayers,this.mainComponent.getMap());
		routingPlugin = (com.velvorix.router_gui.Controller)mainComponent.getPluginByName("Router");
		if (routingPlugin == null)
			throw new Exception("Plugin " + name + " requires 'Router' plugin");
		routingPlugin.addRouteListener(this);
		new MapRenderer(this.mainComponent, model);
		// The panel is created last because its constructor reads name, mainComponent and the
		// model's mismatch threshold.
		configPanel = new ConfigPanel(this,threeDObjectType);
		configPanel.setName(name);
		this.mainComponent.pluginWindowRegister(configPanel, "Visuals");
	}

	public void redraw() {
		this.mainComponent.getMapComponent().repaint();
	}
	public void shutdown() {
	}
	
	public void showMessageBox(String text, Throwable e) {
		this.mainComponent.showErrorMessageBox(text, e);
	}
	public void setDetailedPolygons(boolean on) {
		model.setDetailedPolygons(on);
	}
	
	public void setRealisticWallColor(boolean on) {
		model.setRealisticWallColor(on);
	}
	public void setMicroLandUse(boolean on) {
		model.setMicroLandUse(on);
	}
	public void setSplines(boolean linkOn, boolean laneOn, int splineOnRouteMarkingMode) {
		model.setSplines(linkOn, laneOn, splineOnRouteMarkingMode);
	}
	public void setShowIcons(boolean on) {
		model.setShowIcons(on);
	}
	public void showBoundingBoxAndFilename(boolean on) {
		model.showBoundingBoxAndFilename(on);
	}
	public void setUseZCoordOffset(boolean on) {
		model.setUseZCoordOffset(on);
	}
	public void switchOffOtherLayers() {
		try {
			// A layer counts as other only if its id differs from every building layer id, because
			// the &= keeps the flag true only while each comparison differs. With building ids 5
			// and 7, layer 7 is left alone and layer 3 is hidden. Building layers are never
			// switched on here.
			for (LayerTileLoaderMapDisplay l : model.map.layers.getLayerTileLoaderMapDisplaysInDisplayOrder()) {
				boolean other = true;
				for (LayerTileLoaderMapDisplay bl : model.rdfBuildingLayers)
					other &= bl.layerUniqueId != l.layerUniqueId;
				if (other) {
					rdfDisplayPlugin.setLayerVisibility(l, false);
				}
			}
		} catch (Exception e) {
			this.showMessageBox("Error setting layer visibility",e);
			e.printStackTrace();
		}
	}

	@Override public void routeCalculated(RouteSegment[] routeSegments) {
		// Only stores the route; no repaint is requested here.
		this.model.route = routeSegments;
	}
	
	@Override public void showGuidance(RouteSegment[] routeSegments,
			int guidanceRouteSegmentIndex, GuidanceInfo guidanceInfo) {
	}

	@Override public void hideGuidance(GuidanceInfo guidanceInfo) {
	}

	public void popupAndHighlightLayers() {
		try {
			rdfDisplayPlugin.undockWindowAndHighlightLayers(model.rdfBuildingLayers);
	    } catch (Exception e) {
	        showMessageBox("Error showing Map Display plugin", e);
	    }
	}
	
	public void showLandmarkMisplacements(double threshold) {
		try {
			// The threshold is stored before the check runs so that the model uses the value from
			// the panel, and the map is then repainted to show the result.
			this.model.threeDLMMismatchThresholdMeter = threshold;
			this.model.showLandmarkMisplacements();
			this.redraw();
		} catch (Exception e) {
			showMessageBox("Error showing 3D landmark displacements",e);
		}
	}

	public void setFilterMeshName(String text) {
		this.model.setFilterMeshName(text);
	}

	public void setFilterTexturePath(String text) {
		this.model.setFilterTexturePath(text);

	}

}
