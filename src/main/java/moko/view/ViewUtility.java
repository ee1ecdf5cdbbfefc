/*
 * Static factories for layout parameters that carry margins. They cover FrameLayout children that
 * wrap their content or stretch across one axis, and LinearLayout children that wrap their
 * content. Each factory builds its params and passes them through margins(), which sets all four
 * margins and returns the same object with its specific type.
 */
package moko.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Viewの共通処理です。
 */
public final class ViewUtility {

	private ViewUtility() {
	}

	/**
	 * レイアウトパラメータを作ります。
	 */
	public static final class LayoutParams {

		private LayoutParams() {
		}

		/**
		 * FrameLayoutの子のレイアウトパラメータです。
		 */
		public static final class Frame {

			private Frame() {
			}

			/**
			 * 内容の大きさで、余白付きのパラメータを作ります。
			 */
			public static FrameLayout.LayoutParams ParamsWrapped(int gravity,
					int left, int top, int right, int bottom) {
				return margins(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, gravity), left, top,
						right, bottom);
			}

			/**
			 * 横幅いっぱいの帯で、左端にleft、右端にrightの余白を持つパラメータを作ります。
			 */
			public static FrameLayout.LayoutParams ParamsHorizontal(int gravity,
					int left, int right) {
				// The width is MATCH_PARENT and the height is WRAP_CONTENT, and the top and bottom
				// margins are fixed at 0. For example, ParamsHorizontal(TOP, 10, 20) gives a
				// full-width strip inset 10 on the left and 20 on the right.
				return margins(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, gravity), left, 0,
						right, 0);
			}

			/**
			 * 縦幅いっぱいの帯で、上端にtop、下端にbottomの余白を持つパラメータを作ります。
			 */
			public static FrameLayout.LayoutParams ParamsVertical(int gravity,
					int top, int bottom) {
				// This is the mirror of ParamsHorizontal: full height and wrapped width, with only
				// the top and bottom margins taken from the caller.
				return margins(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT, gravity), 0, top, 0,
						bottom);
			}
		}

		/**
		 * LinearLayoutの子のレイアウトパラメータです。
		 */
		public static final class Linear {

			private Linear() {
			}

			/**
			 * 内容の大きさで、余白付きのパラメータを作ります。
			 */
			public static LinearLayout.LayoutParams ParamsWrapped(int gravity,
					int left, int top, int right, int bottom) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The width-and-height constructor takes no gravity, so the gravity field is set
				// after construction.
				params.gravity = gravity;
				return margins(params, left, top, right, bottom);
			}
		}

		/**
		 * The method is generic over the params type, so FrameLayout and LinearLayout callers get
		 * their own type back without a cast.
		 */
		private static <T extends ViewGroup.MarginLayoutParams> T margins(
				T params, int left, int top, int right, int bottom) {
			params.setMargins(left, top, right, bottom);
			return params;
		}
	}
}
