/*
 * An abstract Activity base that builds a layered FrameLayout screen, switches between stacked
 * forms, shows a timed splash, keeps settings in a private SharedPreferences file, and manages
 * sound effects, a looping background track and a Facebook session. onCreate inflates the
 * container and adds the form layer. showSplash later lays an image over it and, after two
 * seconds, removes it and calls onContainerViewShowup. Subclasses fill in the abstract hooks and
 * choose what to save by overriding onSaveSetting, which onPause calls before committing. The
 * background track is driven by the muted flag, a delayed start posted on the main-thread Handler,
 * and the pause/resume lifecycle.
 */
package moko.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import moko.Utility;
import moko.android.R;
import moko.widget.FrameForm;
import moko.widget.IForm;
import stubs.facebook.Facebook;

/**
 * mokoフレームワークのActivityです。<br>
 * スプラッシュ、フォームの切り替え、設定、効果音と背景音、Facebookを受け持ちます。
 */
public abstract class MokoActivity extends Activity {

	/**
	 * フォームのレイアウトです。
	 */
	public enum ContentLayout {
		FRAME
	}

	/**
	 * フォームを切り替えるときのアニメーションです。
	 */
	public enum SwitchAnimation {
		ALPHA_TRANSITION
	}

	/** スプラッシュを表示する時間 */
	private static final int SPLASH_MILLIS = 2000;

	/** ALPHA_TRANSITIONの時間 */
	private static final int ALPHA_TRANSITION_MILLIS = 500;

	/** 設定のキー */
	private static final String SETTING_BACKSOUND_MUTED = "backsound.muted",
			SETTING_VIBRATION = "vibration",
			SETTING_FACEBOOK_TOKEN = "facebook.accessToken",
			SETTING_FACEBOOK_EXPIRES = "facebook.accessExpires";

	/** メインスレッドのHandler */
	private final Handler fHandler = new Handler(Looper.getMainLooper());

	/** コンテナ */
	private FrameLayout fContainer = null;

	/** フォームを入れるレイアウト */
	private FrameLayout fFormLayout = null;

	/** フォーム */
	private final ArrayList<FrameForm> fForms = new ArrayList<FrameForm>();

	/** スプラッシュ */
	private ImageView fSplash = null;

	/** 効果音 */
	private SoundPool fSoundPool = null;

	/** 背景音 */
	private MediaPlayer fBacksound = null;

	/** 背景音を鳴らし始めるまでの時間 */
	private int fBacksoundDelay = 0;

	/** 背景音を消しているかどうか */
	private boolean fBacksoundMuted = false;

	/** 振動するかどうか */
	private boolean fVibration = true;

	/** Facebook */
	private Facebook fFacebook = null;

	/** 背景音を鳴らし始める処理 */
	private final Runnable fStartBacksound = new Runnable() {
		@Override
		public void run() {
			if (fBacksound != null && !fBacksoundMuted && !fBacksound.isPlaying()) {
				fBacksound.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// R.layout.main must have a FrameLayout as its root, or the cast fails. It is inflated
		// with no parent, so setContentView below is what attaches it.
		fContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.main,
				null);
		fFormLayout = new FrameLayout(this);
		// The form layer is added before the splash and before MokoActivityAdvertise's ad
		// container, so those are drawn above the forms.
		fContainer.addView(fFormLayout, matchParent());
		setContentView(fContainer);
		// The hook runs at the end of onCreate, after setContentView, so subclasses can add forms
		// and views to the container there.
		onContainerViewCreated(fContainer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the track at once, without the playBacksound delay, when the activity returns
		// to the foreground.
		if (fBacksound != null && !fBacksoundMuted) {
			fBacksound.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Settings are saved on every pause. The subclass writes through onSaveSetting, and commit
		// then writes them synchronously.
		SharedPreferences.Editor editor = getSetting().edit();
		onSaveSetting(editor);
		editor.commit();
		// Cancels a delayed start still pending from playBacksound, so the track cannot begin
		// while paused.
		fHandler.removeCallbacks(fStartBacksound);
		if (fBacksound != null && fBacksound.isPlaying()) {
			fBacksound.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases both players and clears the fields, so later null checks, as in toggleBacksound
		// and fStartBacksound, skip them instead of touching released objects.
		if (fBacksound != null) {
			fBacksound.release();
			fBacksound = null;
		}
		if (fSoundPool != null) {
			fSoundPool.release();
			fSoundPool = null;
		}
		super.onDestroy();
	}

	/**
	 * コンテナを取得します。
	 */
	protected FrameLayout getContainer() {
		return fContainer;
	}

	/**
	 * MATCH_PARENTのレイアウトパラメータを作ります。
	 */
	protected static FrameLayout.LayoutParams matchParent() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * スプラッシュを表示します。onCreate()の後でonSplashBegin()が、しばらくしてonSplashFinish()が
	 * 呼び出されます。
	 */
	public void showSplash(int resID, int color) {
		// A new ImageView is made on each call. The splash fills the container, shows the image
		// unscaled in the centre, and its background colour covers the forms beneath.
		fSplash = new ImageView(this);
		fSplash.setImageResource(resID);
		fSplash.setScaleType(ImageView.ScaleType.CENTER);
		fSplash.setBackgroundColor(color);
		fContainer.addView(fSplash, matchParent());
		// The call is posted rather than made directly, so onSplashBegin runs after the current
		// message. For example, when showSplash is called from onContainerViewCreated, it runs
		// after onCreate returns.
		fHandler.post(new Runnable() {
			@Override
			public void run() {
				onSplashBegin();
			}
		});
		fHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashFinish();
			}
		}, SPLASH_MILLIS);
	}

	/**
	 * スプラッシュの表示中に呼び出されます。
	 */
	protected void onSplashBegin() {
	}

	/**
	 * スプラッシュを取り除きます。
	 */
	protected void onSplashFinish() {
		// Overrides must call super, because this is where onContainerViewShowup is triggered
		// after the splash.
		fContainer.removeView(fSplash);
		fSplash = null;
		onContainerViewShowup(fContainer);
	}

	/**
	 * フォームを追加します。フォームの名前は追加された順番(0から)で終わります。
	 */
	public IForm addForm(ContentLayout layout) {
		// ContentLayout.FRAME is the only layout: the form is a FrameLayout.
		FrameForm form = new FrameForm(this);
		// Index and name come from the count before adding, so forms are numbered 0, 1, 2… For
		// example, the third form gets index 2 and the name "Form2".
		form.setIndex(fForms.size());
		form.setName("Form" + fForms.size());
		// New forms stay hidden until activateForm selects them.
		form.setVisibility(View.GONE);
		fForms.add(form);
		fFormLayout.addView(form, matchParent());
		return form;
	}

	/**
	 * These overloads forward to the three-argument version through a virtual call, so a subclass
	 * override, as in MokoActivityAdvertise, handles them too.
	 */
	public void activateForm(IForm form) {
		activateForm(form, null, false);
	}

	public void activateForm(IForm form, boolean showAdvertise) {
		activateForm(form, null, showAdvertise);
	}

	public void activateForm(IForm form, SwitchAnimation animation) {
		activateForm(form, animation, false);
	}

	/**
	 * フォームだけを表示し、ほかのフォームを隠します。
	 * 
	 * @param showAdvertise
	 *            広告をこのフォームと一緒に表示するかどうか(MokoActivityAdvertise)
	 */
	public void activateForm(IForm form, SwitchAnimation animation,
			boolean showAdvertise) {
		// Forms are matched by reference, so a form not returned by addForm leaves every form
		// hidden. showAdvertise is not read here. The alpha fade runs only on the form being
		// shown, going from transparent to opaque over 500 ms.
		for (FrameForm each : fForms) {
			each.setVisibility((each == form) ? View.VISIBLE : View.GONE);
			if (each == form && animation == SwitchAnimation.ALPHA_TRANSITION) {
				AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
				alpha.setDuration(ALPHA_TRANSITION_MILLIS);
				each.startAnimation(alpha);
			}
		}
	}

	/**
	 * 設定を取得します。
	 */
	public SharedPreferences getSetting() {
		// The file name is the package name plus ".setting" in private mode, so the save in
		// onPause and loadSetting use the same store.
		return getSharedPreferences(getPackageName() + ".setting", MODE_PRIVATE);
	}

	/**
	 * 設定を読み込みます(onLoadSetting()が呼び出されます)。
	 */
	public void loadSetting() {
		onLoadSetting(getSetting());
	}

	/**
	 * loadSetting()で呼び出されます。
	 */
	public void onLoadSetting(SharedPreferences setting) {
	}

	/**
	 * 一時停止時に呼び出されます。書き込んだ設定はその後コミットされます。
	 */
	public void onSaveSetting(SharedPreferences.Editor editor) {
	}

	public void readBacksoundSetting(SharedPreferences setting) {
		// Mute defaults to off, and vibration to on, when no value has been saved.
		fBacksoundMuted = setting.getBoolean(SETTING_BACKSOUND_MUTED, false);
	}

	public void writeBacksoundSetting(SharedPreferences.Editor editor) {
		editor.putBoolean(SETTING_BACKSOUND_MUTED, fBacksoundMuted);
	}

	public void readVibrationSetting(SharedPreferences setting) {
		fVibration = setting.getBoolean(SETTING_VIBRATION, true);
	}

	public void writeVibrationSetting(SharedPreferences.Editor editor) {
		editor.putBoolean(SETTING_VIBRATION, fVibration);
	}

	/**
	 * Facebookのセッションを読み込みます。initFacebook()の後に呼び出します。
	 */
	public void readFacebookSetting(SharedPreferences setting) {
		// Does nothing before initFacebook. A missing token reads as null and a missing expiry as
		// 0.
		if (fFacebook != null) {
			fFacebook.setAccessToken(setting.getString(SETTING_FACEBOOK_TOKEN, null));
			fFacebook.setAccessExpires(setting.getLong(SETTING_FACEBOOK_EXPIRES, 0));
		}
	}

	public void writeFacebookSetting(SharedPreferences.Editor editor) {
		// Like the reader, this writes nothing before initFacebook.
		if (fFacebook != null) {
			editor.putString(SETTING_FACEBOOK_TOKEN, fFacebook.getAccessToken());
			editor.putLong(SETTING_FACEBOOK_EXPIRES, fFacebook.getAccessExpires());
		}
	}

	/**
	 * 効果音のSoundPoolを作ります。
	 */
	@SuppressWarnings("deprecation")
	public void setSoundPool() {
		// Up to 8 effects can play at once on the music stream. The last argument is the
		// sample-rate quality, 0 here.
		fSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	}

	public SoundPool getSoundPool() {
		return fSoundPool;
	}

	/**
	 * 繰り返し鳴らす背景音を設定します。
	 * 
	 * @param delayMillis
	 *            playBacksound()から鳴り始めるまでの時間
	 */
	public void setBacksound(int rawID, int delayMillis) {
		// A track set earlier is released before it is replaced.
		if (fBacksound != null) {
			fBacksound.release();
		}
		// MediaPlayer.create returns null when the resource cannot be played. The field then stays
		// null, so play, toggle and the lifecycle calls skip the track, while the delay is still
		// stored.
		fBacksound = MediaPlayer.create(this, rawID);
		fBacksoundDelay = delayMillis;
		if (fBacksound == null) {
			Utility.Log.Error("MokoActivity.setBacksound(rawID=" + rawID
					+ "), MediaPlayer.create() FAIL!");
		} else {
			// Looping makes the track repeat until it is paused or released.
			fBacksound.setLooping(true);
		}
	}

	/**
	 * 背景音を鳴らします。消しているときは鳴らしません。
	 */
	public void playBacksound() {
		// Each call posts a start after fBacksoundDelay ms. fStartBacksound re-checks mute and
		// isPlaying when it fires, so repeated calls do not restart a playing track. For example,
		// with a delay of 1000, calling at t=0 starts the track at about t=1000 unless it is muted
		// or the activity pauses first.
		fHandler.postDelayed(fStartBacksound, fBacksoundDelay);
	}

	/**
	 * 背景音を消す・鳴らすを切り替えます。
	 */
	public void toggleBacksound() {
		// The flag flips even when no track is loaded, so the choice is still saved by
		// writeBacksoundSetting.
		fBacksoundMuted = !fBacksoundMuted;
		if (fBacksound == null) {
			return;
		}
		if (fBacksoundMuted) {
			// Muting also cancels a pending delayed start. Unmuting starts the track at once
			// instead of waiting for the delay.
			fHandler.removeCallbacks(fStartBacksound);
			if (fBacksound.isPlaying()) {
				fBacksound.pause();
			}
		} else {
			fBacksound.start();
		}
	}

	public boolean isBacksoundMuted() {
		return fBacksoundMuted;
	}

	/**
	 * Facebookを使えるようにします。
	 * 
	 * @param iconResID
	 *            ログオン画面のアイコン(stubsのスタンドインは画面を出しません)
	 */
	public void initFacebook(String appID, int iconResID) {
		// The session object is given a File named "facebook" in the app's private files
		// directory.
		fFacebook = new Facebook(appID, new File(getFilesDir(), "facebook"));
	}

	public boolean isFacebookSessionValid() {
		return fFacebook != null && fFacebook.isSessionValid();
	}

	/**
	 * Facebookへログオンします。セッションは設定に保存されます。
	 */
	public void facebookLogon() {
		// initFacebook must be called first, because fFacebook is used here, and in
		// uploadFacebookPhoto, without a null check.
		fFacebook.authorize();
	}

	/**
	 * 写真をJPEGでFacebookへアップロードします。終わるとonFacebookUploadPhotoComplete()が呼び出されます。
	 */
	public void uploadFacebookPhoto(Bitmap bitmap) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The bitmap is compressed at JPEG quality 90 into memory, and the whole byte array is
		// uploaded.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		fFacebook.uploadPhoto(jpeg.toByteArray(), new Facebook.UploadListener() {
			@Override
			public void onComplete(final String uploadedAt) {
				// The hook is moved onto the UI thread, whatever thread the listener is called on,
				// so subclasses can update views inside it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onFacebookUploadPhotoComplete(uploadedAt);
					}
				});
			}

			@Override
			public void onError(String message) {
				// Failures are only logged, and onFacebookUploadPhotoComplete is not called on
				// error.
				Utility.Log.Error("MokoActivity.uploadFacebookPhoto() FAIL! "
						+ message);
			}
		});
	}

	/**
	 * アイコン、タイトル、メッセージと閉じるボタンのダイアログを表示します。
	 */
	public void showAboutDialog(int iconResID, String title, String closeLabel,
			String message) {
		// The negative button has a null listener, so pressing it simply dismisses the dialog.
		new AlertDialog.Builder(this).setIcon(iconResID).setTitle(title)
				.setMessage(message).setNegativeButton(closeLabel, null).show();
	}

	/**
	 * ファイルがクリックされたときに呼び出されます。
	 */
	public abstract void onFileCliked(File file);

	/**
	 * Facebookのアカウントを取得したときに呼び出されます。
	 */
	public abstract void onFacebookRequestAccountComplete(String accountName);

	/**
	 * Facebookへ写真をアップロードしたときに呼び出されます。
	 */
	public abstract void onFacebookUploadPhotoComplete(String uploadedAt);

	/**
	 * Facebookのウォール投稿を削除したときに呼び出されます。
	 */
	public abstract void onFacebookDeleteWallPostFeed();

	/**
	 * onCreate()でコンテナが作られたときに呼び出されます。
	 */
	protected abstract void onContainerViewCreated(FrameLayout container);

	/**
	 * スプラッシュが終わってコンテナが表示されたときに呼び出されます。
	 */
	protected abstract void onContainerViewShowup(FrameLayout container);
}
