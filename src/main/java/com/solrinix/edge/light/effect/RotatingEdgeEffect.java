/*
 * Draws a stroked border around the screen, rounded when the corner radius allows, shaded by a
 * sweep gradient centered on the screen and turned 7.5 degrees per draw call unless stationary.
 * setup first applies the stored options for stroke width, corner radius and center, then sets the
 * gradient colors from EdgeParams and creates a ScrollingLabel when params carry text. draw moves
 * the gradient and draws the label in a frame turned a quarter turn before stroking the border.
 */
package com.solrinix.edge.light.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.text.TextUtils;

import com.solrinix.edge.light.EdgeApplication;
import com.solrinix.edge.light.EdgeParams;
import com.solrinix.edge.light.ScrollingLabel;
import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light.storage.NotificationOptions;

/**
 * Use flat, centered {@link SweepGradient} for edge rendering, rotated on each
 * frame unless stationary, with an optional scrolling label and rounded
 * corner on the border.
 */
class RotatingEdgeEffect extends EdgeEffect {

	private float rotation, rotationSpeed;
	private Paint paint;
	private SweepGradient shader;
	private float centerX, centerY, cornerRadius;
	private boolean hasText, stationary;
	private ScrollingLabel textEffect;

	protected RotatingEdgeEffect(int width, int height, EdgeParams params,
			boolean stationary) {
		// No options reach the base, so config stays null; the options come from
		// LightHelper.getConfig in setup.
		super(width, height, null);
		this.stationary = stationary;
		rotationSpeed = 7.5f;
		setup(params);
	}

	private void setup(EdgeParams params) {
		// Must run first: it sets the center the gradients below use and resets hasText before the
		// text check.
		applyConfig(LightHelper.getConfig(EdgeApplication.instance));
		if (params.isColorful()) {
			// The last stop repeats the first color, so the sweep joins without a seam at 360
			// degrees.
			shader = new SweepGradient(centerX, centerY, new int[] { Color.RED,
					Color.rgb(0xFF, 0xB4, 0x00), Color.YELLOW, Color.GREEN,
					Color.rgb(0x00, 0xFF, 0xFF), Color.BLUE,
					Color.rgb(0x80, 0x00, 0xFF), Color.RED }, null);
		} else {
			shader = new SweepGradient(centerX, centerY,
					new int[] { params.getColorFrom(), params.getColorTo(),
							params.getColorFrom() }, null);
		}
		// The label exists only for non-empty text; draw tests textEffect, not hasText.
		hasText = !TextUtils.isEmpty(params.getText());
		if (hasText) {
			textEffect = new ScrollingLabel(width, height, params, stationary);
		}
	}

	/**
	 * builds the default gradient and the stroke paint from the options; the
	 * stroke is three times wider when stationary.
	 */
	private void applyConfig(NotificationOptions config) {
		centerX = width / 2f;
		centerY = height / 2f;
		if (config.isColorful()) {
			shader = new SweepGradient(centerX, centerY, new int[] { Color.RED,
					Color.rgb(0xFF, 0xB4, 0x00), Color.YELLOW, Color.GREEN,
					Color.rgb(0x00, 0xFF, 0xFF), Color.BLUE,
					Color.rgb(0x80, 0x00, 0xFF), Color.RED }, null);
		} else {
			shader = new SweepGradient(centerX, centerY, new int[] {
					config.getColorFrom(), config.getColorTo(), config.getColorFrom(),
					config.getColorTo(), config.getColorFrom() }, null);
		}
		int base = Math.min(width, height);

		float strokeWidth = base / 50f;
		float extra = strokeWidth * config.getStrokeWidth() / 100f;
		float basic = strokeWidth / 2;
		strokeWidth = basic + extra;

		// Base 1080 gives about 84.0, scaled by getCornerRadius percent, so 50 gives about 42.0.
		cornerRadius = base / 12.85f;
		cornerRadius = cornerRadius * config.getCornerRadius() / 100f;
		if (stationary) {
			// Applied after the corner radius is set, so only the stroke grows.
			strokeWidth *= 3;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		hasText = false;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null)
			return;
		if (!stationary) {
			rotation += rotationSpeed;
		}

		// rotate the gradient around the screen center
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, centerX, centerY);
		shader.setLocalMatrix(matrix);

		paint.setShader(shader);
		if (textEffect != null) {
			// The quarter turn is undone before the border is drawn, so only the label is turned;
			// the border then paints over it.
			canvas.rotate(90, centerX, centerY);
			textEffect.draw(canvas);
			canvas.rotate(-90, centerX, centerY);
		}
		// Below 0.1 pixels a plain rectangle is drawn instead.
		if (cornerRadius > 0.1f) {
			canvas.drawRoundRect(0, 0, width, height, cornerRadius,
					cornerRadius, paint);
		} else {
			canvas.drawRect(0, 0, width, height, paint);
		}
	}
}
