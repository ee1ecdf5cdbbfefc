/*
 * An AListView whose items sit in one horizontal row inside a HorizontalScrollView, with gravity
 * placing both the row and its items.
 */
package moko.view;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横にスクロールするSceneButtonのリストです。
 */
public abstract class HorizontalListView extends AListView {

	public HorizontalListView(Context context, int gravity) {
		super(context, gravity, new HorizontalScrollView(context),
				LinearLayout.HORIZONTAL);
	}
}
