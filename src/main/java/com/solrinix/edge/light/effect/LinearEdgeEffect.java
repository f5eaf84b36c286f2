/*
 * Draws two stroked lines along the longer pair of screen edges, shaded by a linear gradient that
 * spans the long side. The constructor fixes the scroll speed and span, and setup builds the
 * shader and paint once. Each draw call then moves the gradient by speed pixels, so the colors
 * appear to flow along the edges. Colors come from the app colors, a fixed rainbow, or the
 * configured from/to pair.
 */
package com.solrinix.edge.light.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.solrinix.edge.light.storage.NotificationOptions;

/**
 * Render as flowing stream.
 * 
 */
class LinearEdgeEffect extends EdgeEffect {

	private float speed, offset;
	private Paint paint;
	private LinearGradient shader;

	private int span;

	protected LinearEdgeEffect(int width, int height, NotificationOptions config) {
		super(width, height, config);
		// Pixels per frame. A flash speed of 0 gives 20, and 100 gives 120.
		speed = 20f + 100 * (config.getFlashSpeed() / 100f);
		span = Math.max(width, height);
		setup(config);
	}

	/**
	 * builds the gradient along the longer side and the stroke paint.
	 */
	private void setup(NotificationOptions config) {
		// With cut-down set, REPEAT restarts each span at the first color, giving a hard seam;
		// otherwise MIRROR reverses every other tile, so the colors fade back smoothly.
		if (config.isCutDown()) {
			if (height > width) {
				shader = new LinearGradient(0, 0, 0, span, buildColors(config),
						null, Shader.TileMode.REPEAT);
			} else {
				shader = new LinearGradient(0, 0, span, 0, buildColors(config),
						null, Shader.TileMode.REPEAT);
			}
		} else {
			if (height > width) {
				shader = new LinearGradient(0, 0, 0, span, buildColors(config),
						null, Shader.TileMode.MIRROR);
			} else {
				shader = new LinearGradient(0, 0, span, 0, buildColors(config),
						null, Shader.TileMode.MIRROR);
			}
		}
		// The stroke is half of base/50 plus getStrokeWidth percent of base/50. For example, base
		// 1080 with getStrokeWidth 100 gives 10.8 + 21.6 = 32.4.
		int base = Math.min(width, height);
		float strokeWidth = base / 50f;
		float extra = strokeWidth * config.getStrokeWidth() / 100f;
		float basic = strokeWidth / 2;
		strokeWidth = basic + extra;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
	}

	private int[] buildColors(NotificationOptions config) {
		int[] colors;
		// App colors win only when the option is on and colors exist; with null positions the
		// gradient spaces the colors evenly.
		if (config.isUseAppColor() && config.getAppColors() != null) {
			colors = config.getAppColors();
		} else if (config.isColorful()) {
			colors = new int[] { Color.RED, Color.rgb(0xFF, 0xB4, 0x00),
					Color.YELLOW, Color.GREEN, Color.rgb(0x00, 0xFF, 0xFF),
					Color.BLUE, Color.rgb(0x80, 0x00, 0xFF)};
		} else {
			colors = new int[] { config.getColorFrom(), config.getColorTo() };
		}
		return colors;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null)
			return;
		// Because the shader tiles, any offset is valid and simply shifts the pattern along the
		// long side.
		offset += speed;
		Matrix matrix = new Matrix();
		if (height > width) {
			matrix.setTranslate(0, offset);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
			// Each line lies on a screen edge, so only the inner half of the stroke falls on the
			// canvas.
			canvas.drawLine(0, 0, 0, height, paint);
			canvas.drawLine(width, 0, width, height, paint);
		} else {
			matrix.setTranslate(offset, 0);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
			canvas.drawLine(0, 0, width, 0, paint);
			canvas.drawLine(0, height, width, height, paint);
		}
	}
}
