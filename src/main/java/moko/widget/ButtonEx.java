/*
 * A SceneButton whose background follows the finger: a down touch shows the pressed image, and an
 * up or cancel touch shows the normal image. Each event is then passed on to the inherited touch
 * handling, which raises the click. That keeps the sound, the SWITCH flip and the clicked() hook
 * working on release.
 */
package moko.widget;

import android.content.Context;
import android.view.MotionEvent;

import moko.view.SceneButton;

/**
 * 押されている間だけ押下画像を表示するボタンです。
 */
public class ButtonEx extends SceneButton {

	/**
	 * ボタンの表示状態です。
	 */
	public enum State {
		NORMAL, PRESSED
	}

	/** 通常画像と押下画像のリソースID(0はなし) */
	private int fNormalImage = 0, fPressedImage = 0;

	/**
	 * Both images stay 0 here, so touches never change the background.
	 */
	public ButtonEx(Context context) {
		super(context);
	}

	/**
	 * @param normalResID
	 *            通常画像
	 * @param pressedResID
	 *            押下画像
	 * @param state
	 *            最初の表示状態
	 */
	public ButtonEx(Context context, int normalResID, int pressedResID,
			State state) {
		super(context);
		fNormalImage = normalResID;
		fPressedImage = pressedResID;
		showState(state);
	}

	private void showState(State state) {
		int image = (state == State.PRESSED) ? fPressedImage : fNormalImage;
		// A zero resource ID means no image, so the current background stays.
		if (image != 0) {
			setBackgroundResource(image);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			showState(State.PRESSED);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showState(State.NORMAL);
			break;
		default:
			break;
		}
		// Passing the event on after the image swap keeps the click on release; a cancelled press
		// shows the normal image and raises no click.
		return super.onTouchEvent(event);
	}
}
