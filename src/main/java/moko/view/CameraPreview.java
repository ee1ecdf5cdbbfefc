/*
 * A SurfaceView that opens the device camera when it is attached to a window, shows the preview
 * once the drawing surface exists, and releases the camera on detach. takePicture stores the
 * decoded still asynchronously for getBitmap, and resetBitmap discards it and restarts the
 * preview.
 */
package moko.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import moko.Utility;

/**
 * カメラのプレビューを表示し、写真を撮るViewです。<br>
 * カメラはViewがウィンドウに付いている間だけ開かれます。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/** カメラ */
	private Camera fCamera = null;

	/** 最後に撮った写真 */
	private Bitmap fBitmap = null;

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * Viewを表示します。
	 */
	public void visible() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 最後に撮った写真を捨て、プレビューに戻ります。
	 */
	public void resetBitmap() {
		fBitmap = null;
		if (fCamera != null) {
			// The restart is needed because the camera stops its preview after taking a picture.
			fCamera.startPreview();
		}
	}

	/**
	 * 写真を撮ります。撮り終わるとgetBitmap()で取得できます。
	 */
	public void takePicture() {
		if (fCamera == null) {
			Utility.Log.Error("CameraPreview.takePicture(), no camera");
			return;
		}
		// The still arrives later, in the JPEG callback, so getBitmap returns null, or the
		// previous photo, until that callback fires.
		fCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// decodeByteArray returns null for data it cannot decode, so a failed shot also
				// leaves getBitmap returning null.
				fBitmap = (data == null) ? null : BitmapFactory.decodeByteArray(
						data, 0, data.length);
			}
		});
	}

	/**
	 * 最後に撮った写真を取得します。
	 * 
	 * @return 写真。まだなければnull
	 */
	public Bitmap getBitmap() {
		return fBitmap;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// If the camera cannot be opened, the error is logged and fCamera stays null, so
			// takePicture and the surface callbacks skip it.
			fCamera = Camera.open();
		} catch (RuntimeException e) {
			Utility.Log.Error("CameraPreview, Camera.open() FAIL! " + e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (fCamera != null) {
			// The preview is stopped before release, and the field is cleared so that a later
			// attach opens a fresh camera.
			fCamera.stopPreview();
			fCamera.release();
			fCamera = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without a camera there is nothing to preview, and the surface stays empty.
		if (fCamera == null) {
			return;
		}
		try {
			fCamera.setPreviewDisplay(holder);
			fCamera.startPreview();
		} catch (Exception e) {
			Utility.Log.Error("CameraPreview.surfaceCreated() FAIL! " + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (fCamera != null) {
			// The camera stays open when only the surface goes away. It is released in
			// onDetachedFromWindow.
			fCamera.stopPreview();
		}
	}
}
