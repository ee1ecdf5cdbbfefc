/*
 * Renders a Scene into an off-screen ARGB_8888 bitmap of the scene's current size. It can also
 * write that bitmap as a JPEG under external storage, returning the full path, or null on any
 * failure.
 */
package moko.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import moko.Utility;
import moko.view.Scene;

/**
 * 描画の共通処理です。
 */
public final class GraphicsUtility {

	private GraphicsUtility() {
	}

	/**
	 * シーンを描画されたとおりにキャプチャします。
	 * 
	 * @return ビットマップ。シーンにまだ大きさがなければnull
	 */
	public static Bitmap Capture(Scene scene) {
		if (scene.getWidth() <= 0 || scene.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(scene.getWidth(), scene.getHeight(),
				Bitmap.Config.ARGB_8888);
		// View.draw paints the background as well as onDraw, and sprites appear at their current
		// animation frame.
		scene.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * シーンをキャプチャして、外部ストレージ+pathへJPEGで書き込みます。フォルダは作られます。
	 * 
	 * @return 書き込んだファイルのフルパス。失敗したらnull
	 */
	public static String Capture(Scene scene, String path) {
		Bitmap bitmap = Capture(scene);
		if (bitmap == null) {
			return null;
		}
		// path is relative to the external storage root, so "moko/shot.jpg" becomes that root plus
		// moko/shot.jpg. Its parent folders are created first.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
		} catch (Exception e) {
			Utility.Log.Error("GraphicsUtility.Capture(path=" + path + ") FAIL! "
					+ e);
			return null;
		} finally {
			// The bitmap is recycled on every exit from the try, so only the path is returned,
			// never the image.
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}
}
