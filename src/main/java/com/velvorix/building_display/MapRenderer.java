/*
 * Draws 3D-object overlays on the map each time the map component runs its workflow elements, and
 * it registers itself for this in the constructor. Each render call reads the display toggles,
 * route and misplacement lists held in Model, and asks Model for the objects around the view. It
 * then draws in fixed order: guidance splines (tested against the route), icons, labelled bounding
 * boxes, and finally the building/landmark pairs from the misplacement check. Every fetched object
 * is cast to ThreeDObject.
 */
package com.velvorix.building_display;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.map_object.ThreeDObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.router.RouteSegment;
import com.velvorix.rdf_psf_lite.three_d_objects.LinkLanePathElement;
import com.velvorix.rdf_psf_lite.three_d_objects.ThreeDGuidanceSpline;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.List;

/** Renders guidance splines, icons, bounding boxes and misplacement markers of 3D objects on the map
 */
public class MapRenderer implements MDWorkflowElement {

	// Colors
	private static final Color SPLINE_COLOR_LINK	  = new Color(124, 98, 0, 180);
	private static final Color SPLINE_COLOR_LANE	  = new Color(255, 200, 0, 180);
	private static final Color SPLINE_COLOR_ON_ROUTE  = new Color(255, 144, 97, 180);
	private static final Color BBOX_COLOR = Color.MAGENTA;

	// Strokes for lines and polygons
	private static final Stroke BBOX_STROKE = new BasicStroke(1);

	/**
	 * Ten units wide, used only for the lines joining each building/landmark pair of the
	 * misplacement check.
	 */
	private static final Stroke STROKE_10 = new BasicStroke(10);
	private Model model;


	public MapRenderer(RDFViewerComponent mainComponent, Model model)
	{
		this.model = model;
		// Passes this renderer and the value 200 to addWorkflowElement.
		mainComponent.getMapComponent().addWorkflowElement(this, 200);
	}

	
	/**
	 * Returns at once when no building layer is visible. Objects are fetched with
	 * extendWindowForRotations true, so the query covers twice the view width and height.
	 */
	public void render(MDContext context) throws Exception 
	{

		if (!model.isAnyLayerVisible())
		{
			return;
		}
		WgsRectangle currentWorldRect = context.getCurrentMapViewRect();
		RouteSegment[] route = model.getRoute();
		List<List<MapObject>> mapObjects = model.getMapObjects(currentWorldRect, true);

		/* Draw the guidance splines of the 3D objects in view, highlighting those
		 * that lie on the current route
		 */
		if (model.showLinkSplines || model.showLaneSplines)
		{
			for (List<MapObject> tile : mapObjects)
			{
				for (MapObject o : tile)
				{
					// Throws ClassCastException if a visible layer yields an object that is not a
					// ThreeDObject.
					ThreeDObject mo = (ThreeDObject)o;
					if (model.showLinkSplines || model.showLaneSplines)
					{
						if (mo.guidanceSplines == null)
						{
							continue;
						}
						for (ThreeDGuidanceSpline s : mo.guidanceSplines)
						{
							// Test if spline is on the current route
							boolean onRoutePath = true;
							boolean drivingSplineForward = true;

							// Does the spline start on the route?
							int routeFirstIndex = model.getRouteIndexByLinkId(s.linkLanePathElements.get(0).linkId);
							// Two-step lookup: first any route segment on the first element's
							// link, then, only if one exists, a segment whose direction also
							// matches that lane's driving direction. A -1 from either step marks
							// the spline as off route.
							if (routeFirstIndex != -1)
							{
								routeFirstIndex = model.getRouteIndexByLinkId(s.linkLanePathElements.get(0).linkId, s.linkLanePathElements.get(0).getLaneDrivingDir(model.map));
							}
							if (routeFirstIndex == -1)
							{
								onRoutePath = false;
							}

							// Compare each lane path element to the corresponding route segment
							for (int i = 0; onRoutePath &&  i < s.linkLanePathElements.size(); i++)
							{
								// Lane path element i is compared with route segment
								// routeFirstIndex + i. When the spline runs past the route's end,
								// the loop stops with onRoutePath unchanged, so a spline matching
								// up to the last segment counts as on route.
								int routeIndex = routeFirstIndex + i;
								if (routeIndex >= route.length)
								{
									break;
								}
								int lanePathElemLinkId = s.linkLanePathElements.get(i).linkId;
								int lanePathElemLaneNum = s.linkLanePathElements.get(i).laneNumber;
								int lanePathElemDir = s.linkLanePathElements.get(i).getLaneDrivingDir(model.map);
								RouteSegment routeSeg = route[routeIndex];
								// dirMatch treats direction 3 as matching either driving direction
								// of the segment.
								if (lanePathElemLinkId != routeSeg.linkId || (!model.dirMatch(routeSeg.drivingFromRefNode, lanePathElemDir)))
								{
									onRoutePath = false;
								}
								// For type 2 splines, the lane must be one the segment can be left
								// and entered on, unless the segment allows lane changes.
								if (s.type == 2)
								{
									if (!routeSeg.canLeaveOnLaneNum(lanePathElemLaneNum)
											&& !routeSeg.changeBetweenLanesPossible)
									{
										onRoutePath = false;
									}
									if (!routeSeg.canEnterOnLaneNum(lanePathElemLaneNum)
											&& !routeSeg.changeBetweenLanesPossible)
									{
										onRoutePath = false;
									}
								}
							}

							// If splines overlaps route, find out if it's travelling in the right direction
							if (onRoutePath)
							{
								// Compare direction of first link with direction of the lane spline
								RouteSegment routeSeg = route[routeFirstIndex];
								// The route direction is the vector from the first to the last
								// point of the first link's coordinates. The indices read the
								// array as consecutive triples: [0],[1] belong to the first point
								// and [len-3],[len-2] to the last.
								MapDisplayObject linkObject = ((MapDisplayObject)routeSeg.linkMapObjects.get(0));
								double ldx = linkObject.latLonZ[linkObject.latLonZ.length - 2] - linkObject.latLonZ[1];
								double ldy = linkObject.latLonZ[linkObject.latLonZ.length - 3] - linkObject.latLonZ[0];
								// For a segment driven toward its reference node, the vector is
								// flipped so it points the way the route travels.
								if (!routeSeg.drivingFromRefNode)
								{
									ldx = -ldx;
									ldy = -ldy;
								}
								// Calculate spline direction
								double sdx = s.pointsLatLonZ[s.pointsLatLonZ.length - 2] - s.pointsLatLonZ[1];
								// A dot product of zero or more means the spline points within 90
								// degrees of the route's travel direction. For example,
								// (1,0)·(-1,0) = -1 gives backward.
								double sdy = s.pointsLatLonZ[s.pointsLatLonZ.length - 3] - s.pointsLatLonZ[0];
								// Scalar product
								drivingSplineForward = ldx * sdx + ldy * sdy >= 0;
							}

							// Render spline
							if (!(!model.showLinkSplines && s.type == 1)
									&& (model.showLaneSplines || s.type != 2))
							{
								// Define color
								Color col = onRoutePath ? SPLINE_COLOR_ON_ROUTE : (s.type == 1 ? SPLINE_COLOR_LINK : SPLINE_COLOR_LANE);

								// Render spline
								double splineWidthMeter = onRoutePath ? 1.5 : (s.type == 1 ? 0.2 : 0.1);
								// The label lists each element as "|linkId,laneNumber", e.g.
								// "|17,1|18,2". Only type 1 splines need link splines on and only
								// type 2 need lane splines on; other types are drawn whenever this
								// block runs.
								String txt = "";
								for (int i = 0; i < s.linkLanePathElements.size(); i++)
								{
									txt += "|" + s.linkLanePathElements.get(i).linkId + "," + s.linkLanePathElements.get(i).laneNumber;
								}
								// On-route splines are 1.5 m wide, link splines 0.2 m and others
								// 0.1 m. The marking mode applies only on route; otherwise 0 is
								// passed.
								context.renderHermiteSpline(s.pointsLatLonZ, s.intangentsYXZ, s.outtangentsYXZ, 2, col, Color.BLACK, splineWidthMeter, txt, 2200, true, onRoutePath ? model.splineOnRouteMarkingMode : 0, drivingSplineForward);
							}
						}
					}
				}
			}
		}

		/* Draw the icon image of each 3D object
		 */
		if (model.showIcons)
		{
			for (List<MapObject> tile : mapObjects)
			{
				for (MapObject o : tile)
				{
					ThreeDObject mo = (ThreeDObject)o;
					if (mo.iconImage != null)
					{
						// The icon is placed at the first two coordinates of the object's position
						// array.
						context.renderPoint(mo.latLonZ[0], mo.latLonZ[1], null, null, null, null, 0, mo.iconImage);
					}
				}
			}
		}

		/* Draw the bounding box of each 3D object with meshes, labelled with its file name
		 * (without path and extension)
		 */
		if (model.showBoundingBoxAndFilename)
		{
			for (List<MapObject> tile : mapObjects)
			{
				for (MapObject o : tile)
				{
					ThreeDObject mo = (ThreeDObject)o;
					if (mo.meshes.size() != 0)
					{
						// Cuts the name at the last '/' or '\', whichever is later, then at the
						// last dot. For example, "models/a\tower.obj" becomes "tower". A null name
						// stays null, and a name without a dot keeps its full text.
						int lastSlash = mo.name == null ? -1 : Math.max(mo.name.lastIndexOf("/"), mo.name.lastIndexOf("\\"));
						String name = lastSlash < 0 ? mo.name : mo.name.substring(lastSlash + 1);
						int lastDot = name == null ? -1 : name.lastIndexOf(".");
						name = lastDot >= 0 && name != null ? name.substring(0, lastDot) : name;

						context.renderPolyLine(mo.getBBoxLatLonZ(), BBOX_COLOR, BBOX_COLOR, BBOX_STROKE, name, 2200, false, 1f);
					}
				}
			}
		}

		// Both lists hold pairs in consecutive entries, building first and landmark second; they
		// stay null until showLandmarkMisplacements runs. The loops step by 2 and read i + 1, so
		// each list needs an even size. Pairs are joined at z 0, green for matching and red for
		// suspicious.
		if (model.misplacementCheckCorrect != null && model.misplacementCheckSuspicious != null)
		{
			for (int i = 0; i < model.misplacementCheckCorrect.size(); i += 2)
			{
				MapDisplayObject first = model.misplacementCheckCorrect.get(i);
				first.render(context);
				MapDisplayObject second = model.misplacementCheckCorrect.get(i + 1);
				second.render(context);

				context.renderLine(first.latLonZ[0], first.latLonZ[1], 0d, second.latLonZ[0], second.latLonZ[1], 0d, Color.GREEN, null, STROKE_10, null, 0);
			}

			for (int i = 0; i < model.misplacementCheckSuspicious.size(); i += 2)
			{
				MapDisplayObject first = model.misplacementCheckSuspicious.get(i);
				first.render(context);
				MapDisplayObject second = model.misplacementCheckSuspicious.get(i + 1);
				second.render(context);
				context.renderLine(first.latLonZ[0], first.latLonZ[1], 0d, second.latLonZ[0], second.latLonZ[1], 0d, Color.RED, null, STROKE_10, null, 0);
			}
		}
	}
}
