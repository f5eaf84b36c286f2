/*
 * Base type for the edge light renderers: it holds the screen width, height and stored options,
 * and each subclass draws one frame per draw call. The two factories choose the subclass: create
 * from option flags, createFromStyle from EdgeParams.
 */
package com.solrinix.edge.light.effect;

import android.graphics.Canvas;

import com.solrinix.edge.light.EdgeParams;
import com.solrinix.edge.light.storage.NotificationOptions;

public abstract class EdgeEffect {

	protected NotificationOptions config;
	protected int width, height;

	protected EdgeEffect(int width, int height, NotificationOptions config) {
		this.width = width;
		this.height = height;
		this.config = config;
	}

	public abstract void draw(Canvas canvas);

	/**
	 * Ignores any style in params and always returns a RotatingEdgeEffect; stationary stops its
	 * rotation.
	 */
	public static EdgeEffect createFromStyle(int width, int height,
			EdgeParams params, boolean stationary) {
		return new RotatingEdgeEffect(width, height, params, stationary);
	}

	/**
	 * Flash sides takes precedence over breath light. With neither set, the sweep effect is used.
	 */
	public static EdgeEffect create(int width, int height,
			NotificationOptions config) {
		// @formatter:off
		return config.isFlashSides() ? new LinearEdgeEffect(width, height, config)
				: config.isUseBreathLight() ? new ArcEdgeEffect(width, height, config)
						: new SweepEdgeEffect(width, height, config);
		// @formatter:on
	}
}
