/*
 * Robolectric tests that pin down what moko's scene, sprite, form, list and camera parts must do.
 * Scenes are built by a helper and checked by one pixel: the colour at (100, 100) of a captured
 * scene against the same pixel of a decoded drawable. Timed behaviour is stepped by idling the
 * main looper rather than by waiting.
 */
package moko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.belnotec.mermaidlite.Mermaid;
import com.belnotec.mermaidlite.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import moko.graphics.GraphicsUtility;
import moko.view.CameraPreview;
import moko.view.HorizontalListView;
import moko.view.Scene;
import moko.view.SceneButton;
import moko.widget.IForm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import stubs.camera.PictureCamera;

/** The rules of moko's parts that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MokoPartsTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Runs the main-looper tasks that fall due within the given span, so frame timing advances at
   * once.
   */
  private static void pass(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Sprite i sits at (10*i, 20*i), so three sprites land at (0,0), (10,20) and (20,40); layout
   * gives the scene its 320 by 480 size before any capture.
   */
  private Scene scene(int sprites) {
    Scene scene = new Scene(context);
    for (int i = 0; i < sprites; i++) {
      scene.addSprite(10 * i, 20 * i);
    }
    scene.layout(0, 0, 320, 480);
    return scene;
  }

  private int shown(Scene scene) {
    return GraphicsUtility.Capture(scene).getPixel(100, 100);
  }

  private int colourOf(int drawable) {
    return BitmapFactory.decodeResource(context.getResources(), drawable).getPixel(100, 100);
  }

  @Test
  public void stacksSurviveTheSettingsWithNamesImagesPositionsAndVisibility() {
    Scene game = scene(3);
    game.getSprite(0).loadBitmap(R.drawable.img_bg2);
    game.getSprite(1).loadBitmap(R.drawable.img_body3);
    game.getSprite(1).rect.setPosition(12.5f, -7f);
    game.getSprite(1).hide();
    Scene gallery = scene(3);
    // Two entries are pushed under a cap of 60; the removals at -1 and 2 are out of range, and the
    // test expects both entries to survive them.
    gallery.addSpriteListToStack(game, "Ariel", 60);
    gallery.addSpriteListToStack(game, "", 60);
    gallery.removeStackSpriteAt(-1);
    gallery.removeStackSpriteAt(2);
    SharedPreferences setting = context.getSharedPreferences("stacks", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = setting.edit();
    gallery.saveStacksToSetting(editor);
    // commit writes at once, so the restored scene reads what was just saved.
    editor.commit();

    Scene restored = scene(3);
    restored.loadStacksFromSetting(setting);
    assertEquals(2, restored.getStackSize());
    assertEquals("Ariel", restored.getStackAt(0).Name);
    assertEquals("", restored.getStackAt(1).Name);
    restored.loadFromStack(0);
    // Index 5 is past the two entries; the test expects it to leave the sprites as entry 0 set
    // them.
    restored.loadFromStack(5);
    // Sprite 0 is checked by its stored path string, sprite 1 by its resource id, so both forms
    // must be restored.
    assertEquals("res/drawable-mdpi-v4/img_bg2.png", restored.getSprite(0).getBitmapString());
    assertEquals(R.drawable.img_body3, restored.getSprite(1).getBitmapId());
    assertEquals(12.5f, restored.getSprite(1).rect.position().x(), 0);
    assertEquals(-7f, restored.getSprite(1).rect.position().y(), 0);
    // Sprite 2 never had an image, so it comes back marked "EMPTY".
    assertEquals("EMPTY", restored.getSprite(2).getBitmapString());
    // The hidden body does not cover the background.
    assertEquals(colourOf(R.drawable.img_bg2), shown(restored));
  }

  @Test
  public void stacksKeepOnlyTheNewestMax() {
    Scene scene = scene(1);
    for (String name : new String[] {"a", "b", "c"}) {
      scene.addSpriteListToStack(scene, name, 2);
    }
    // With a cap of 2 and pushes a, b, c, the oldest "a" is dropped, leaving b at index 0 and c at
    // index 1.
    assertEquals(2, scene.getStackSize());
    assertEquals("b", scene.getStackAt(0).Name);
  }

  @Test
  public void layersLoopOrPlayCountTimesThenHoldTheLast() {
    Scene scene = scene(1);
    Scene.Sprite sprite = scene.getSprite(0);
    sprite.addLayer(sprite.createLayer(R.drawable.img_bg1, 100));
    sprite.addLayer(sprite.createLayer(R.drawable.img_bg2, 100));
    // Two 100 ms frames played once: at 50 ms the first shows, at 150 ms the second, and at 250 ms
    // the second is held.
    sprite.play(10, 1);
    pass(50);
    assertEquals(colourOf(R.drawable.img_bg1), shown(scene));
    pass(100);
    assertEquals(colourOf(R.drawable.img_bg2), shown(scene));
    pass(100);
    assertEquals(colourOf(R.drawable.img_bg2), shown(scene));
    sprite.play(10);
    // Played without a count it loops: 250 ms into a 200 ms cycle is 50 ms in, back on the first
    // frame.
    pass(250);
    assertEquals(colourOf(R.drawable.img_bg1), shown(scene));
    // Loading a bitmap replaces the animation at once, with no time passed.
    sprite.loadBitmap(R.drawable.img_bg3);
    assertEquals(colourOf(R.drawable.img_bg3), shown(scene));
  }

  @Test
  public void formsAreNamedByTheirOrderAndActivateShowsOneAlone() {
    // Pausing the choreographer keeps frame callbacks from running on their own during setup.
    ShadowChoreographer.setPaused(true);
    Mermaid app = Robolectric.buildActivity(Mermaid.class).setup().get();
    pass(10);
    List<View> forms = new ArrayList<>();
    ViewGroup holder = (ViewGroup) app.findViewById(android.R.id.content);
    // The forms sit in the first child of the content view's first child.
    holder = (ViewGroup) ((ViewGroup) holder.getChildAt(0)).getChildAt(0);
    for (int i = 0; i < holder.getChildCount(); i++) {
      forms.add(holder.getChildAt(i));
      assertEquals("Form" + i, ((IForm) holder.getChildAt(i)).getName());
    }
    assertEquals(5, forms.size());
    app.activateForm((IForm) forms.get(3));
    for (View form : forms) {
      assertEquals(form == forms.get(3) ? View.VISIBLE : View.GONE, form.getVisibility());
    }
  }

  @Test
  public void listTapActivatesTheItemAndReportsThePreviousOne() {
    final List<int[]> taps = new ArrayList<>();
    // Each tap records the item's index, the previous active index reported, and the active index
    // at call time.
    HorizontalListView list = new HorizontalListView(context, 0) {
      @Override
      public void onItemClicked(SceneButton item, int lastActiveItemIndex) {
        taps.add(new int[] {item.getIndex(), lastActiveItemIndex, getActiveItemIndex()});
      }
    };
    list.setActiveItemIndex(0);
    list.clearItems();
    list.addItems(new int[] {R.drawable.btn_bg1, R.drawable.btn_bg2, R.drawable.btn_bg3});
    ViewGroup items = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    items.getChildAt(2).performClick();
    items.getChildAt(1).performClick();
    assertEquals(2, taps.size());
    // The tap reports -1 as previous even though 0 was set before clearItems, so clearing is
    // expected to reset the active item.
    assertEquals("[2, -1, 2]", java.util.Arrays.toString(taps.get(0)));
    assertEquals("[1, 2, 1]", java.util.Arrays.toString(taps.get(1)));
    list.removeItem(0);
    // Item 1 was active; removing item 0 shifts it down to 0.
    assertEquals(0, list.getActiveItemIndex());
    items.getChildAt(1).performClick();
    assertEquals("[1, 0, 1]", java.util.Arrays.toString(taps.get(2)));
    list.removeItem(1);
    // Item 1 is the active one here, so removing it leaves no active item.
    assertEquals(-1, list.getActiveItemIndex());
  }

  @Test
  @Config(shadows = PictureCamera.class)
  public void cameraPreviewKeepsTheShotUntilReset() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    CameraPreview camera = new CameraPreview(activity);
    activity.setContentView(camera);
    camera.takePicture();
    Bitmap shot = camera.getBitmap();
    assertNotNull(shot);
    // Width 320 matches the shadow camera's 320 by 240 picture, so the shot is expected at full
    // size.
    assertEquals(320, shot.getWidth());
    camera.resetBitmap();
    assertNull(camera.getBitmap());
  }
}
