/*
 * The form contract: a readable item with one Scene, plus the View methods callers use to add
 * children and set backgrounds.
 */
package moko.widget;

import android.view.View;

import moko.Utility;
import moko.view.Scene;

/**
 * Activityに表示されるフォームです。フォームはそれぞれSceneを1つ持ちます。
 */
public interface IForm extends Utility.Readable.IReadable {

	/**
	 * フォームのSceneを取得します。
	 */
	Scene Scene();

	void addView(View child);

	void removeView(View child);

	void setBackgroundResource(int resID);

	void setBackgroundColor(int color);
}
