package com.solrinix.edge.light.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import com.solrinix.edge.light.storage.NotificationOptions;

/**
 * Use flat, centered {@link SweepGradient} for edge rendering, rotated a bit
 * on each frame, with an optional rounded corner on the border.
 */
class SweepEdgeEffect extends EdgeEffect {

	private float rotation, rotationSpeed;
	private Paint paint;
	private SweepGradient shader;
	private float centerX, centerY, cornerRadius;

	protected SweepEdgeEffect(int width, int height, NotificationOptions config) {
		super(width, height, config);
		// Degrees per frame. A flash speed of 0 gives 2.5, and 100 gives 7.5.
		rotationSpeed = 2.5f + 2.5f * 2f * (config.getFlashSpeed() / 100f);
		setup(config);
	}

	/**
	 * builds the gradient and the stroke paint from the options.
	 */
	private void setup(NotificationOptions config) {
		centerX = width / 2f;
		centerY = height / 2f;
		if (config.isUseAppColor() && config.getAppColors() != null) {
			shader = new SweepGradient(centerX, centerY, config.getAppColors(),
					null);
		} else if (config.isColorful()) {
			// The last color repeats the first, so the sweep closes without a seam at 0/360
			// degrees.
			shader = new SweepGradient(centerX, centerY, new int[] { Color.RED,
					Color.rgb(0xFF, 0xB4, 0x00), Color.YELLOW, Color.GREEN,
					Color.rgb(0x00, 0xFF, 0xFF), Color.BLUE,
					Color.rgb(0x80, 0x00, 0xFF), Color.RED }, null);
		} else if (config.isCutDown()) {
			shader = new SweepGradient(centerX, centerY, new int[] {
					config.getColorFrom(), config.getColorTo() }, null);
		} else {
			shader = new SweepGradient(centerX, centerY, new int[] {
					config.getColorFrom(), config.getColorTo(), config.getColorFrom(),
					config.getColorTo(), config.getColorFrom() }, null);
		}
		int base = Math.min(width, height);

		// Half the base stroke plus a getStrokeWidth percentage of it. For example, base 1080 with
		// getStrokeWidth 50 gives 10.8 + 10.8 = 21.6.
		float strokeWidth = base / 50f;
		float extra = strokeWidth * config.getStrokeWidth() / 100f;
		float basic = strokeWidth / 2;
		strokeWidth = basic + extra;

		// Scaled by getCornerRadius as a percentage. Near 0, draw falls back to a plain rectangle.
		cornerRadius = base / 12.85f;
		cornerRadius = cornerRadius * config.getCornerRadius() / 100f;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null)
			return;
		rotation += rotationSpeed;

		// rotate the gradient around the screen center
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, centerX, centerY);
		shader.setLocalMatrix(matrix);

		paint.setShader(shader);
		if (cornerRadius > 0.1f) {
			// The stroke is centered on the canvas bounds, so only half its width is visible.
			canvas.drawRoundRect(0, 0, width, height, cornerRadius,
					cornerRadius, paint);
		} else {
			canvas.drawRect(0, 0, width, height, paint);
		}
	}
}
