/*
 * A mutable rectangle made of a float position and an integer size. position() and size() return
 * the live objects, so changes made through them alter this rectangle.
 */
package moko.graphics.coordinates;

/**
 * 位置とサイズを持つ矩形です(Scene.Spriteの配置)。
 */
public class RectF {

	private final PointF fPosition = new PointF(0, 0);

	private final SizeI fSize = new SizeI(0, 0);

	public PointF position() {
		return fPosition;
	}

	public SizeI size() {
		return fSize;
	}

	public void setPosition(float x, float y) {
		fPosition.set(x, y);
	}

	public void setSize(int width, int height) {
		fSize.set(width, height);
	}

	/**
	 * 点が矩形の中にあるかどうかを取得します。
	 */
	public boolean contains(float x, float y) {
		// The test is half-open. With position (10, 20) and size 5x5, x = 14.9 is inside but x =
		// 15 is not, and a 0x0 rectangle contains no point.
		return x >= fPosition.x() && y >= fPosition.y()
				&& x < fPosition.x() + fSize.width()
				&& y < fPosition.y() + fSize.height();
	}
}
