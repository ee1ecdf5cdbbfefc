/*
 * An image button that, on each click, plays an optional tap sound from a shared SoundPool, flips
 * between ACTIVE and INACTIVE when its style is SWITCH, and then calls the overridable clicked()
 * hook with itself. setState() swaps the background to the image stored for the new state and
 * skips zero resource IDs, so a state's image must be set before that state for the image to
 * appear. The sound depends on call order: setSound() loads nothing unless setSoundPool() was
 * called first. The list index can be written only inside the package but can be read by any
 * caller.
 */
package moko.view;

import android.content.Context;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;

/**
 * タップで音を鳴らし、clicked()を呼び出すボタンです。<br>
 * SWITCHスタイルではタップのたびに状態と画像が切り替わります。
 */
public class SceneButton extends ImageView {

	/**
	 * ボタンのスタイルです。
	 */
	public static final class Style {

		private Style() {
		}

		public enum Enum {
			NORMAL, SWITCH
		}
	}

	/**
	 * ボタンの状態です。
	 */
	public static final class State {

		private State() {
		}

		public enum Enum {
			ACTIVE, INACTIVE
		}
	}

	/** スタイル */
	private Style.Enum fStyle = Style.Enum.NORMAL;

	/** 状態 */
	private State.Enum fState = State.Enum.ACTIVE;

	/** 状態ごとの画像のリソースID(0はなし) */
	private int fActiveImage = 0, fInactiveImage = 0;

	/** リストの中の位置 */
	private int fIndex = 0;

	/** タップ音 */
	private SoundPool fSoundPool = null;

	/** タップ音のID(0はなし) */
	private int fSoundID = 0;

	public SceneButton(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound();
				// The state flips before clicked() runs, so an override of clicked() already sees
				// the new state, e.g. ACTIVE before the tap reads INACTIVE inside the hook.
				if (fStyle == Style.Enum.SWITCH) {
					setState((fState == State.Enum.ACTIVE) ? State.Enum.INACTIVE
							: State.Enum.ACTIVE);
				}
				clicked(SceneButton.this);
			}
		});
	}

	/**
	 * タップされたときに呼び出されます。
	 */
	public void clicked(SceneButton sceneButton) {
	}

	public void setSoundPool(SoundPool soundPool) {
		fSoundPool = soundPool;
	}

	/**
	 * タップ音を設定します。setSoundPool()の後に呼び出します。
	 */
	public void setSound(int rawID) {
		if (fSoundPool != null) {
			// The ID returned by load() is what playSound() later passes to play(); without a
			// pool, fSoundID stays 0 and taps stay silent.
			fSoundID = fSoundPool.load(getContext(), rawID, 1);
		}
	}

	/**
	 * タップ音を鳴らします。
	 */
	private void playSound() {
		if (fSoundPool != null && fSoundID != 0) {
			// Plays at full volume on both channels, with priority 0, no loop and normal rate.
			fSoundPool.play(fSoundID, 1, 1, 0, 0, 1);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setStyle(Style.Enum style) {
		fStyle = style;
	}

	public void setActiveImage(int resID) {
		fActiveImage = resID;
	}

	public void setInactiveImage(int resID) {
		fInactiveImage = resID;
	}

	/**
	 * 状態を設定し、その状態の画像があれば表示します。
	 */
	public void setState(State.Enum state) {
		fState = state;
		int image = (state == State.Enum.ACTIVE) ? fActiveImage : fInactiveImage;
		// A zero image still changes the state but leaves the current background in place.
		if (image != 0) {
			setBackgroundResource(image);
		}
	}

	/**
	 * リストの中の位置を取得します。
	 */
	public int getIndex() {
		return fIndex;
	}

	void setIndex(int index) {
		fIndex = index;
	}
}
