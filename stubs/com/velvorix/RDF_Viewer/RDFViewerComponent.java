// Stand-in for the RDF Viewer's main panel: the map component, and a tabbed pane holding the registered plug-in windows.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.renderer.MapComponent;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class RDFViewerComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	/** The plug-ins by name, as the host adds them */
	public final java.util.Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final JTabbedPane pluginWindows = new JTabbedPane();
	private final Map map;
	private final MapComponent mapComponent;
	private final boolean internalUser;

	public RDFViewerComponent(Map map, WgsRectangle view, boolean internalUser) {
		super(new BorderLayout());
		this.map = map;
		this.internalUser = internalUser;
		mapComponent = new MapComponent(view);
		mapComponent.setPreferredSize(new Dimension(800, 600));
		add(mapComponent, BorderLayout.CENTER);
		add(pluginWindows, BorderLayout.EAST);
	}

	public Map getMap() {
		return map;
	}

	public MapComponent getMapComponent() {
		return mapComponent;
	}

	public Plugin getPluginByName(String name) {
		return plugins.get(name);
	}

	public void pluginWindowRegister(JPanel panel, String group) {
		pluginWindows.addTab(panel.getName(), panel);
	}

	public void showErrorMessageBox(String text, Throwable e) {
		String message = e == null ? text : text + "\n" + e;
		if (GraphicsEnvironment.isHeadless())
			System.err.println(message);
		else
			JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public boolean isInternalUser() {
		return internalUser;
	}
}
