/*
 * A custom View that draws its sprites in list order, so later sprites cover earlier ones. Each
 * sprite is drawn from its current bitmap or, while playing, from a timed sequence of layer
 * bitmaps. The view measures itself from the largest bitmap seen and, when continuous rendering is
 * on, redraws at the shortest interval of any animating sprite. Snapshots of sprite bitmap IDs,
 * positions and visibility can be pushed onto a bounded list of named stacks, applied back to
 * sprites, copied between scenes, and serialized into SharedPreferences.
 */
package moko.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import moko.Utility;
import moko.graphics.coordinates.RectF;
import moko.graphics.coordinates.SizeI;

/**
 * スプライトを描画するViewです。<br>
 * スプライトはインデックス順に、それぞれのrectの位置へ描画されます。スプライトの並びは名前付きのスタックへ
 * 積んで、後で読み戻したり設定へ保存したりできます。
 */
public class Scene extends View {

	/** 設定のキーのプレフィクス */
	private static final String SETTING_PREFIX = "Scene.stack.";

	/** スプライト */
	private final ArrayList<Sprite> fSprites = new ArrayList<Sprite>();

	/** スプライトのスタック */
	private final ArrayList<Stack> fStacks = new ArrayList<Stack>();

	/** 読み込まれたビットマップの最大サイズ */
	private final SizeI fMaxBitmapSize = new SizeI(0, 0);

	/** レイヤー再生中に描画し続けるかどうか */
	private boolean fContinuesRendering = false;

	/** スプライトへのタッチを受け取るかどうか */
	private boolean fSpriteTouchEnabled = true;

	public Scene(Context context) {
		super(context);
	}

	/**
	 * スプライトを追加します。
	 * 
	 * @return 追加されたスプライト
	 */
	public Sprite addSprite(float x, float y) {
		// The index is the sprite count before adding, which matches the sprite's place in the
		// list. The sprite has no bitmap yet, so nothing is drawn for it.
		Sprite sprite = new Sprite(this, fSprites.size());
		sprite.rect.setPosition(x, y);
		fSprites.add(sprite);
		return sprite;
	}

	public int getSpriteCount() {
		return fSprites.size();
	}

	public Sprite getSprite(int index) {
		return fSprites.get(index);
	}

	/**
	 * すべてのスプライトのビットマップを空にします。
	 */
	public void resetSpriteToNull() {
		for (Sprite sprite : fSprites) {
			// Only bitmaps and rect sizes are cleared. fMaxBitmapSize keeps its largest values, so
			// the measured size does not shrink.
			sprite.clearBitmap();
		}
	}

	/**
	 * レイヤーを再生しているスプライトがある間、描画し続けます。
	 */
	public void enableContinuesRendering() {
		fContinuesRendering = true;
		// invalidate triggers the first onDraw, which then reschedules itself while any sprite is
		// animating.
		invalidate();
	}

	/**
	 * スプライトへのタッチを受け取らないようにします。
	 */
	public void disableSpriteTouchListener() {
		fSpriteTouchEnabled = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses the largest bitmap size when the parent allows it and the parent's
		// limit otherwise. Before any bitmap is loaded, the wanted size is 0x0.
		setMeasuredDimension(
				resolveSize(fMaxBitmapSize.width(), widthMeasureSpec),
				resolveSize(fMaxBitmapSize.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		int nextFrame = 0;
		for (Sprite sprite : fSprites) {
			sprite.draw(canvas, now);
			if (sprite.isAnimating(now)
					&& (nextFrame == 0 || sprite.fPlayInterval < nextFrame)) {
				nextFrame = sprite.fPlayInterval;
			}
		}
		// Without enableContinuesRendering, one frame is drawn per invalidate, so an animation
		// shows whichever layer is current at that moment.
		if (fContinuesRendering && nextFrame > 0) {
			postInvalidateDelayed(nextFrame);
		}
	}

	/**
	 * 表示中のスプライトに当たったタッチを受け取ります。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (fSpriteTouchEnabled) {
			for (Sprite sprite : fSprites) {
				// A hit needs a shown sprite with a current bitmap whose rect contains the point.
				// Returning true takes the gesture; otherwise the event goes to View's default
				// handling.
				if (sprite.fShown && sprite.fcurrentBitmap != null
						&& sprite.rect.contains(event.getX(), event.getY())) {
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * fromのスプライトの並びを名前付きでスタックへ積みます。
	 * 
	 * @param max
	 *            保持するスタックの最大数。超えた分は古いものから捨てます。
	 */
	public void addSpriteListToStack(Scene from, String name, int max) {
		// Only each sprite's resource ID, position and shown flag are recorded. A bitmap set
		// through copyBitmap has ID 0, so its pixels are not kept. from may be this same scene.
		ArrayList<SpriteState> states = new ArrayList<SpriteState>();
		for (Sprite sprite : from.fSprites) {
			states.add(new SpriteState(sprite));
		}
		fStacks.add(new Stack(name, states));
		// The oldest stacks are dropped first. With max 3 and three stacks, adding a fourth
		// removes index 0. A max of 0 or less empties the list, including the new stack.
		while (fStacks.size() > max) {
			fStacks.remove(0);
		}
	}

	public int getStackSize() {
		return fStacks.size();
	}

	public Stack getStackAt(int index) {
		return fStacks.get(index);
	}

	/**
	 * スタックのスプライトの並びをこのシーンへ読み込みます。範囲外のインデックスは無視します。
	 */
	public void loadFromStack(int index) {
		if (index < 0 || index >= fStacks.size()) {
			Utility.Log.Error("Scene.loadFromStack(index=" + index
					+ "), no such stack");
			return;
		}
		ArrayList<SpriteState> states = fStacks.get(index).fStates;
		// Only the first min(stack size, sprite count) sprites change. For example, a 5-sprite
		// stack applied to 3 sprites sets sprites 0 to 2, and their visibility is restored too.
		for (int i = 0; i < Math.min(states.size(), fSprites.size()); i++) {
			states.get(i).applyTo(fSprites.get(i), true);
		}
		postInvalidate();
	}

	/**
	 * スタックを削除します。範囲外のインデックス(選択なしの-1など)は無視します。
	 */
	public void removeStackSpriteAt(int index) {
		if (index >= 0 && index < fStacks.size()) {
			fStacks.remove(index);
		}
	}

	/**
	 * fromのスプライトのビットマップと位置をこのシーンへ写します。
	 * 
	 * @param withVisibility
	 *            表示・非表示も写すかどうか
	 */
	public void assignSpriteFromScene(Scene from, boolean withVisibility) {
		for (int i = 0; i < Math.min(from.fSprites.size(), fSprites.size()); i++) {
			// A temporary SpriteState makes this follow the same rules as stacks: resource ID,
			// position and, optionally, visibility.
			new SpriteState(from.fSprites.get(i)).applyTo(fSprites.get(i),
					withVisibility);
		}
		postInvalidate();
	}

	/**
	 * すべてのスタックを設定へ書き込みます。
	 */
	public void saveStacksToSetting(SharedPreferences.Editor editor) {
		// The keys are "Scene.stack.count", then "Scene.stack.<i>.name" and
		// "Scene.stack.<i>.sprites". The sprites value joins each SpriteState's text with ';', as
		// in "5:10.0:20.0:true;0:0.0:0.0:false".
		editor.putInt(SETTING_PREFIX + "count", fStacks.size());
		for (int i = 0; i < fStacks.size(); i++) {
			StringBuilder sprites = new StringBuilder();
			for (SpriteState state : fStacks.get(i).fStates) {
				if (sprites.length() > 0) {
					sprites.append(';');
				}
				sprites.append(state.toString());
			}
			editor.putString(SETTING_PREFIX + i + ".name", fStacks.get(i).Name);
			editor.putString(SETTING_PREFIX + i + ".sprites", sprites.toString());
		}
	}

	/**
	 * 設定からすべてのスタックを読み込みます。今のスタックは置き換えられます。
	 */
	public void loadStacksFromSetting(SharedPreferences setting) {
		// Entries are read only up to the saved count, so keys left over from an earlier, longer
		// save are ignored.
		fStacks.clear();
		int count = setting.getInt(SETTING_PREFIX + "count", 0);
		for (int i = 0; i < count; i++) {
			ArrayList<SpriteState> states = new ArrayList<SpriteState>();
			String sprites = setting.getString(SETTING_PREFIX + i + ".sprites", "");
			// An empty string splits into one empty piece, which the length check skips, giving a
			// stack with no states.
			for (String state : sprites.split(";")) {
				if (state.length() > 0) {
					states.add(SpriteState.parse(state));
				}
			}
			fStacks.add(new Stack(setting.getString(SETTING_PREFIX + i + ".name", ""),
					states));
		}
	}

	void updateMaxBitmapSize(int width, int height) {
		// The size only grows. For example, 100x50 followed by 80x120 gives 100x120.
		fMaxBitmapSize.set(Math.max(width, fMaxBitmapSize.width()),
				Math.max(height, fMaxBitmapSize.height()));
	}

	/**
	 * 名前付きのスプライトの並びです。
	 */
	public static class Stack {

		/** スタックの名前 */
		public final String Name;

		/**
		 * The list is stored as given, and every caller here builds a new list for each stack.
		 */
		private final ArrayList<SpriteState> fStates;

		Stack(String name, ArrayList<SpriteState> states) {
			Name = name;
			fStates = states;
		}
	}

	/**
	 * スタックに積まれる1つのスプライトの状態(ビットマップID、位置、表示)です。
	 */
	private static class SpriteState {

		private final int fBitmapID;

		private final float fX, fY;

		private final boolean fShown;

		SpriteState(int bitmapID, float x, float y, boolean shown) {
			fBitmapID = bitmapID;
			fX = x;
			fY = y;
			fShown = shown;
		}

		SpriteState(Sprite sprite) {
			// Records the sprite's values at this moment, so later changes to the sprite do not
			// affect this state.
			this(sprite.fcurrentBitmapID, sprite.rect.position().x(),
					sprite.rect.position().y(), sprite.fShown);
		}

		static SpriteState parse(String text) {
			// Expects the four fields written by toString, in that order. Malformed text makes
			// parseInt or parseFloat throw NumberFormatException.
			String[] values = text.split(":");
			return new SpriteState(Integer.parseInt(values[0]),
					Float.parseFloat(values[1]), Float.parseFloat(values[2]),
					Boolean.parseBoolean(values[3]));
		}

		void applyTo(Sprite sprite, boolean withVisibility) {
			// loadBitmap also stops any layer animation on the sprite.
			sprite.loadBitmap(fBitmapID);
			sprite.rect.setPosition(fX, fY);
			if (withVisibility) {
				sprite.fShown = fShown;
			}
		}

		@Override
		public String toString() {
			// For example, ID 5 at (10, 20.5) and shown gives "5:10.0:20.5:true". Float.toString
			// output parses back to the same value.
			return fBitmapID + ":" + fX + ":" + fY + ":" + fShown;
		}
	}

	/**
	 * アニメーションの1コマです。
	 */
	public static class Layer {

		private final Bitmap fBitmap;

		private final int fMillis;

		/**
		 * A layer pairs a bitmap with how long that bitmap is shown within one cycle.
		 */
		Layer(Bitmap bitmap, int millis) {
			fBitmap = bitmap;
			fMillis = millis;
		}
	}

	/**
	 * シーンに描画されるスプライトです。
	 */
	public static class Sprite {

		/** 位置とサイズ */
		public final RectF rect = new RectF();

		/** 今のビットマップ */
		Bitmap fcurrentBitmap = null;

		/** 今のビットマップのリソースID(なければ0) */
		int fcurrentBitmapID = 0;

		/** リソース */
		final Resources fResource;

		/** 所属するシーン */
		final Scene fScene;

		/** シーン内のインデックス */
		private final int fIndex;

		/** 表示するかどうか */
		private boolean fShown = true;

		/** アニメーションのレイヤー */
		private final ArrayList<Layer> fLayers = new ArrayList<Layer>();

		/** レイヤーを再生中か(回数再生の後は最後のレイヤーを保持) */
		private boolean fPlaying = false;

		/** 再生開始のtick */
		private long fPlayStart = 0;

		/** 再描画の間隔 */
		private int fPlayInterval = 0;

		/** 再生回数(0は無限) */
		private int fPlayCount = 0;

		Sprite(Scene scene, int index) {
			fScene = scene;
			// Keeps the scene's Resources for decoding layers and for resolving bitmap names in
			// getBitmapString.
			fResource = scene.getResources();
			fIndex = index;
		}

		public int getIndex() {
			return fIndex;
		}

		/**
		 * リソースIDのビットマップを読み込みます。再生中のレイヤーは止まります。
		 */
		public void loadBitmap(int resID) {
			fPlaying = false;
			// SpriteSetBitmapTask is run directly, so loading happens on the caller's thread
			// before loadBitmap returns.
			new SpriteSetBitmapTask(this, resID).run();
		}

		/**
		 * ビットマップを空にします。再生中のレイヤーは止まります。
		 */
		public void clearBitmap() {
			fPlaying = false;
			fcurrentBitmap = null;
			fcurrentBitmapID = 0;
			// A 0x0 rect makes contains() false, so the sprite no longer takes touches.
			rect.size().clear();
			fScene.postInvalidate();
		}

		/**
		 * ビットマップの複製を持ちます。元のビットマップは呼び出し側が解放できます。
		 */
		public void copyBitmap(Bitmap bitmap) {
			fPlaying = false;
			// The copy is an immutable ARGB_8888 bitmap. The rect takes its size, and the scene's
			// maximum size grows if needed.
			fcurrentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			fcurrentBitmapID = 0;
			rect.setSize(fcurrentBitmap.getWidth(), fcurrentBitmap.getHeight());
			internalUpdateMaxBitmapSize(fcurrentBitmap.getWidth(),
					fcurrentBitmap.getHeight());
			fScene.postInvalidate();
		}

		public int getBitmapId() {
			return fcurrentBitmapID;
		}

		/**
		 * ビットマップのリソースのパス(res/drawable-mdpi-v4/img_bg2.pngなど)を取得します。
		 * 
		 * @return パス。リソースのビットマップがなければ"EMPTY"
		 */
		public String getBitmapString() {
			return (fcurrentBitmapID <= 0) ? "EMPTY" : fResource
					.getString(fcurrentBitmapID);
		}

		public void show() {
			fShown = true;
			// Because postInvalidate is used, show and hide can be called from any thread.
			fScene.postInvalidate();
		}

		public void hide() {
			fShown = false;
			fScene.postInvalidate();
		}

		/**
		 * msミリ秒表示されるレイヤーを作ります。
		 */
		public Layer createLayer(int resID, int ms) {
			// The resource is decoded now. If decoding yields null, draw skips that layer's
			// frames.
			return new Layer(BitmapFactory.decodeResource(fResource, resID), ms);
		}

		public void addLayer(Layer layer) {
			// Layers added during play join the timing at once, because the cycle length is summed
			// again on every frame.
			fLayers.add(layer);
		}

		public void removeAllLayers() {
			fLayers.clear();
			fPlaying = false;
		}

		/**
		 * レイヤーを繰り返し再生します。
		 * 
		 * @param interval
		 *            再描画の間隔(ミリ秒)
		 */
		public void play(int interval) {
			play(interval, 0);
		}

		/**
		 * レイヤーをcount回再生し、その後は最後のレイヤーを表示し続けます。
		 */
		public void play(int interval, int count) {
			// Playing starts only if there are layers, which keeps bitmapAt from reading the last
			// entry of an empty list. interval is clamped to at least 1 ms, so 0 becomes 1.
			fPlaying = !fLayers.isEmpty();
			fPlayStart = SystemClock.uptimeMillis();
			fPlayInterval = Math.max(1, interval);
			fPlayCount = count;
			fScene.postInvalidate();
		}

		void internalUpdateMaxBitmapSize(int width, int height) {
			fScene.updateMaxBitmapSize(width, height);
		}

		private int totalMillis() {
			int total = 0;
			for (Layer layer : fLayers) {
				total += layer.fMillis;
			}
			return total;
		}

		boolean isAnimating(long now) {
			// A count of 0 or less repeats forever. Otherwise the run lasts total × count; for
			// example, layers of 100 and 200 ms played twice animate for 600 ms. The long cast
			// keeps that product from overflowing int.
			return fPlaying
					&& (fPlayCount <= 0 || now - fPlayStart < (long) totalMillis()
							* fPlayCount);
		}

		/**
		 * 時刻nowに表示するビットマップを取得します。
		 */
		Bitmap bitmapAt(long now) {
			if (!fPlaying) {
				return fcurrentBitmap;
			}
			int total = totalMillis();
			// After a counted run ends, or when every layer lasts 0 ms, the last layer stays on
			// screen.
			if (!isAnimating(now) || total <= 0) {
				return fLayers.get(fLayers.size() - 1).fBitmap;
			}
			// The position within the current cycle picks the layer. With layers of 100 and 200
			// ms, 450 ms after start gives 450 % 300 = 150, which passes the first layer (150 −
			// 100 = 50) and lands in the second.
			long time = (now - fPlayStart) % total;
			for (Layer layer : fLayers) {
				if (time < layer.fMillis) {
					return layer.fBitmap;
				}
				time -= layer.fMillis;
			}
			return fLayers.get(fLayers.size() - 1).fBitmap;
		}

		void draw(Canvas canvas, long now) {
			Bitmap bitmap = fShown ? bitmapAt(now) : null;
			if (bitmap != null) {
				// The bitmap is drawn unscaled at the rect position; the rect size is not used for
				// drawing.
				canvas.drawBitmap(bitmap, rect.position().x(), rect.position().y(),
						null);
			}
		}
	}
}
