/*
 * Drives the 3D Object plug-in through Example.start on the map, view and route read from
 * examples/map.xml, then checks its Visuals panel controls, the flags it sets on the layers and
 * what it draws. The viewer and the RDF/LDM Display plug-in are subclassed so that error boxes
 * land in messages, one chosen plug-in can be made to look absent, and the Display Layers window
 * only records the layers it would highlight. Controls are found by their text and pressed with
 * doClick, and draw() replays one paint onto a recording MDContext, so each test compares a list
 * of strings, one per drawing call.
 */
package com.velvorix.building_display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader3DObject;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayBuildingPolygon;
import com.velvorix.rdf_psf_lite.map_object.ThreeDObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.router.RouteSegment;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Stroke;
import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

public class BuildingDisplayTest {
	/**
	 * Expands to <Plugin name='3D
	 * Object'><Layer>3D_LANDMARKS</Layer><ThreeDObjectType>Landmark_OBJ</ThreeDObjectType></Plugin>;
	 * the name is the one the error texts below start with.
	 */
	private static final String LANDMARKS = config("Landmark_OBJ", "3D_LANDMARKS");
	private static final String JUNCTIONS = config("Junction_COLLADA", "3D_JUNCTIONS");
	/**
	 * Colours as rgb() writes them, for splines on the route and off it.
	 */
	private static final String ON_ROUTE = "255,144,97", LINK = "124,98,0";
	private Map map;
	private WgsRectangle view;
	private RouteSegment[] route;
	private RDFViewerComponent viewer;
	private com.velvorix.rdf_psf_lite_mapdisplay.Controller display;
	private String missingPlugin = "";
	/**
	 * Texts the viewer would have shown in error boxes, in the order they came.
	 */
	private final List<String> messages = new ArrayList<String>();
	/**
	 * What the plug-in last asked the Display plug-in to highlight; null until it asks.
	 */
	private LayerTileLoaderMapDisplay[] highlightedLayers;

	/**
	 * Builds a plug-in config with one Layer element per name, in order, and the type after them;
	 * with no names it holds only a type.
	 */
	private static String config(String type, String... layers) {
		String config = "<Plugin name='3D Object'>";
		for (String layer : layers)
			config += "<Layer>" + layer + "</Layer>";
		return config + "<ThreeDObjectType>" + type + "</ThreeDObjectType></Plugin>";
	}

	@Before public void readMap() throws Exception {
		// Runs before each test, so every test starts on freshly decoded objects although some
		// change the route's lanes, the layers' flags or the layer list. The reads must follow the
		// order the file holds them in (map, view, route), or the casts fail.
		XMLDecoder in = new XMLDecoder(new FileInputStream("examples/map.xml"));
		map = (Map)in.readObject();
		view = (WgsRectangle)in.readObject();
		route = (RouteSegment[])in.readObject();
		in.close();
	}

	private Controller start(String config, boolean internalUser) throws Exception {
		// Built before Example.start so the overrides are already in place while init1 and init2
		// run.
		viewer = new RDFViewerComponent(map, view, internalUser) {
			private static final long serialVersionUID = 1L;
			@Override public Plugin getPluginByName(String name) {
				// Hides only the plug-in named by missingPlugin, so a lookup of it fails while
				// viewer.plugins still holds it.
				return name.equals(missingPlugin) ? null : super.getPluginByName(name);
			}
			@Override public void showErrorMessageBox(String text, Throwable e) {
				messages.add(text);
			}
		};
		// Subclassed so that Show/Hide 3D Objects stores the layers instead of opening a window.
		display = new com.velvorix.rdf_psf_lite_mapdisplay.Controller() {
			@Override public void undockWindowAndHighlightLayers(LayerTileLoaderMapDisplay[] layers) {
				highlightedLayers = layers;
			}
		};
		// Parses the XML text to its root, the Plugin element, as Example.main does from a file.
		return Example.start(viewer, display, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(config))).getDocumentElement(), route);
	}

	/** The Visuals panel's button of that text, or the field after the label of that text */
	private static Component control(Container container, String text) {
		// Searches depth first in child order, testing each component before its children, so the
		// first match in that order wins; null when nothing matches, and click then fails with a
		// NullPointerException.
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
				return c;
			if (c instanceof JLabel && text.equals(((JLabel)c).getText()))
				return components[i + 1];
			Component found = c instanceof Container ? control((Container)c, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private void click(String text) {
		((AbstractButton)control(viewer, text)).doClick();
	}

	private LayerTileLoader3DObject layer(String tableName) {
		// The cast assumes the table holds a 3D object layer; null when no layer has that table
		// name.
		return (LayerTileLoader3DObject)map.layers.getLayerByTableName(tableName);
	}

	private static String rgb(Color c) {
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	/** What a paint of the map draws */
	private List<String> draw() throws Exception {
		List<String> calls = new ArrayList<String>();
		// The context gets a null Graphics2D; all four drawing methods are overridden to record a
		// string, so none of them reaches it.
		viewer.getMapComponent().render(new MDContext(null, view, 600, 400) {
			@Override public void renderHermiteSpline(double[] pointsLatLonZ, double[] intangentsYXZ, double[] outtangentsYXZ, int dimensions, Color color, Color textColor,
					double widthMeter, String text, int maxTextScale, boolean antialias, int markingMode, boolean forward) {
				calls.add("spline " + text + " " + rgb(color) + " " + markingMode);
			}
			@Override public void renderPoint(double lat, double lon, Color color, Color textColor, Stroke stroke, String text, int size, Image icon) {
				calls.add("icon " + lat + "," + lon);
			}
			@Override public void renderPolyLine(double[] latLonZ, Color color, Color textColor, Stroke stroke, String text, int maxTextScale, boolean filled, float alpha) {
				// Unlabelled polylines, such as the grey outline the Display plug-in draws for
				// each object, are dropped.
				if (text != null)
					calls.add("label " + text + " " + rgb(color));
			}
			@Override public void renderLine(double lat1, double lon1, double z1, double lat2, double lon2, double z2, Color color, Color textColor, Stroke stroke, String text, int maxTextScale) {
				calls.add("pair " + rgb(color) + " " + lat1 + "," + lon1 + " " + lat2 + "," + lon2);
			}
		});
		return calls;
	}

	@Test public void loadRegistersVisualsPanelRendererAndRouteListener() throws Exception {
		Controller plugin = start(LANDMARKS, false);
		assertNotNull(control(viewer, "Show/Hide 3D Objects"));
		// Icons are on by default: one per 3D_LANDMARKS object at its anchor, and nothing else is
		// recorded.
		assertEquals(Arrays.asList("icon 52.503,13.401", "icon 52.5012,13.405"), draw());
		// Identity, not equality: the plug-in keeps the very array Example.start passed to the
		// Router's routeCalculated.
		assertTrue(plugin.model.getRoute() == route);
		assertTrue(messages.isEmpty());
	}

	@Test public void loadFailsWithoutLayersTypeOrPluginsAndReportsMissingLayers() throws Exception {
		// Three broken configs: a type but no layer, a layer but no type, and the type given
		// twice.
		for (String config : new String[] {config("Landmark_OBJ"), "<Plugin name='3D Object'><Layer>3D_LANDMARKS</Layer></Plugin>",
				LANDMARKS.replace("</Plugin>", "<ThreeDObjectType>Landmark_OBJ</ThreeDObjectType></Plugin>")})
			try {
				start(config, false);
				// fail throws an AssertionError, which is not an Exception, so the catch below
				// cannot swallow it.
				fail(config);
			} catch (Exception e) {
				assertTrue(e.getMessage().startsWith("Plugin 3D Object requires"));
			}
		// RDF Display is the key Example.start uses for the display plug-in when getDbIsLdm is
		// false.
		for (String plugin : new String[] {"DB Browser", "RDF Display", "Router"})
			try {
				missingPlugin = plugin;
				start(LANDMARKS, false);
				fail(plugin);
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("plugin"));
			}
		missingPlugin = "";
		// A layer missing from the map is only reported: start returns, one message names it, and
		// the panel is still built.
		start(config("Landmark_OBJ", "3D_LANDMARKS", "3D_TOWERS"), false);
		assertEquals(Arrays.asList("3D Object plugin: Configured layer 3D_TOWERS is missing in the map"), messages);
		assertNotNull(control(viewer, "Show Icons"));
	}

	@Test public void contentOptionsSetFlagOnEveryLayerAndReload() throws Exception {
		start(config("Junction_COLLADA", "3D_LANDMARKS", "3D_JUNCTIONS"), false);
		// Each pass fills the tile cache with a paint, then checks that the click emptied it, so
		// every option forces a reload.
		for (String option : new String[] {"Detailed Polygons+Texture", "Realistic Wall Color", "Micro Land Use", "Use Z-coord-offset"}) {
			draw();
			assertFalse(map.tileCache.isEmpty());
			click(option);
			assertTrue(option, map.tileCache.isEmpty());
		}
		// Each option was clicked once, flipping it from the value the layers start with:
		// detailedPolygons and useZCoordOffset become true, realisticWallColor and microLandUse
		// false.
		for (LayerTileLoader3DObject l : new LayerTileLoader3DObject[] {layer("3D_LANDMARKS"), layer("3D_JUNCTIONS")})
			assertTrue(l.detailedPolygons && !l.realisticWallColor && !l.microLandUse && l.useZCoordOffset);
	}

	@Test public void filtersSetTrimmedTextOnEveryLayer() throws Exception {
		start(config("Junction_COLLADA", "3D_LANDMARKS", "3D_JUNCTIONS"), false);
		((JTextField)control(viewer, "Filter Mesh Name")).setText(" ((?!PARAPET).)* ");
		((JTextField)control(viewer, "Filter Mesh Name")).postActionEvent();
		((JTextField)control(viewer, "Filter Texture Path")).setText(" .*/BUILDINGS/.* ");
		((JTextField)control(viewer, "Filter Texture Path")).postActionEvent();
		// postActionEvent fires the fields' action listeners as Enter would; the spaces typed
		// around each pattern must be gone on both layers.
		for (LayerTileLoader3DObject l : new LayerTileLoader3DObject[] {layer("3D_LANDMARKS"), layer("3D_JUNCTIONS")}) {
			assertEquals("((?!PARAPET).)*", l.filterMeshName);
			assertEquals(".*/BUILDINGS/.*", l.filterTexturePath);
		}
	}

	@Test public void switchOffOtherLayersAndShowHide() throws Exception {
		start(JUNCTIONS, false);
		click("Switch off other layers");
		// Only the configured 3D_JUNCTIONS stays visible; the table name is the failure message.
		for (LayerTileLoaderMapDisplay l : map.layers.getLayerTileLoaderMapDisplaysInDisplayOrder())
			assertEquals(l.tableName, l.tableName.equals("3D_JUNCTIONS"), display.isLayerVisible(l));
		click("Show/Hide 3D Objects");
		// The Display plug-in is asked to highlight just the configured layer.
		assertArrayEquals(new LayerTileLoaderMapDisplay[] {layer("3D_JUNCTIONS")}, highlightedLayers);
	}

	@Test public void splinesOnRouteInRouteColourWithChosenMarking() throws Exception {
		start(JUNCTIONS, false);
		click("Link level");
		click("pink arrows");
		// The one spline on the route takes the route colour and the marking mode set by pink
		// arrows (2); the two others take the link colour and mode 0.
		assertEquals(Arrays.asList("spline |100,0|101,0 " + ON_ROUTE + " 2", "spline |100,0|102,0 " + LINK + " 0", "spline |101,0|100,0 " + LINK + " 0"), draw());
	}

	@Test public void laneSplinesOnlyWithLaneLevelOn() throws Exception {
		start(JUNCTIONS, false);
		click("Lane level Splines");
		// Link-level splines are off by default, so this paint shows only the lane spline on the
		// route.
		assertEquals(Arrays.asList("spline |100,1|101,1 " + ON_ROUTE + " 0"), draw());
		route[1].leaveLaneNums.clear();
		route[1].enterLaneNums.clear();
		// With no lanes left to enter or leave on the second segment, the same spline takes
		// another colour.
		assertEquals(Arrays.asList("spline |100,1|101,1 255,200,0 0"), draw());
		click("Lane level Splines");
		assertTrue(draw().isEmpty());
	}

	@Test public void iconsAtAnchorsUnlessSwitchedOff() throws Exception {
		start(LANDMARKS, false);
		// The first click switches the default icons off, the second back on.
		click("Show Icons");
		assertTrue(draw().isEmpty());
		click("Show Icons");
		assertEquals(Arrays.asList("icon 52.503,13.401", "icon 52.5012,13.405"), draw());
	}

	@Test public void boundingBoxesLabelledWithFileName() throws Exception {
		start(LANDMARKS, false);
		click("Show Icons");
		click("Show Bounding Box + Filename");
		// tower is the label of the object named models/3D_LANDMARKS/tower.obj.
		assertEquals(Arrays.asList("label tower 255,0,255", "label church 255,0,255"), draw());
	}

	@Test public void nothingDrawnWithoutVisibleLayer() throws Exception {
		start(LANDMARKS, true);
		click("Show 3DLM/3DCM mismatches");
		display.setLayerVisibility(layer("3D_LANDMARKS"), false);
		// Hiding the one configured layer suppresses even the mismatch pairs.
		assertTrue(draw().isEmpty());
	}

	@Test public void mismatchesComparedAndDrawnInPairs() throws Exception {
		Controller plugin = start(LANDMARKS, true);
		click("Show Icons");
		click("Show 3DLM/3DCM mismatches");
		// Each list holds a footprint followed by a 3D object: building 1 with the tower counts as
		// correct, building 2 with object 2 as suspicious.
		assertEquals(1, ((MapDisplayBuildingPolygon)plugin.model.misplacementCheckCorrect.get(0)).cfId);
		assertEquals("models/3D_LANDMARKS/tower.obj", ((ThreeDObject)plugin.model.misplacementCheckCorrect.get(1)).name);
		assertEquals(2, ((MapDisplayBuildingPolygon)plugin.model.misplacementCheckSuspicious.get(0)).cfId);
		assertEquals(2, ((ThreeDObject)plugin.model.misplacementCheckSuspicious.get(1)).cfId);
		// Each pair ends at the object's anchor, the icon position of the first test; it is green
		// for correct and red for suspicious.
		assertEquals(Arrays.asList("pair 0,255,0 52.5029,13.4008 52.503,13.401", "pair 255,0,0 52.5004,13.4047 52.5012,13.405"), draw());

		// Without the RDFPL_BUILDING layer the comparison is reported as a message, not thrown.
		map.layers.remove(map.layers.getLayerByTableName("RDFPL_BUILDING"));
		click("Show 3DLM/3DCM mismatches");
		assertEquals(Arrays.asList("RDFPL_BUILDING layer is not yet compiled"), messages);
	}
}
