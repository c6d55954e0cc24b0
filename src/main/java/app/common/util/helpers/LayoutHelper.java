package app.common.util.helpers;

import c.b.a.d.a.b_2;
import c.b.a.d.a.e;
import c.b.a.d.a.u;

// Layout helpers of the lobby screen: each is the inline form written beside its calls.
public class LayoutHelper {
	// (e + off) * sw / base + x
	public static float slideX(float e, float off, float sw, float base, float x) {
		return (e + off) * sw / base + x;
	}

	// a * b / c + d
	public static float layoutX(float a, float b, float c, float d) {
		return a * b / c + d;
	}

	// text drawn at x, raised by h / div
	public static void drawTextOffsetY(float h, float div, float y, b_2 font, e batch, String text, float x) {
		font.a(batch, text, x, y + h / div);
	}

	// text drawn at y, moved left by w / div
	public static void drawTextOffsetX(float w, float div, float x, b_2 font, e batch, String text, float y) {
		font.a(batch, text, x - w / div, y);
	}

	// text drawn at s * sw / base + x
	public static void drawTextScaled(float s, float sw, float base, float x, b_2 font, e batch, String text, float y) {
		font.a(batch, text, s * sw / base + x, y);
	}

	// region drawn at s * sw / base + x with size w x h
	public static void drawRegionScaled(float s, float sw, float base, float x, e batch, u region, float y, float w, float h) {
		batch.a(region, s * sw / base + x, y, w, h);
	}
}
