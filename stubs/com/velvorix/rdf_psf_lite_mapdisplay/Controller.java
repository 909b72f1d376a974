// Stand-in for the RDF Viewer's RDF/LDM Display plug-in: draws the map's visible display layers and keeps which are visible.
package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

import org.w3c.dom.Element;

public class Controller implements Plugin {
	private RDFViewerComponent component;
	private final Set<LayerTileLoaderMapDisplay> hiddenLayers = new HashSet<LayerTileLoaderMapDisplay>();

	@Override public void init1(String name, Element config, Properties userSessionState) {
	}

	@Override public void init2(RDFViewerComponent component) {
		this.component = component;
		component.getMapComponent().addWorkflowElement(context -> {
			WgsRectangle view = context.getCurrentMapViewRect();
			for (LayerTileLoaderMapDisplay layer : component.getMap().layers.getLayerTileLoaderMapDisplaysInDisplayOrder())
				if (isLayerVisible(layer))
					for (List<MapObject> tile : component.getMap().getCachedMapObjects(layer, view.left, view.right, view.bottom, view.top).values())
						for (MapObject o : tile)
							((MapDisplayObject)o).render(context);
		}, 100);
	}

	public boolean isLayerVisible(LayerTileLoaderMapDisplay layer) {
		return !hiddenLayers.contains(layer);
	}

	public void setLayerVisibility(LayerTileLoaderMapDisplay layer, boolean visible) {
		if (visible)
			hiddenLayers.remove(layer);
		else
			hiddenLayers.add(layer);
		component.getMapComponent().repaint();
	}

	/** Opens the "Display Layers" window: a checkbox per display layer, ticked where visible, the given layers highlighted */
	public void undockWindowAndHighlightLayers(LayerTileLoaderMapDisplay[] layers) {
		JFrame window = new JFrame("Display Layers");
		window.setLayout(new GridLayout(0, 1));
		for (LayerTileLoaderMapDisplay layer : component.getMap().layers.getLayerTileLoaderMapDisplaysInDisplayOrder()) {
			JCheckBox box = new JCheckBox(layer.tableName, isLayerVisible(layer));
			box.addActionListener(e -> setLayerVisibility(layer, box.isSelected()));
			if (Arrays.asList(layers).contains(layer)) {
				box.setOpaque(true);
				box.setBackground(Color.YELLOW);
			}
			window.add(box);
		}
		window.pack();
		window.setVisible(true);
	}
}
