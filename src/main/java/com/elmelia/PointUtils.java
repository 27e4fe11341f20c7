package com.elmelia;

/**
 * Geometry helpers for points stored as {x, y} pairs.
 */
public class PointUtils {
	/**
	 * Moves the points, in place, so that their bounding box is centered in a width x height area.
	 */
	public static void centerPointsInArea(float[][] points, int width, int height) {
		if (points.length == 0) {
			return;
		}
		float minX = points[0][0];
		float maxX = minX;
		float minY = points[0][1];
		float maxY = minY;
		for (float[] p : points) {
			minX = Math.min(minX, p[0]);
			maxX = Math.max(maxX, p[0]);
			minY = Math.min(minY, p[1]);
			maxY = Math.max(maxY, p[1]);
		}
		float dx = (width - (maxX - minX)) / 2 - minX;
		float dy = (height - (maxY - minY)) / 2 - minY;
		for (float[] p : points) {
			p[0] += dx;
			p[1] += dy;
		}
	}
}
