/*
 * Stand-in for the camera device, for tests and tries under Robolectric.
 *
 * Robolectric's own camera shadow hands takePicture's callbacks empty data. This shadow of
 * android.hardware.Camera takes a real picture instead: a plain scene (a red square on a blue
 * ground) encoded as a real JPEG, handed to the shutter, raw and JPEG callbacks as a device would.
 * Use it with @Config(shadows = PictureCamera.class).
 */
package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import java.io.ByteArrayOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {

  /** The colour of the ground of every picture this camera takes. */
  public static final int GROUND = Color.BLUE;

  @RealObject private Camera camera;

  @Implementation
  @Override
  protected void takePicture(
      Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
    Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(picture);
    canvas.drawColor(GROUND);
    Paint paint = new Paint();
    paint.setColor(Color.RED);
    canvas.drawRect(20, 20, 60, 60, paint);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
    if (shutter != null) {
      shutter.onShutter();
    }
    if (raw != null) {
      raw.onPictureTaken(null, camera);
    }
    if (jpeg != null) {
      jpeg.onPictureTaken(out.toByteArray(), camera);
    }
  }
}
