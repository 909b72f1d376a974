// Stand-in for rdf_psf_lite's renderer context: a plain drawing onto the map component, the view projected onto its size.
// It leaves out what such a drawing can't show: spline tangents, on-route marking modes, label scales, fills and transparency.
package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;

public class MDContext {
	private static final double METERS_PER_DEGREE_LAT = 111320;
	private final Graphics2D g;
	private final WgsRectangle view;
	private final int width, height;

	public MDContext(Graphics2D g, WgsRectangle view, int width, int height) {
		this.g = g;
		this.view = view;
		this.width = width;
		this.height = height;
	}

	public WgsRectangle getCurrentMapViewRect() {
		return view;
	}

	private int x(double lon) {
		return (int)Math.round((lon - view.left) / (view.right - view.left) * width);
	}

	private int y(double lat) {
		return (int)Math.round((view.top - lat) / (view.top - view.bottom) * height);
	}

	public void renderHermiteSpline(double[] pointsLatLonZ, double[] intangentsYXZ, double[] outtangentsYXZ, int dimensions, Color color, Color textColor, double widthMeter,
			String text, int maxTextScale, boolean antialias, int markingMode, boolean forward) {
		float pixels = (float)(widthMeter * height / ((view.top - view.bottom) * METERS_PER_DEGREE_LAT));
		renderPolyLine(pointsLatLonZ, color, textColor, new BasicStroke(Math.max(1, pixels)), text, maxTextScale, false, 1f);
	}

	public void renderPoint(double lat, double lon, Color color, Color textColor, Stroke stroke, String text, int size, Image icon) {
		g.drawImage(icon, x(lon) - icon.getWidth(null) / 2, y(lat) - icon.getHeight(null) / 2, null);
	}

	public void renderPolyLine(double[] latLonZ, Color color, Color textColor, Stroke stroke, String text, int maxTextScale, boolean filled, float alpha) {
		int n = latLonZ.length / 3;
		int[] xs = new int[n], ys = new int[n];
		for (int i = 0; i < n; i++) {
			xs[i] = x(latLonZ[3 * i + 1]);
			ys[i] = y(latLonZ[3 * i]);
		}
		g.setColor(color);
		g.setStroke(stroke);
		g.drawPolyline(xs, ys, n);
		if (text != null) {
			g.setColor(textColor);
			g.drawString(text, xs[0], ys[0]);
		}
	}

	public void renderLine(double lat1, double lon1, double z1, double lat2, double lon2, double z2, Color color, Color textColor, Stroke stroke, String text, int maxTextScale) {
		renderPolyLine(new double[] {lat1, lon1, z1, lat2, lon2, z2}, color, textColor, stroke, text, maxTextScale, false, 1f);
	}
}
