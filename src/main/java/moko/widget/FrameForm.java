/*
 * A FrameLayout form whose first child is a Scene filling the whole form, so views added later
 * draw above it. The name and index are plain stored values, and getIndexString() gives the index
 * in decimal, e.g. "3".
 */
package moko.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import moko.view.Scene;

/**
 * FrameLayoutのフォームです。Sceneが一番下の子として全体に広がります。
 */
public class FrameForm extends FrameLayout implements IForm {

	/** シーン */
	private final Scene fScene;

	/** フォームの名前 */
	private String fName = null;

	/** フォームの順番 */
	private int fIndex = 0;

	public FrameForm(Context context) {
		super(context);
		fScene = new Scene(context);
		addView(fScene, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public Scene Scene() {
		return fScene;
	}

	@Override
	public String getName() {
		return fName;
	}

	@Override
	public void setName(String value) {
		fName = value;
	}

	@Override
	public String getIndexString() {
		return String.valueOf(fIndex);
	}

	@Override
	public int getIndex() {
		return fIndex;
	}

	@Override
	public void setIndex(int index) {
		fIndex = index;
	}
}
