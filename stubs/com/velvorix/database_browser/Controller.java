// Stand-in for the RDF Viewer's DB Browser plug-in, which the plug-in only requires to be there.
package com.velvorix.database_browser;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import org.w3c.dom.Element;

public class Controller implements Plugin {
	@Override public void init1(String name, Element config, Properties userSessionState) {
	}

	@Override public void init2(RDFViewerComponent component) {
	}
}
