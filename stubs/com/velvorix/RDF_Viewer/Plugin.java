// Stand-in for the RDF Viewer's plug-in interface: the viewer calls init1 with the plug-in's config, then init2 with itself.
package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

public interface Plugin {
	void init1(String name, Element config, Properties userSessionState) throws Exception;
	void init2(RDFViewerComponent component) throws Exception;
}
