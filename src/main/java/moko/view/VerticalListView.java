/*
 * Passes a new ScrollView and vertical orientation to AListView, so subclasses choose only the
 * gravity.
 */
package moko.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 縦にスクロールするSceneButtonのリストです。
 */
public abstract class VerticalListView extends AListView {

	public VerticalListView(Context context, int gravity) {
		super(context, gravity, new ScrollView(context), LinearLayout.VERTICAL);
	}
}
