/*
 * Drives the launcher activity under Robolectric through its visible views. Each test starts at
 * the menu after the splash, taps buttons found by their background drawable, and checks
 * visibility, sprite bitmap IDs, sampled pixel colours, toasts, dialogs and started intents.
 * Helpers find children by drawable or type, walk the two levels inside an AListView, and advance
 * the main looper in 10 ms steps so timed work progresses. Static flags are reset before every
 * test, and restart() tears down and relaunches to check what persists.
 */
package com.belnotec.mermaidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import moko.graphics.GraphicsUtility;
import moko.view.AListView;
import moko.view.CameraPreview;
import moko.view.Scene;
import moko.widget.AAdvertiseWrapper;
import moko.widget.AdMobWrapper;
import moko.widget.IForm;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import stubs.ads.AdBanner;
import stubs.camera.PictureCamera;

/** The jobs of JOBS.md, each from the launcher activity Mermaid, used through its views. */
@RunWith(RobolectricTestRunner.class)
public class MermaidJobsTest {

  /**
   * These are sprite indexes into a form's Scene, as read by id() and colourAt().
   */
  private static final int BG = 2, BODY = 4, EYES = 5, FIN = 6, CLOTHES = 7, HAIR = 10,
      TIARA = 12, OBJECTS = 13, FINGER = 14, TREASURE = 15;

  /**
   * restart() replaces both fields, so tests read app again after a restart.
   */
  private ActivityController<Mermaid> controller;
  private Mermaid app;
  /**
   * The create listener captures every new MediaPlayer, so after restart() this field holds the
   * new launch's player.
   */
  private MediaPlayer backsound;

  @Before
  public void launch() {
    // Frames wait for the clock, so the endless bubble animations run only while a test idles.
    ShadowChoreographer.setPaused(true);
    // Android knows the raw sound file; Robolectric's media shadow is told its length.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> backsound = player);
    // Static fields outlive a single activity within the test JVM, so camera_mode and the Image
    // flags are reset for each test.
    Mermaid.camera_mode = false;
    start();
    Image.isTreasure = false;
    Image.treasureFirstTime = true;
  }

  /** Launches Mermaid and waits past the splash. */
  private void start() {
    // setup() creates, starts, resumes and shows the activity in one call.
    controller = Robolectric.buildActivity(Mermaid.class).setup();
    app = controller.get();
    // 2600 ms takes the launch past the splash; job01 checks the splash before this wait and the
    // menu after it.
    idle(2600);
  }

  private void restart() {
    // The full pause, stop and destroy order runs the activity's shutdown paths, and persistence
    // across launches is checked against them.
    controller.pause().stop().destroy();
    start();
  }

  /** Lets time pass in steps of 10 ms, running what falls due on the way. */
  private static void idle(long millis) {
    // For example, idle(2600) runs 260 steps; a remainder under 10 still costs a whole step, so
    // idle(15) idles for 20 ms.
    for (long passed = 0; passed < millis; passed += 10) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
  }

  private static void tap(View view) {
    touch(view, MotionEvent.ACTION_DOWN);
    touch(view, MotionEvent.ACTION_UP);
    // The 100 ms lets the posted work and animations started by the click run.
    idle(100);
  }

  private static void touch(View view, int action) {
    // The event lands at (2, 2), near the view's top-left corner, with a down time and event time
    // of 0.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
  }

  private static List<View> children(Object parent) {
    ViewGroup group = (ViewGroup) parent;
    List<View> views = new ArrayList<>();
    for (int i = 0; i < group.getChildCount(); i++) {
      views.add(group.getChildAt(i));
    }
    return views;
  }

  private static int imageOf(Drawable drawable) {
    // Returns the resource the drawable was made from, or 0 when there is no drawable, so the
    // result compares directly with R.drawable values.
    return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
  }

  /** The child of a form or layout that shows the drawable, or null. */
  private static View button(Object parent, int drawable) {
    for (View view : children(parent)) {
      // Only backgrounds are matched, and the first matching child wins; an image set as
      // foreground content is never found.
      if (imageOf(view.getBackground()) == drawable) {
        return view;
      }
    }
    return null;
  }

  private static <T> List<T> ofType(Object parent, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (View view : children(parent)) {
      if (type.isInstance(view)) {
        found.add(type.cast(view));
      }
    }
    return found;
  }

  private static List<View> items(AListView list) {
    // Assumes two levels: the list's first child, and then that child's first child, holds the
    // item views.
    return children(((ViewGroup) list.getChildAt(0)).getChildAt(0));
  }

  private static boolean shown(IForm form) {
    // Only VISIBLE counts, so INVISIBLE and GONE forms are both treated as hidden.
    return ((View) form).getVisibility() == View.VISIBLE;
  }

  private static int id(IForm form, int sprite) {
    // Gives 0 for a sprite with no bitmap, which job07 expects for removed parts.
    return form.Scene().getSprite(sprite).getBitmapId();
  }

  /** A point near the top centre of a drawable, inside its one shape. */
  private Bitmap art(int drawable) {
    return BitmapFactory.decodeResource(app.getResources(), drawable);
  }

  private int colourOf(int drawable) {
    Bitmap art = art(drawable);
    // Samples the horizontal centre at 8 pixels down, or at the vertical centre for art under 16
    // pixels tall: a 40x30 image is read at (20, 8), a 40x10 image at (20, 5).
    return art.getPixel(art.getWidth() / 2, Math.min(8, art.getHeight() / 2));
  }

  /** The colour the form's scene shows where the sprite would show that drawable's point. */
  private int colourAt(IForm form, int sprite, int drawable) {
    Scene.Sprite s = form.Scene().getSprite(sprite);
    Bitmap art = art(drawable);
    // Reads the scene at the sprite's top-left corner plus the same offsets colourOf() uses, so an
    // equal colour means that art shows there uncovered.
    return GraphicsUtility.Capture(form.Scene()).getPixel(
        (int) s.rect.position().x() + art.getWidth() / 2,
        (int) s.rect.position().y() + Math.min(8, art.getHeight() / 2));
  }

  private void playDefault() {
    // The menu's play button opens the title form, and its default button opens the game.
    tap(button(app.fMenu, R.drawable.cover_play));
    tap(button(app.fTitle, R.drawable.default1));
  }

  private void openLists() {
    // The same button also closes the lists, as job07 shows by tapping it again.
    tap(button(app.fGame, R.drawable.game_menu_btn));
  }

  private void pick(int category, int item) {
    tap(items(app.hList).get(category));
    // A negative item picks only the category and taps nothing in the item list.
    if (item >= 0) {
      tap(items(app.vList).get(item));
    }
  }

  /** Opens the in-game menu's gallery dialog and types the name. */
  private AlertDialog galleryDialog(String name) {
    // The gallery entry exists only while the in-game menu is open, so the menu is opened first
    // when needed.
    if (button(app.fGame, R.drawable.ingamemenu_gallery) == null) {
      tap(button(app.fGame, R.drawable.game_exit_btn));
    }
    tap(button(app.fGame, R.drawable.ingamemenu_gallery));
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((EditText) shadowOf(dialog).getView()).setText(name);
    return dialog;
  }

  private void saveToGallery(String name) {
    // Confirms with the typed name, then waits for the resulting form change or toast.
    galleryDialog(name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(100);
  }

  private ViewGroup container() {
    // This is the first child of the content frame; job01 reads its children by position, with 1
    // holding the ads and 2 the splash.
    return (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void job01StartShowsSplashThenMenuWithMusicAndAds() {
    controller = Robolectric.buildActivity(Mermaid.class).setup();
    app = controller.get();
    // The splash is still child 2 right after setup(), before any time passes.
    ImageView splash = (ImageView) children(container()).get(2);
    assertEquals(R.drawable.splash, imageOf(splash.getDrawable()));
    idle(2600);
    // Once the splash is gone, only two children remain.
    assertEquals(2, container().getChildCount());
    assertTrue(shown(app.fMenu));
    for (IForm other : new IForm[] {app.fTitle, app.fGame, app.fGallery, app.fCamera}) {
      assertFalse(shown(other));
    }
    assertEquals(R.drawable.cover, imageOf(((View) app.fMenu).getBackground()));
    for (int drawable : new int[] {R.drawable.cover_play, R.drawable.cover_gallery,
        R.drawable.cover_unmute, R.drawable.cover_moregames}) {
      assertNotNull(button(app.fMenu, drawable));
    }
    assertEquals(15, ofType(app.fMenu, Bubble.class).size());
    assertEquals(R.raw.bluedanube, shadowOf(backsound).getSourceResId());
    assertTrue(backsound.isPlaying());
    ViewGroup ads = (ViewGroup) children(container()).get(1);
    // The ad layer holds three banners.
    assertEquals(3, ofType(ads, AdBanner.class).size());
    assertEquals(View.VISIBLE, ads.getVisibility());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
  }

  @Test
  public void job02SoundSwitchStopsStartsAndIsKeptForTheNextLaunch() {
    View sound = button(app.fMenu, R.drawable.cover_unmute);
    tap(sound);
    assertFalse(backsound.isPlaying());
    assertEquals(R.drawable.cover_mute, imageOf(sound.getBackground()));
    tap(sound);
    assertTrue(backsound.isPlaying());
    assertEquals(R.drawable.cover_unmute, imageOf(sound.getBackground()));
    // The third tap leaves the sound muted, and restart() must bring that state back.
    tap(sound);
    restart();
    assertTrue(app.isBacksoundMuted());
    assertNotNull(button(app.fMenu, R.drawable.cover_mute));
    assertFalse(backsound.isPlaying());
  }

  @Test
  public void job03MoreGamesOpensTheLink() {
    tap(button(app.fMenu, R.drawable.cover_moregames));
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://moregames.example/android", intent.getDataString());
  }

  @Test
  public void job04AboutShowsIconNameAndClose() {
    RoboMenu menu = new RoboMenu(app);
    app.onPrepareOptionsMenu(menu);
    // Preparing the menu twice still yields one item, so preparation does not add the entry again.
    app.onPrepareOptionsMenu(menu);
    assertEquals(1, menu.size());
    assertEquals("About", menu.getItem(0).getTitle().toString());
    app.onOptionsItemSelected(menu.getItem(0));
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("About : Mermaid Lite", shadowOf(dialog).getTitle().toString());
    assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    ImageView icon = dialog.findViewById(android.R.id.icon);
    // The dialog's icon view shows the app icon resource.
    assertEquals(R.drawable.icon, imageOf(icon.getDrawable()));
  }

  @Test
  public void job05PlayFadesInTitleAndExitReturnsToMenu() {
    tap(button(app.fMenu, R.drawable.cover_play));
    assertTrue(shown(app.fTitle));
    assertFalse(shown(app.fMenu));
    // The animation is checked at the moment of the tap, while the fade is still attached.
    assertTrue(((View) app.fTitle).getAnimation() instanceof AlphaAnimation);
    assertNotNull(button(app.fTitle, R.drawable.default1));
    assertNotNull(button(app.fTitle, R.drawable.camera1));
    assertNotNull(button(app.fTitle, R.drawable.crab1));
    assertEquals(15, ofType(app.fTitle, Bubble.class).size());
    // The title form's exit button returns to the menu directly.
    tap(button(app.fTitle, R.drawable.game_exit_btn));
    assertTrue(shown(app.fMenu));
    assertFalse(shown(app.fTitle));
  }

  @Test
  public void job06DefaultModeShowsTheDefaultMermaidWithBlinkingEyes() {
    playDefault();
    assertTrue(shown(app.fGame));
    assertFalse(Mermaid.camera_mode);
    assertEquals(R.drawable.img_bg1, id(app.fGame, BG));
    assertEquals(R.drawable.img_body1, id(app.fGame, BODY));
    assertEquals(R.drawable.img_eyes1, id(app.fGame, EYES));
    assertEquals(R.drawable.img_fin1, id(app.fGame, FIN));
    assertEquals(R.drawable.img_finger1, id(app.fGame, FINGER));
    assertEquals(View.VISIBLE, button(app.fGame, R.drawable.btn_random).getVisibility());
    // No lists are attached and the in-game menu is closed until the player opens them.
    assertTrue(ofType(app.fGame, AListView.class).isEmpty());
    assertNull(button(app.fGame, R.drawable.ingamemenu_base));
    // The eyes show for 300 ms, then the blank layer lets the body show through.
    assertEquals(colourOf(R.drawable.img_eyes1), colourAt(app.fGame, EYES, R.drawable.img_eyes1));
    // One second is well past the first blink, so the sampled point no longer matches the eye art.
    idle(1000);
    assertNotEquals(colourOf(R.drawable.img_eyes1),
        colourAt(app.fGame, EYES, R.drawable.img_eyes1));
  }

  @Test
  public void job07DressUpThroughTheCategoryAndItemLists() {
    playDefault();
    openLists();
    // Opening the lists shows 8 categories and an item list of 5 entries, and hides the random
    // button.
    assertEquals(8, items(app.hList).size());
    assertEquals(5, items(app.vList).size());
    assertEquals(View.GONE, button(app.fGame, R.drawable.btn_random).getVisibility());
    // Categories 0 to 6 each size the item list from Button.updateVerticalList(); category 7 is
    // left to job09, where picking it alone shows the treasure box.
    for (int category = 0; category < 7; category++) {
      pick(category, -1);
      assertEquals(Button.updateVerticalList(category).length, items(app.vList).size());
    }
    // Item 2 of category 0 gives img_bg3 and draws sprite 16; item 3 draws sprite 17.
    pick(0, 2);
    assertEquals(R.drawable.img_bg3, id(app.fGame, BG));
    assertEquals(colourOf(R.drawable.coral1), colourAt(app.fGame, 16, R.drawable.coral1));
    pick(0, 3);
    assertEquals(colourOf(R.drawable.dolphin1), colourAt(app.fGame, 17, R.drawable.dolphin1));
    // One body pick also swaps the eyes and fingers to art with the same number.
    pick(1, 0);
    assertEquals(R.drawable.img_body6, id(app.fGame, BODY));
    assertEquals(R.drawable.img_eyes6, id(app.fGame, EYES));
    assertEquals(R.drawable.img_finger6, id(app.fGame, FINGER));
    pick(3, 0);
    assertEquals(R.drawable.img_clothes12, id(app.fGame, CLOTHES));
    // Item 12 of category 3 and item 10 of category 4 clear their parts, so both sprites end up
    // with no bitmap.
    pick(3, 12);
    pick(4, 0);
    pick(4, 10);
    assertEquals(0, id(app.fGame, CLOTHES));
    assertEquals(0, id(app.fGame, HAIR));
    // Tapping the menu button again removes both lists and brings back the random button.
    openLists();
    assertTrue(ofType(app.fGame, AListView.class).isEmpty());
    assertEquals(View.VISIBLE, button(app.fGame, R.drawable.btn_random).getVisibility());
  }

  @Test
  public void job08RandomChangesEveryPart() {
    playDefault();
    // Random fills every optional part as well as changing the base ones.
    tap(button(app.fGame, R.drawable.btn_random));
    assertNotEquals(R.drawable.img_bg1, id(app.fGame, BG));
    assertNotEquals(R.drawable.img_body1, id(app.fGame, BODY));
    assertNotEquals(R.drawable.img_fin1, id(app.fGame, FIN));
    for (int part : new int[] {CLOTHES, HAIR, TIARA, OBJECTS}) {
      assertNotEquals(0, id(app.fGame, part));
    }
  }

  @Test
  public void job09TreasureBoxOpensThrowsGemsAndGoes() {
    playDefault();
    openLists();
    pick(7, -1);
    assertEquals(R.drawable.treasure_box1, id(app.fGame, TREASURE));
    // The collider is a separate view that takes touches for the treasure sprite.
    View collider = app.treasureCollider;
    assertEquals(View.VISIBLE, collider.getVisibility());
    // A down touch alone is enough; each one adds five gems, so two touches give 10.
    touch(collider, MotionEvent.ACTION_DOWN);
    assertEquals(5, ofType(app.fGame, Gem.class).size());
    // After 2000 ms the treasure sprite shows treasure_box3's art at the sampled point.
    idle(2000);
    assertEquals(colourOf(R.drawable.treasure_box3),
        colourAt(app.fGame, TREASURE, R.drawable.treasure_box3));
    touch(collider, MotionEvent.ACTION_DOWN);
    assertEquals(10, ofType(app.fGame, Gem.class).size());
    // Picking the treasure category again hides every gem and the collider, and the box no longer
    // shows that art.
    pick(7, -1);
    for (Gem gem : ofType(app.fGame, Gem.class)) {
      assertEquals(View.GONE, gem.getVisibility());
    }
    assertEquals(View.INVISIBLE, collider.getVisibility());
    assertNotEquals(colourOf(R.drawable.treasure_box3),
        colourAt(app.fGame, TREASURE, R.drawable.treasure_box3));
  }

  @Test
  public void job10InGameMenuOpensAndCloses() {
    playDefault();
    View exit = button(app.fGame, R.drawable.game_exit_btn);
    // The exit button toggles the in-game menu; closing it removes the parts instead of hiding
    // them, which is why button() returns null.
    tap(exit);
    for (int drawable : new int[] {R.drawable.ingamemenu_base, R.drawable.ingamemenu_gallery,
        R.drawable.ingamemenu_sd, R.drawable.ingamemenu_fb, R.drawable.ingamemenu_exit}) {
      assertNotNull(button(app.fGame, drawable));
    }
    tap(exit);
    assertNull(button(app.fGame, R.drawable.ingamemenu_base));
    assertNull(button(app.fGame, R.drawable.ingamemenu_gallery));
  }

  @Test
  public void job11SaveToGalleryOpensTheGalleryWithTheEntryAndItsAnimations() {
    playDefault();
    openLists();
    pick(0, 3);
    openLists();
    // The lists are closed first, and the save opens the gallery showing the new entry.
    saveToGallery("Ariel");
    assertTrue(shown(app.fGallery));
    assertEquals(1, app.fGallery.Scene().getStackSize());
    assertEquals("Ariel", app.fGallery.Scene().getStackAt(0).Name);
    assertEquals(1, items(app.galleryList).size());
    assertEquals("Ariel", app.gallery_name.getText().toString());
    // Item 3 of category 0 gives img_bg2, and the gallery reproduces that background together with
    // sprite 17.
    assertEquals(R.drawable.img_bg2, id(app.fGallery, BG));
    assertEquals(colourOf(R.drawable.dolphin1),
        colourAt(app.fGallery, 17, R.drawable.dolphin1));
  }

  @Test
  public void galleryNameMustBeOneToEightCharactersAndCancelSavesNothing() {
    playDefault();
    // An empty name is refused with a toast.
    saveToGallery("");
    assertEquals("Please input some value", ShadowToast.getTextOfLatestToast());
    // Nine characters exceed the limit of eight.
    saveToGallery("Mermaids!");
    assertEquals("Input must not be longer than 8 words", ShadowToast.getTextOfLatestToast());
    // The negative button closes the dialog without saving and stays on the game form.
    galleryDialog("Ariel").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(100);
    assertTrue(shown(app.fGame));
    assertEquals(0, app.fGallery.Scene().getStackSize());
  }

  @Test
  public void job12SaveToSdWritesAJpegAndOpensAViewer() {
    playDefault();
    tap(button(app.fGame, R.drawable.game_exit_btn));
    tap(button(app.fGame, R.drawable.ingamemenu_sd));
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("image/jpeg", intent.getType());
    File file = new File(intent.getData().getPath());
    assertEquals(new File(Environment.getExternalStorageDirectory(), "Mermaid"),
        file.getParentFile());
    // The pattern allows an optional minus before the digits.
    assertTrue(file.getName().matches("Mermaid-?\\d+\\.jpg"));
    BitmapFactory.Options options = new BitmapFactory.Options();
    // A bounds-only decode reads the type and size without loading the pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getPath(), options);
    assertEquals("image/jpeg", options.outMimeType);
    // The width equals the game scene's, so the whole scene is written out.
    assertEquals(app.fGame.Scene().getWidth(), options.outWidth);
    assertTrue(ShadowToast.getTextOfLatestToast().endsWith("is successfully saved in " + file));
  }

  @Test
  public void saveToSdThatCannotWriteSaysSo() throws Exception {
    // A plain file in place of the folder makes the write fail.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "Mermaid").createNewFile());
    playDefault();
    tap(button(app.fGame, R.drawable.game_exit_btn));
    tap(button(app.fGame, R.drawable.ingamemenu_sd));
    assertEquals("Failed to save the file", ShadowToast.getTextOfLatestToast());
    // A failed save starts no viewer.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void job13FacebookLogsOnAndUploadsTheScene() {
    playDefault();
    assertFalse(app.isFacebookSessionValid());
    tap(button(app.fGame, R.drawable.game_exit_btn));
    tap(button(app.fGame, R.drawable.ingamemenu_fb));
    // The wait toast appears first, and the latest toast is the success message.
    assertTrue(ShadowToast.showedToast("Please wait..."));
    assertEquals("The photo has been uploaded", ShadowToast.getTextOfLatestToast());
    assertTrue(app.isFacebookSessionValid());
    // The upload leaves exactly one decodable image under files/facebook.
    File[] album = new File(app.getFilesDir(), "facebook").listFiles();
    assertEquals(1, album.length);
    assertNotNull(BitmapFactory.decodeFile(album[0].getPath()));
  }

  @Test
  public void job14InGameExitReturnsToTheMenu() {
    playDefault();
    tap(button(app.fGame, R.drawable.game_exit_btn));
    // Exit inside the in-game menu leaves the game for the menu.
    tap(button(app.fGame, R.drawable.ingamemenu_exit));
    assertTrue(shown(app.fMenu));
    assertFalse(shown(app.fGame));
  }

  @Test
  @Config(shadows = PictureCamera.class)
  public void job15CameraModePutsThePictureBehindTheCameraArt() {
    tap(button(app.fMenu, R.drawable.cover_play));
    tap(button(app.fTitle, R.drawable.camera1));
    assertTrue(shown(app.fCamera));
    assertTrue(Mermaid.camera_mode);
    ViewGroup preview = ofType(app.fCamera, FrameLayout.class).get(0);
    assertEquals(1, ofType(preview, CameraPreview.class).size());
    // Undo before any picture is taken returns to the title.
    tap(button(preview, R.drawable.btn_undo2));
    assertTrue(shown(app.fTitle));

    tap(button(app.fTitle, R.drawable.camera1));
    preview = ofType(app.fCamera, FrameLayout.class).get(0);
    // After a shot, the camera button gives way to a label and the check button appears; undo
    // brings the camera button back and removes the check button.
    tap(button(preview, R.drawable.btn_cam2));
    assertEquals("Picture has been taken", ShadowToast.getTextOfLatestToast());
    assertEquals("Preview", ofType(preview, TextView.class).get(0).getText().toString());
    assertNull(button(preview, R.drawable.btn_cam2));
    tap(button(preview, R.drawable.btn_undo2));
    assertNotNull(button(preview, R.drawable.btn_cam2));
    assertNull(button(preview, R.drawable.btn_check2));

    tap(button(preview, R.drawable.btn_cam2));
    // Check accepts the picture and opens the game with the _cam variants of the background and
    // body.
    tap(button(preview, R.drawable.btn_check2));
    assertTrue(shown(app.fGame));
    assertEquals(R.drawable.img_bg1_cam, id(app.fGame, BG));
    assertEquals(R.drawable.img_body1_cam, id(app.fGame, BODY));
    Scene.Sprite picture = app.fGame.Scene().getSprite(0);
    // Sprite 0 holds the picture, sized about 148 by 202 within a tolerance of 1.
    assertEquals(148, picture.rect.size().width(), 1);
    assertEquals(202, picture.rect.size().height(), 1);
    // The wait lets the scene draw before it is captured.
    idle(100);
    int seen = GraphicsUtility.Capture(app.fGame.Scene()).getPixel(
        (int) picture.rect.position().x() + 74, (int) picture.rect.position().y() + 150);
    // The pixel 74 across and 150 down from the picture's corner must be strongly blue, which
    // rests on the picture the camera shadow supplies.
    assertTrue(Color.blue(seen) > 200 && Color.red(seen) < 60 && Color.green(seen) < 60);
    tap(button(app.fGame, R.drawable.game_exit_btn));
    assertNotNull(button(app.fGame, R.drawable.ingamemenu_sd));
    // In camera mode the in-game menu offers saving to SD but no gallery.
    assertNull(button(app.fGame, R.drawable.ingamemenu_gallery));
  }

  @Test
  public void job16GalleryLoadsEditsAndDeletesEntries() {
    playDefault();
    saveToGallery("One");
    tap(button(app.fGallery, R.drawable.game_exit_btn));
    playDefault();
    tap(button(app.fGame, R.drawable.btn_random));
    // This is kept to check that loading entry Two restores the random background.
    int randomBg = id(app.fGame, BG);
    saveToGallery("Two");
    tap(button(app.fGallery, R.drawable.game_exit_btn));

    tap(button(app.fMenu, R.drawable.cover_gallery));
    assertTrue(shown(app.fGallery));
    // Opening the gallery from the menu selects nothing, so the name field is empty.
    assertEquals("", app.gallery_name.getText().toString());
    // Entries keep save order: index 0 is One and index 1 is Two.
    tap(items(app.galleryList).get(1));
    assertEquals("Two", app.gallery_name.getText().toString());
    assertEquals(randomBg, id(app.fGallery, BG));
    tap(items(app.galleryList).get(0));
    assertEquals("One", app.gallery_name.getText().toString());
    assertEquals(R.drawable.img_bg1, id(app.fGallery, BG));

    // Edit loads the selected entry into the game, eyes included.
    tap(app.gallery_edit);
    assertTrue(shown(app.fGame));
    assertEquals(R.drawable.img_bg1, id(app.fGame, BG));
    assertEquals(R.drawable.img_eyes1, id(app.fGame, EYES));
    tap(button(app.fGame, R.drawable.game_exit_btn));
    tap(button(app.fGame, R.drawable.ingamemenu_exit));

    tap(button(app.fMenu, R.drawable.cover_gallery));
    tap(items(app.galleryList).get(1));
    tap(app.gallery_delete);
    // No closes the delete prompt and keeps both entries.
    tap(button(app.fGallery, R.drawable.no1));
    assertNull(button(app.fGallery, R.drawable.delete_menu));
    assertEquals(2, items(app.galleryList).size());
    tap(app.gallery_delete);
    // Only the release of Yes deletes: a press that is cancelled leaves both entries.
    View yes = button(app.fGallery, R.drawable.yes1);
    touch(yes, MotionEvent.ACTION_DOWN);
    touch(yes, MotionEvent.ACTION_CANCEL);
    assertEquals(2, app.fGallery.Scene().getStackSize());
    // A full tap on Yes deletes the selected entry and clears the name field.
    tap(yes);
    assertEquals(1, items(app.galleryList).size());
    assertEquals("One", app.fGallery.Scene().getStackAt(0).Name);
    assertEquals("", app.gallery_name.getText().toString());
    tap(button(app.fGallery, R.drawable.game_exit_btn));
    assertTrue(shown(app.fMenu));

    // Delete right after saving removes the entry just saved, which the gallery shows.
    playDefault();
    saveToGallery("Three");
    tap(app.gallery_delete);
    tap(button(app.fGallery, R.drawable.yes1));
    assertEquals(1, app.fGallery.Scene().getStackSize());
    assertEquals("One", app.fGallery.Scene().getStackAt(0).Name);
    assertEquals(1, items(app.galleryList).size());
  }

  @Test
  public void job17GalleryTreasureOpensAndThrowsGems() {
    playDefault();
    openLists();
    pick(7, -1);
    openLists();
    saveToGallery("Box");
    // The gallery has its own treasure collider, separate from the game's.
    View collider = app.treasureColliderGallery;
    assertEquals(View.VISIBLE, collider.getVisibility());
    touch(collider, MotionEvent.ACTION_DOWN);
    assertEquals(5, ofType(app.fGallery, Gem.class).size());
    idle(2000);
    assertEquals(colourOf(R.drawable.treasure_box3),
        colourAt(app.fGallery, TREASURE, R.drawable.treasure_box3));
  }

  @Test
  public void job18BubblesRiseOnEveryFormAndATouchedOnePopsAndComesBack() {
    // The camera form is not counted here.
    for (IForm form : new IForm[] {app.fMenu, app.fTitle, app.fGame, app.fGallery}) {
      assertEquals(15, ofType(form, Bubble.class).size());
    }
    Bubble bubble = ofType(app.fMenu, Bubble.class).get(0);
    Animation rising = bubble.getAnimation();
    assertTrue(rising instanceof TranslateAnimation);
    touch(bubble, MotionEvent.ACTION_DOWN);
    // A touch replaces the rising animation with a 50 ms one.
    assertEquals(50, bubble.getAnimation().getDuration());
    idle(200);
    assertEquals(View.VISIBLE, bubble.getVisibility());
    assertTrue(bubble.getAnimation() instanceof TranslateAnimation);
    // After 200 ms the bubble is visible again and rising with a new animation object.
    assertNotEquals(rising, bubble.getAnimation());
  }

  @Test
  public void job19AdsAreRequestedShownWithTheFirstMenuPausedAndResumed() {
    ViewGroup ads = (ViewGroup) children(container()).get(1);
    List<AdBanner> banners = ofType(ads, AdBanner.class);
    for (AdBanner banner : banners) {
      // Each banner's text reports a received ad.
      assertTrue(banner.getText().toString().contains(" ad"));
    }
    // The activity's pause and resume reach every banner.
    controller.pause();
    for (AdBanner banner : banners) {
      assertTrue(banner.isPaused());
    }
    controller.resume();
    for (AdBanner banner : banners) {
      assertFalse(banner.isPaused());
    }
    tap(button(app.fMenu, R.drawable.cover_play));
    // Leaving the menu hides the whole ad layer.
    assertEquals(View.GONE, ads.getVisibility());
    AdMobWrapper wrapper = new AdMobWrapper(app, "publisher", "", AAdvertiseWrapper.Position.TOP);
    wrapper.setMinimumSize(320, 50);
    // The minimum size set on the wrapper shows up on its banner view.
    assertEquals(320, wrapper.getView().getMinimumWidth());
    assertEquals(50, wrapper.getView().getMinimumHeight());
  }

  @Test
  public void job20GalleryAndFacebookSessionAreKeptAcrossARestart() {
    playDefault();
    tap(button(app.fGame, R.drawable.game_exit_btn));
    tap(button(app.fGame, R.drawable.ingamemenu_fb));
    // The entry is saved after the upload, so both the session and the entry must survive the
    // restart.
    saveToGallery("Keep");
    restart();
    assertTrue(app.isFacebookSessionValid());
    assertEquals(1, app.fGallery.Scene().getStackSize());
    assertEquals("Keep", app.fGallery.Scene().getStackAt(0).Name);
    assertEquals(1, items(app.galleryList).size());
    tap(button(app.fMenu, R.drawable.cover_gallery));
    tap(items(app.galleryList).get(0));
    // Loading the kept entry restores its default background.
    assertEquals(R.drawable.img_bg1, id(app.fGallery, BG));
  }
}
