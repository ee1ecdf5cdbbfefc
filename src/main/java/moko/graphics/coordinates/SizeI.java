/*
 * A mutable integer width and height, changed in place by set() or reset to 0x0 by clear(). RectF
 * returns its instance directly, so callers share it.
 */
package moko.graphics.coordinates;

/**
 * 整数のサイズです。
 */
public class SizeI {

	private int fWidth;

	private int fHeight;

	public SizeI(int width, int height) {
		fWidth = width;
		fHeight = height;
	}

	public int width() {
		return fWidth;
	}

	public int height() {
		return fHeight;
	}

	/**
	 * サイズを設定します。
	 */
	public void set(int width, int height) {
		fWidth = width;
		fHeight = height;
	}

	/**
	 * サイズを0x0にします。
	 */
	public void clear() {
		set(0, 0);
	}
}
