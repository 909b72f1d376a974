package com.velvorix.building_display;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.router.RouteSegment;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.BasicConfigurator;
import org.w3c.dom.Element;

/** Does the RDF Viewer's part: reads a map file (the map, the view and a route), starts the plug-ins with a
 * Building Display config file and shows the viewer. Arguments: map file, config file.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		XMLDecoder in = new XMLDecoder(new FileInputStream(args[0]));
		Map map = (Map)in.readObject();
		WgsRectangle view = (WgsRectangle)in.readObject();
		RouteSegment[] route = (RouteSegment[])in.readObject();
		in.close();
		BasicConfigurator.configure();
		RDFViewerComponent viewer = new RDFViewerComponent(map, view, Boolean.getBoolean("internalUser"));
		Element config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[1])).getDocumentElement();
		start(viewer, new com.velvorix.rdf_psf_lite_mapdisplay.Controller(), config, route);
		JFrame frame = new JFrame("RDF Viewer");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(viewer);
		frame.pack();
		frame.setVisible(true);
	}

	/** Adds the other plug-ins and the Building Display plug-in under the config's name, starts them all and hands the route to the Router */
	static Controller start(RDFViewerComponent viewer, com.velvorix.rdf_psf_lite_mapdisplay.Controller mapDisplayPlugin, Element config, RouteSegment[] route) throws Exception {
		com.velvorix.router_gui.Controller routingPlugin = new com.velvorix.router_gui.Controller();
		viewer.plugins.put("DB Browser", new com.velvorix.database_browser.Controller());
		viewer.plugins.put(viewer.getMap().getDbIsLdm() ? "LDM Display" : "RDF Display", mapDisplayPlugin);
		viewer.plugins.put("Router", routingPlugin);
		Controller plugin = new Controller();
		String name = config.getAttribute("name");
		viewer.plugins.put(name, plugin);
		plugin.init1(name, config, new Properties());
		for (Plugin p : viewer.plugins.values())
			p.init2(viewer);
		routingPlugin.routeCalculated(route);
		return plugin;
	}
}
