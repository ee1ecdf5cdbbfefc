/*
 * A FrameLayout wrapping a scroll view whose single LinearLayout holds SceneButton items built
 * from drawable resources. Each item's index equals its position in the container, kept in step
 * when items are removed, and at most one item is ACTIVE while the rest are INACTIVE. A tap first
 * moves the active state to the tapped item, then calls the subclass's onItemClicked with the
 * index that was active before.
 */
package moko.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * SceneButtonの項目を並べるスクロールリストです。<br>
 * 項目をタップすると、その項目がアクティブになってからonItemClicked()が呼び出されます。
 * 横と縦のリストはスクロールするViewと並びの向きだけが違います。
 */
public abstract class AListView extends FrameLayout {

	/** 項目を並べるコンテナ */
	private final LinearLayout fContainer;

	/** 項目のレイアウトパラメータ */
	private LinearLayout.LayoutParams fItemsParams = null;

	/** アクティブな項目(-1はなし) */
	private int fActiveItemIndex = -1;

	/**
	 * @param scroller
	 *            コンテナを入れるスクロールView
	 * @param orientation
	 *            項目の並び(LinearLayout.HORIZONTAL / VERTICAL)
	 */
	AListView(Context context, int gravity, FrameLayout scroller,
			int orientation) {
		// The constructor is package-private, so only subclasses in this package, such as
		// HorizontalListView, can supply the scroller.
		super(context);
		fContainer = new LinearLayout(context);
		fContainer.setOrientation(orientation);
		scroller.addView(fContainer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		addView(scroller, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This must follow the scroller.addView call above. setContainerGravity casts the
		// container's FrameLayout.LayoutParams, which exist only after the container has been
		// added.
		setContainerGravity(gravity);
	}

	/**
	 * 項目がタップされたときに呼び出されます。itemはすでにアクティブです。
	 * 
	 * @param lastActiveItemIndex
	 *            それまでアクティブだった項目(-1はなし)
	 */
	public abstract void onItemClicked(SceneButton item, int lastActiveItemIndex);

	/**
	 * 項目の寄せ方を設定します。
	 */
	public void setContainerGravity(int gravity) {
		// Sets both how items align inside the container and where the container sits inside the
		// scroller.
		fContainer.setGravity(gravity);
		((FrameLayout.LayoutParams) fContainer.getLayoutParams()).gravity = gravity;
		fContainer.requestLayout();
	}

	public void setContainerPadding(int left, int top, int right, int bottom) {
		fContainer.setPadding(left, top, right, bottom);
	}

	/**
	 * 項目のレイアウトパラメータを設定します。今ある項目とこれから追加する項目に使われます。
	 */
	public void setItemsParams(LinearLayout.LayoutParams params) {
		fItemsParams = params;
		for (int i = 0; i < fContainer.getChildCount(); i++) {
			// Each child gets its own copy, so items never share one params object.
			fContainer.getChildAt(i).setLayoutParams(
					new LinearLayout.LayoutParams(params));
		}
	}

	public void addItems(int[] resIDs) {
		for (int resID : resIDs) {
			addItem(resID);
		}
	}

	/**
	 * 画像のリソースIDで項目を追加します。
	 */
	public void addItem(int resID) {
		SceneButton item = new SceneButton(getContext()) {
			@Override
			public void clicked(SceneButton sceneButton) {
				// The previous index is read before setActiveItemIndex changes it. For example,
				// tapping item 2 while item 0 is active calls onItemClicked(item 2, 0).
				int last = fActiveItemIndex;
				setActiveItemIndex(sceneButton.getIndex());
				onItemClicked(sceneButton, last);
			}
		};
		item.setBackgroundResource(resID);
		// The index is the child count before adding, so items are numbered 0, 1, 2… in order of
		// addition. New items start INACTIVE.
		item.setIndex(fContainer.getChildCount());
		item.setState(SceneButton.State.Enum.INACTIVE);
		if (fItemsParams != null) {
			item.setLayoutParams(new LinearLayout.LayoutParams(fItemsParams));
		}
		fContainer.addView(item);
	}

	/**
	 * 項目を削除します。後ろの項目は前へ詰められます。範囲外のインデックスは無視します。
	 */
	public void removeItem(int index) {
		if (index < 0 || index >= fContainer.getChildCount()) {
			return;
		}
		fContainer.removeViewAt(index);
		// Items after the removed one shift down, and the active index follows them. With item 3
		// active, removing item 1 makes item 2 active, which is the same view. Removing the active
		// item leaves none active.
		for (int i = index; i < fContainer.getChildCount(); i++) {
			getItem(i).setIndex(i);
		}
		if (fActiveItemIndex == index) {
			fActiveItemIndex = -1;
		} else if (fActiveItemIndex > index) {
			fActiveItemIndex--;
		}
	}

	public void clearItems() {
		fContainer.removeAllViews();
		fActiveItemIndex = -1;
	}

	public int getActiveItemIndex() {
		return fActiveItemIndex;
	}

	/**
	 * アクティブな項目を設定します。-1はなしです。
	 */
	public void setActiveItemIndex(int index) {
		// The old item is reset only while its index is still in range. An out-of-range index is
		// stored but activates nothing.
		if (fActiveItemIndex >= 0 && fActiveItemIndex < fContainer.getChildCount()) {
			getItem(fActiveItemIndex).setState(SceneButton.State.Enum.INACTIVE);
		}
		fActiveItemIndex = index;
		if (index >= 0 && index < fContainer.getChildCount()) {
			getItem(index).setState(SceneButton.State.Enum.ACTIVE);
		}
	}

	private SceneButton getItem(int index) {
		// The cast holds because addItem is the only method here that adds views to the container.
		return (SceneButton) fContainer.getChildAt(index);
	}
}
