/*
 * Builds android.graphics.Path outlines inset from the screen edges, with rounded corners made
 * from cubic curves. Each builder first calls offsetRect, which reorders four insets of a
 * VisualizerParams according to its bar count and adds a shared offset to each. The builder then
 * reads the result back as alpha for left, speed for top, offset for the right inset and scale for
 * the bottom inset. The corner radius comes from the max level of the unshifted params. The frame
 * builders trace a whole rounded rectangle twice, while the edge builders draw one rounded corner
 * followed by a straight run that ends beyond the screen.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Path;

import com.cf.balalaper.modules.music.data.VisualizerParams;

/**
 * Builds paths along the screen border with rounded corners.
 */
public final class WavePathFactory {

	/**
	 * Here count acts as the screen height. When inverse, it draws the bottom-left corner rising
	 * and then a line up to -count, above the top. Otherwise it draws the top-left corner falling
	 * and a line down to 2*count. For example, with radius 40, left 10 and top 10, the path starts
	 * at (50,10), curves to (10,50) and then runs down to (10, 2*count).
	 */
	public static Path createSideWave(int count, float offset, VisualizerParams colorConfig,
									  boolean isInverse) {
		final float radius = colorConfig.getMaxLevel();
		// A control handle of 0.55 × radius lets a single cubic approximate a quarter circle;
		// radius 40 gives handles of 22.
		final float arcRadius = 0.55f * radius;

		final VisualizerParams colorConfigShifted = offsetRect(colorConfig, offset);

		final float centerX = colorConfigShifted.getAlpha();
		final float centerY = colorConfigShifted.getSpeed();

		// The bottom edge is count less the bottom inset.
		float halfHeight = count - colorConfigShifted.getScale();

		final Path side = new Path();
		if (isInverse) {
			side.moveTo(centerX + radius, halfHeight);
			side.cubicTo(
					centerX + radius - arcRadius, halfHeight,
					centerX, halfHeight - radius + arcRadius,
					centerX, halfHeight - radius);
			// The end point lies off screen, so the straight run leaves the visible area rather
			// than stopping at the far corner.
			halfHeight = -count;
		} else {
			side.moveTo(centerX + radius, centerY);
			side.cubicTo(
					centerX + radius - arcRadius, centerY,
					centerX, centerY + radius - arcRadius,
					centerX, centerY + radius);
			halfHeight = count*2;
		}
		side.lineTo(centerX, halfHeight);
		return side;
	}

	/**
	 * Starts on the left edge just below the top-left corner, then goes down, along the bottom, up
	 * the right side and back along the top. With y growing downward, this is counterclockwise on
	 * screen. The loop draws the lap twice, so rebuildGeometry halves the measured length to get
	 * one lap. A one-lap window that starts anywhere in the first lap then stays on the path.
	 */
	public static Path createZigzagFrame(int width, int height, float offset,
										 VisualizerParams colorConfig) {
		final int radius = colorConfig.getMaxLevel();

		final VisualizerParams colorConfigShifted = offsetRect(colorConfig, offset);

		final float top = colorConfigShifted.getSpeed();
		final float left = colorConfigShifted.getAlpha();
		// Right and bottom are insets measured back from the given width and height.
		final float right = width - colorConfigShifted.getOffset();
		final float bottom = height - colorConfigShifted.getScale();

		final float innerRadius = 0.55f * radius;

		//make the cycle coordinates related to radius
		final Path frame = new Path();
		frame.moveTo(left, top + radius);
		for (int i = 0; i < 2; i++) {
			frame.lineTo(left, bottom - radius);
			
			float point1x = left;
			float point1y = bottom - radius + innerRadius;
			float point2x = left + radius - innerRadius;
			float point2y = bottom;
			frame.cubicTo(point1x, point1y, point2x, point2y, left + radius, bottom);

			frame.lineTo(right - radius, bottom);
			
			point1x = right - radius + innerRadius;
			point1y = bottom;
			point2x = right;
			point2y = bottom - radius + innerRadius;
			frame.cubicTo(point1x, point1y, point2x, point2y, right, bottom - radius);

			frame.lineTo(right, top + radius);
			
			point1x = right;
			point1y = top + radius - innerRadius;
			point2x = right - radius + innerRadius;
			point2y = top;
			frame.cubicTo(point1x, point1y, point2x, point2y, right - radius, top);

			frame.lineTo(left + radius, top);
			
			point1x = left + radius - innerRadius;
			point1y = top;
			point2x = left;
			point2y = top + radius - innerRadius;
			frame.cubicTo(point1x, point1y, point2x, point2y, left, top + radius);
		}
		// After the second lap the end already meets the start, so closing adds no visible
		// segment.
		frame.close();
		return frame;
	}

	/**
	 * Here count acts as the screen width. When inverse, it draws the bottom-right corner and then
	 * a line left to -count. Otherwise it draws the bottom-left corner and a line right to
	 * 2*count. Both lines run past the screen edge.
	 */
	public static Path createCornerWave(int count, int height, float offset, VisualizerParams colorConfig,
										boolean isInverse) {
		final float radius = colorConfig.getMaxLevel();
		final float arcRadius = 0.55f * radius;

		final VisualizerParams colorConfigShifted = offsetRect(colorConfig, offset);

		final float left = colorConfigShifted.getAlpha();
		final float right = count - colorConfigShifted.getOffset();
		final float bottom = height - colorConfigShifted.getScale();

		final Path side = new Path();

		float centerX;
		if (isInverse) {
			centerX = right - radius;
			side.moveTo(right, bottom - radius);
			side.cubicTo(
					right, bottom - radius + arcRadius,
					centerX + arcRadius, bottom,
					centerX, bottom);
			centerX = -count;
		} else {
			centerX = left + radius;
			side.moveTo(left, bottom - radius);
			side.cubicTo(
					left, bottom - radius + arcRadius,
					centerX - arcRadius, bottom,
					centerX, bottom);
			centerX = count*2;
		}
		side.lineTo(centerX, bottom);
		return side;
	}

    /**
     * Returns a new object and leaves the input untouched. Each case is a different permutation of
     * offset, alpha, speed and scale, plus the offset. In the default case each field keeps its
     * own value plus the offset. Case 2 swaps speed with scale and alpha with offset, and case 3
     * moves alpha into speed, offset into scale, scale into alpha and speed into offset. Max level
     * and bar count are not set on the result, so callers take the radius from the original.
     */
    public static VisualizerParams offsetRect(VisualizerParams rect, float offset) {
        VisualizerParams offseted = new VisualizerParams();

        float top = 0,right = 0,bottom = 0,left = 0;
        switch (rect.getBarCount()) {
            case 1:
                left = rect.getOffset();
                top = rect.getAlpha();
                right = rect.getSpeed();
                bottom = rect.getScale();
                break;
            case 2:
                left = rect.getScale();
                top = rect.getSpeed();
                right = rect.getOffset();
                bottom = rect.getAlpha();
                break;
            case 3:
                left = rect.getAlpha();
                top = rect.getOffset();
                right = rect.getScale();
                bottom = rect.getSpeed();
                break;
            default:
                left = rect.getSpeed();
                top = rect.getScale();
                right = rect.getAlpha();
                bottom = rect.getOffset();
                break;
        }
        // Callers read speed as top, alpha as left, offset as the right inset and scale as the
        // bottom inset, so the local variable names don't match how each written value is used.
        offseted.setSpeed(left+offset);
        offseted.setScale(top+offset);
        offseted.setAlpha(right+offset);
        offseted.setOffset(bottom + offset);
        return offseted;
    }

	/**
	 * Draws along the top edge, with count acting as the width. When inverse, it draws the
	 * top-left corner and a line right to 2*count. Otherwise it draws the top-right corner and a
	 * line left to -count.
	 */
	public static Path createMirroredSideWave(int count, float offset, VisualizerParams colorConfig,
									  boolean isInverse) {
		final float radius = colorConfig.getMaxLevel();
		final float arcRadius = 0.55f * radius;

		final VisualizerParams colorConfigShifted = offsetRect(colorConfig, offset);

		final float centerY = colorConfigShifted.getSpeed();
		final float centerX = colorConfigShifted.getAlpha();

		float halfHeightX = count - colorConfigShifted.getOffset();

		final Path side = new Path();
		if (isInverse) {
			side.moveTo(centerX, centerY + radius);
			side.cubicTo(
					centerX, centerY + radius - arcRadius,
					centerX + radius - arcRadius, centerY,
					centerX + radius, centerY);
			halfHeightX = count*2;
		} else {
			side.moveTo(halfHeightX, centerY + radius);
			side.cubicTo(
					halfHeightX, centerY + radius - arcRadius,
					halfHeightX - radius + arcRadius, centerY,
					halfHeightX - radius, centerY);
			halfHeightX = -count;
		}
		side.lineTo(halfHeightX, centerY);
		return side;
	}

	/**
	 * Draws the same two-lap frame as createZigzagFrame, but starts on the right edge just below
	 * the top-right corner and runs clockwise on screen.
	 */
	public static Path createMirroredZigzagFrame(int width, int height, float offset,
										 VisualizerParams colorConfig) {
		final int radius = colorConfig.getMaxLevel();

		final VisualizerParams colorConfigShifted = offsetRect(colorConfig, offset);

		final float top = colorConfigShifted.getSpeed();
		final float left = colorConfigShifted.getAlpha();
		final float right = width - colorConfigShifted.getOffset();
		final float bottom = height - colorConfigShifted.getScale();

		final float innerRadius = 0.55f * radius;

		//make the cycle coordinates related to radius
		final Path frame = new Path();
		frame.moveTo(right, top + radius);
		for (int i = 0; i < 2; i++) {
			frame.lineTo(right, bottom - radius);
			
			float point1x = right;
			float point1y = bottom - radius + innerRadius;
			float point2x = right - radius + innerRadius;
			float point2y = bottom;
			frame.cubicTo(point1x, point1y, point2x, point2y, right - radius, bottom);

			frame.lineTo(left + radius, bottom);
			
			point1x = left + radius - innerRadius;
			point1y = bottom;
			point2x = left;
			point2y = bottom - radius + innerRadius;
			frame.cubicTo(point1x, point1y, point2x, point2y, left, bottom - radius);

			frame.lineTo(left, top + radius);
			
			point1x = left;
			point1y = top + radius - innerRadius;
			point2x = left + radius - innerRadius;
			point2y = top;
			frame.cubicTo(point1x, point1y, point2x, point2y, left + radius, top);

			frame.lineTo(right - radius, top);

			point1x = right - radius + innerRadius;
			point1y = top;
			point2x = right;
			point2y = top + radius - innerRadius;
			frame.cubicTo(point1x, point1y, point2x, point2y, right, top + radius);
		}
		frame.close();
		return frame;
	}

	/**
	 * Draws along the right edge. When inverse, it draws the top-right corner heading down to
	 * 2*height. Otherwise it draws the bottom-right corner heading up to -height.
	 */
	public static Path createMirroredCornerWave(int count, int height, float offset, VisualizerParams colorConfig,
										boolean isInverse) {
		final float radius = colorConfig.getMaxLevel();
		final float arcRadius = 0.55f * radius;

		final VisualizerParams colorConfigShifted = offsetRect(colorConfig, offset);

		final float top = colorConfigShifted.getSpeed();
		final float bottom = height - colorConfigShifted.getScale();
		final float right = count - colorConfigShifted.getOffset();

		final Path side = new Path();

		float centerX;
		if (isInverse) {
			centerX = right - radius;
			side.moveTo(centerX, top);
			side.cubicTo(
					centerX + arcRadius, top,
					right, top + radius - arcRadius,
					right, top + radius);
			centerX = height*2;
		} else {
			centerX = right - radius;
			side.moveTo(centerX, bottom);
			side.cubicTo(
					centerX + arcRadius, bottom,
					right, bottom - radius + arcRadius,
					right, bottom - radius);
			centerX = -height;
		}
		// centerX now holds the end y coordinate, not an x.
		side.lineTo(right, centerX);
		return side;
	}
}
