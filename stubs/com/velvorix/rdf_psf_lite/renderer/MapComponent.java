// Stand-in for rdf_psf_lite's map component: a fixed view (no pan or zoom), painted by its workflow elements in priority order.
package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class MapComponent extends JComponent {
	private static final long serialVersionUID = 1L;
	private final WgsRectangle view;
	private final List<MDWorkflowElement> elements = new ArrayList<MDWorkflowElement>();
	private final List<Integer> priorities = new ArrayList<Integer>();

	public MapComponent(WgsRectangle view) {
		this.view = view;
	}

	public WgsRectangle getCurrentMapRectangle() {
		return view;
	}

	public void addWorkflowElement(MDWorkflowElement element, int priority) {
		int i = 0;
		while (i < priorities.size() && priorities.get(i) <= priority)
			i++;
		priorities.add(i, priority);
		elements.add(i, element);
	}

	public void render(MDContext context) throws Exception {
		for (MDWorkflowElement element : elements)
			element.render(context);
	}

	@Override protected void paintComponent(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		try {
			render(new MDContext((Graphics2D)g, view, getWidth(), getHeight()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
