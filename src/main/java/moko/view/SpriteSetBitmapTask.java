/*
 * Deferred bitmap load for a Scene.Sprite: run() decodes the resource ID into the sprite's current
 * bitmap, sizes its rect to the bitmap and asks the scene to redraw; a non-positive ID or a failed
 * decode clears the bitmap instead.
 */
package moko.view;

import android.graphics.BitmapFactory;

import moko.Utility;

/**
 * Sprite.setBitmap(int resID)タスクです。
 * 
 * ビットマップの読み込みを後でしましょうという為のクラスです。
 */
class SpriteSetBitmapTask implements Runnable {

	// 対象とするSprite
	final Scene.Sprite sprite;

	// リソースID
	private final int resID;

	/**
	 * Spriteを指定します。
	 * 
	 * @param sprite
	 *            対象とするSprite
	 * @param resID
	 *            リソースID
	 */
	SpriteSetBitmapTask(Scene.Sprite sprite, int resID) {
		super();
		this.sprite = sprite;
		this.resID = resID;
	}

	/**
	 * ロード処理をします。
	 */
	@Override
	public void run() {
		// IDs of zero or below mean no image, so the bitmap is cleared without decoding.
		if (resID <= 0) {
			sprite.clearBitmap();

		} else {
			try {
				sprite.fcurrentBitmap = BitmapFactory.decodeResource(
						sprite.fResource, resID);

			} catch (Exception e) {
				Utility.Log.Error("Scene.Sprite.setBitmap(resID=" + resID
						+ "), BitmapFactory.decodeResource() FAIL! at index "
						+ sprite.getIndex());
				sprite.clearBitmap();
				e.printStackTrace();
			}

			// A null bitmap clears the rect size and leaves fcurrentBitmapID unchanged.
			if (sprite.fcurrentBitmap == null) {
				sprite.rect.size().clear();

			} else {
				sprite.fcurrentBitmapID = resID;

				int w = sprite.fcurrentBitmap.getWidth();
				int h = sprite.fcurrentBitmap.getHeight();
				sprite.rect.setSize(w, h);
				sprite.internalUpdateMaxBitmapSize(w, h);

				if (sprite.fScene != null) {
					sprite.fScene.postInvalidate();
				}
			}
		}
	}
}
