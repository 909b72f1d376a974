// Stand-in for the RDF Viewer's Router plug-in: hands a calculated route to its route listeners.
package com.velvorix.router_gui;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.router.RouteListener;
import com.velvorix.rdf_psf_lite.router.RouteSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

public class Controller implements Plugin {
	private final List<RouteListener> routeListeners = new ArrayList<RouteListener>();

	@Override public void init1(String name, Element config, Properties userSessionState) {
	}

	@Override public void init2(RDFViewerComponent component) {
	}

	public void addRouteListener(RouteListener listener) {
		routeListeners.add(listener);
	}

	public void routeCalculated(RouteSegment[] routeSegments) {
		for (RouteListener listener : routeListeners)
			listener.routeCalculated(routeSegments);
	}
}
