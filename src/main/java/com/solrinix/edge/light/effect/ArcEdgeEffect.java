package com.solrinix.edge.light.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.solrinix.edge.light.storage.NotificationOptions;

/**
 * Draws two arcs along opposite edges of the screen, each filled with a radial
 * gradient whose color cycles through the configured colors frame by frame.
 */
class ArcEdgeEffect extends EdgeEffect {

	private Paint paint;
	private ArcSegment firstArc, secondArc;
	private int cornerRadius;
	private ColorCycler colorCycle;

	protected ArcEdgeEffect(int width, int height, NotificationOptions config) {
		super(width, height, config);
		setup();
	}

	private static class ArcSegment {
		RectF arcRect;// bounds used to center the gradient
		RectF clipRect;
		float startAngle;
		float sweepAngle;
	}

	/**
	 * Each color fades in from endColor and back out to it, then the next color follows. The
	 * colors wrap around without end.
	 */
	private static class ColorCycler {
		private int[] colors;
		private int colorIndex = -1;
		private int endColor;
		private int stepsPerColor, stepCount;
		private boolean forward;
		private float fraction, alphaStep, redStep, greenStep, blueStep;

		public ColorCycler(NotificationOptions config, float fraction) {
			// Values outside (0, 1) fall back to 0.1, which keeps stepsPerColor at 1 or more.
			if (fraction <= 0 || fraction >= 1)
				fraction = 0.1f;
			this.fraction = fraction;
			if (config.isUseAppColor() && config.getAppColors() != null) {
				colors = config.getAppColors();
			} else if (config.isColorful()) {
				colors = new int[] { Color.RED, Color.rgb(0xFF, 0xB4, 0x00),
						Color.YELLOW, Color.GREEN, Color.rgb(0x00, 0xFF, 0xFF),
						Color.BLUE, Color.rgb(0x80, 0x00, 0xFF) };
			} else {
				colors = new int[] { config.getColorFrom(), config.getColorTo() };
			}
			endColor = 0;
			// Each fade takes 1/fraction calls. For example, 0.005 gives 200 calls, and 0.1 gives
			// 10 calls with a per-channel step of -25.5 for a 255 channel.
			stepsPerColor = (int) (1f / fraction);
			// Moves colorIndex from -1 to 0 and computes the steps for the first color.
			advance();
		}

		/** number of steps is same between each colors transition **/
		private float delta(int from, int to) {
			return (to - from) * fraction;
		}

		private void advance() {
			colorIndex++;
			alphaStep = delta(Color.alpha(currentColor()),
					Color.alpha(endColor));
			redStep = delta(Color.red(currentColor()), Color.red(endColor));
			greenStep = delta(Color.green(currentColor()),
					Color.green(endColor));
			blueStep = delta(Color.blue(currentColor()), Color.blue(endColor));
		}

		private int currentColor() {
			// colorIndex only grows, so the modulo wraps it onto the array.
			return colors[colorIndex % colors.length];
		}

		public int next() {
			stepCount++;
			if (stepCount >= stepsPerColor) {
				// The index changes only after a fade-out, while the output sits at endColor, so
				// no jump shows.
				if (!forward) {
					advance();
				}
				forward = !forward;
				stepCount = 0;
			}
			return forward ? Color.argb(
					(int) (Color.alpha(endColor) - stepCount * alphaStep),
					(int) (Color.red(endColor) - stepCount * redStep),
					(int) (Color.green(endColor) - stepCount * greenStep),
					(int) (Color.blue(endColor) - stepCount * blueStep)) : Color
					.argb((int) (Color.alpha(currentColor()) + stepCount
							* alphaStep), (int) (Color
							.red(currentColor()) + stepCount * redStep),
							(int) (Color.green(currentColor()) + stepCount
									* greenStep),
							(int) (Color.blue(currentColor()) + stepCount
									* blueStep));
		}
	}

	/**
	 * Each call advances the cycler. draw calls this once per arc, so the colors move two steps
	 * per frame.
	 */
	private RadialGradient makeGradient(RectF contain) {
		return new RadialGradient(contain.centerX(), contain.centerY(),
				cornerRadius, new int[] { colorCycle.next(), Color.TRANSPARENT },
				new float[] { 0, 1 }, Shader.TileMode.REPEAT);
	}

	/**
	 * setup the rendering parameters: the corner radius grows with the screen
	 * size and the configured size, the color cycle speed with the configured
	 * speed.
	 */
	private void setup() {
		// Worked example: a short side of 1080 gives 36. With getStrokeWidth 100, that becomes
		// 36*100/200 + 36*0.7 = 43.
		cornerRadius = Math.min(width, height) / 30;
		cornerRadius = (int) (cornerRadius * config.getStrokeWidth() / 200f + cornerRadius * 0.7f);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// A flash speed of 100 gives a speed of 0.025, which is 40 calls per fade. A flash speed
		// of 4975 or more reaches 1 and falls back to 0.1.
		float add = config.getFlashSpeed() * 1f / 5000;
		float cycleSpeed = 0.005f + add;
		colorCycle = new ColorCycler(config, cycleSpeed);
		layoutArcs();
	}

	/**
	 * Layout two arcs on opposite edges along the longer side of the screen,
	 * with a radius that is a whole multiple of the corner radius.
	 */
	private void layoutArcs() {
		// This is half the long side, measured from its middle.
		int halfLongSide = Math.max(width, height) / 2;
		double hypotenuse = Math.sqrt(cornerRadius * cornerRadius + halfLongSide
				* halfLongSide);
		double centralAngle = Math.acos(cornerRadius * 1.0 / hypotenuse);
		// This equals hypotenuse²/(2*cornerRadius). It is the radius of a circle that reaches
		// cornerRadius into the screen at the middle of the edge and passes through that edge's
		// corners. For 1080x1920 it is about 10738.
		double exactRadius = Math.abs(hypotenuse / 2 / Math.cos(centralAngle));
		// Rounded down to a whole multiple of cornerRadius, so the arc never bulges further than
		// the exact circle: 249*43 = 10707.
		float pitch = ((int) (exactRadius / cornerRadius)) * cornerRadius;
		// the centric angle in ideal coordinate system
		float idealRadian = (float) (90d - centralAngle * 180 / Math.PI);
		// arc pass corner point, sweep to two sides
		idealRadian *= 2;

		if (height > width) {
			// for long portrait screen
			RectF first = new RectF(cornerRadius - 2f * pitch, halfLongSide - pitch,
					cornerRadius, halfLongSide + pitch);
			RectF second = new RectF(width - cornerRadius, halfLongSide - pitch,
					width + 2f * pitch - cornerRadius, halfLongSide + pitch);
			firstArc = new ArcSegment();
			firstArc.arcRect = first;
			firstArc.clipRect = new RectF(first);
			// The arc is drawn in this oval, while the gradient stays centered on arcRect.
			firstArc.clipRect.right = first.right - 1f;
			// Angle 0 points right, into the screen, from the oval beyond the left edge.
			firstArc.startAngle = -idealRadian;
			firstArc.sweepAngle = 2 * idealRadian;
			secondArc = new ArcSegment();
			secondArc.arcRect = second;
			secondArc.clipRect = new RectF(second);
			secondArc.clipRect.left = second.left + 1f;
			secondArc.startAngle = 180 - idealRadian;
			secondArc.sweepAngle = 2 * idealRadian;
		} else {
			// for square or long landscape screen
			RectF first = new RectF(width / 2 - pitch, height - cornerRadius,
					width / 2 + pitch, height + 2f * pitch - cornerRadius);
			RectF second = new RectF(width / 2 - pitch, cornerRadius - 2f
					* pitch, pitch + width / 2, cornerRadius);
			firstArc = new ArcSegment();
			firstArc.arcRect = first;
			firstArc.clipRect = new RectF(first);
			firstArc.clipRect.top = first.top - 1f;
			// 270 points up, into the screen, from the oval below the bottom edge.
			firstArc.startAngle = 270 - idealRadian;
			firstArc.sweepAngle = 2 * idealRadian;
			secondArc = new ArcSegment();
			secondArc.arcRect = second;
			secondArc.clipRect = new RectF(second);
			secondArc.clipRect.bottom = second.bottom + 1f;
			secondArc.startAngle = 90 - idealRadian;
			secondArc.sweepAngle = 2 * idealRadian;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Clearing first stops earlier frames from building up. SRC then replaces pixels instead
		// of blending them.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		paint.setShader(makeGradient(firstArc.arcRect));
		// In FILL style with useCenter false, this fills the circular segment between the chord
		// and the arc.
		canvas.drawArc(firstArc.clipRect, firstArc.startAngle,
				firstArc.sweepAngle, false, paint);
		paint.setShader(makeGradient(secondArc.arcRect));
		canvas.drawArc(secondArc.clipRect, secondArc.startAngle,
				secondArc.sweepAngle, false, paint);
	}
}
