/*
 * Collects packed point lists as contours into subpaths and marks each contour as outer or
 * enclosed. addPoints adds a contour to the current subpath and starts one if none exists.
 * beginSubpath and takeSubpaths first finish the current subpath by classifying it and appending
 * it to subpaths. takeSubpaths then returns everything gathered and starts an empty list.
 */
package app.document;

import app.core.CharUtil;
import app.core.Contour;
import app.core.FillStyle;
import app.core.Geometry;
import app.core.Group;
import app.core.PackedPointList;
import app.core.Point;
import app.core.StrokeStyle;
import app.core.Subpath;
import common.StringBuilderOps;
import java.util.ArrayList;

public abstract class ShapeBuilder {
	public ArrayList<Subpath> subpaths;
	public Subpath currentSubpath;
	public FillStyle fillPaint;
	public StrokeStyle strokePaint;
	public float tolerance;
	public float originX;
	public float originY;
	
	public ShapeBuilder(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
		this.subpaths = new ArrayList();
	}
	
	public final void beginSubpath(float flatTolerance, StrokeStyle stroke, FillStyle fill) {
		this.classifyContours();
		
		this.tolerance = flatTolerance;
		// Finishing the previous subpath first means subpaths.size() already counts it, so the
		// value passed is the position the new subpath will take in subpaths once it is finished.
		this.currentSubpath = new Subpath(this.subpaths.size(), stroke, fill);
		this.currentSubpath.fillStyle = this.fillPaint;
	}
	
	/**
	 * Marks each contour of the current subpath as outer or enclosed and collects the subpath.
	 */
	public final void classifyContours() {
		Group current = this.currentSubpath;
		
		if (current != null) {
			boolean[] additive = new boolean[current.size()];
			
			// Classify contours on basis of enclosed contours.
ITERPREVIOUS:
			for (int i = 0; i < current.size(); i++) {
				if (additive[i]) {
					// Already classified:
					continue ITERPREVIOUS;
				}
				
				Contour contour = (Contour) current.get(i);
ITERCURRENT:
				for (int j = 0; j < current.size(); j++) {
					if (i == j || additive[j]) {
						// Current contour or already classified:
						continue ITERCURRENT;
					}
					
					Contour next = (Contour) current.nodes.get(j);
					
if (next.size() == 0) {
	continue;
}
					
					// Contour j counts as enclosed only if every one of its points lies inside
					// contour i. The point loop stops at the first point outside, and once j is
					// marked, the outer loop never uses it as a container.
					additive[j] = Geometry.contains((Point) next.get(0), contour);
					
ITERPOINTS:
					for (int k = 1; k < next.size(); k++) {
						if (!additive[j]) {
							break ITERPOINTS;
						}
						additive[j] = Geometry.contains((Point) next.get(k), contour);
					}
				}
			}
			
			// Example: for a large square A and a small square B inside it, checking from A marks
			// B enclosed and B is then skipped as a container, so A is set outer and B is not.
			// Empty contours stay unmarked and become outer, overriding whatever flag addPoints
			// gave them.
			for (int i = 0; i < current.size(); i++) {
				Contour contour = (Contour) current.get(i);
				
				if (additive[i]) {
					// Enclosed ("additive"):
					contour.setOuter(false);
				}
				else {
					// Enclosing ("subtractive"):
					contour.setOuter(true);
				}
			}
			
			// Collect separated paths.
			StringBuilderOps.add(this.subpaths, this.currentSubpath);
		}
	}
	
	public final Subpath[] takeSubpaths() {
		this.classifyContours();
		this.currentSubpath = null;
		
		Subpath[] result = this.subpaths.toArray(new Subpath[0]);
		this.subpaths = new ArrayList();
		
		return result;
	}
	
	public final void addPoints(PackedPointList input, boolean outer) {
		Group points = new Contour(input.count, outer);
		
		// Add points:
		for (int i = 0; i < input.count; i++) {
			final long pc = input.get(i);
			// The low 32 bits hold the float bits of x, and y is unpacked separately.
			final float x = Float.intBitsToFloat((int) pc);
			final float y = CharUtil.unpackY(pc);
			points.add(new Point(x, y, this.tolerance));
		}
		
		if (this.currentSubpath == null) {
			this.beginSubpath(0f, null, null);
		}
		
		Group current = this.currentSubpath;
		
		// Remove last point if it equals first:
		if (points.size() > 1) {
			final Point start = (Point) points.get(0);
			final Point end = (Point) points.get(points.size() -1);
			
			// Example: (0,0),(1,0),(1,1),(0,0) loses its last point and keeps three. The match
			// needs equal x, y and tolerance.
			if (start.x == end.x && start.y == end.y && start.tolerance == end.tolerance) {
				points.nodes.remove(points.size() - 1);
			}
		}
		
		// Accumulate points on subpath:
		current.add(points);
	}
}
