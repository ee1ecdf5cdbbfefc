/*
 * A mutable pair of float coordinates, read through x() and y() and changed in place with set().
 */
package moko.graphics.coordinates;

/**
 * 浮動小数点の座標です。
 */
public class PointF {

	private float fX;

	private float fY;

	public PointF(float x, float y) {
		fX = x;
		fY = y;
	}

	public float x() {
		return fX;
	}

	public float y() {
		return fY;
	}

	/**
	 * 座標を設定します。
	 */
	public void set(float x, float y) {
		fX = x;
		fY = y;
	}
}
