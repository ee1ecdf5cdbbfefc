/*
 * Holds shared constants and helpers: the DEBUG_MODE flag, a Log wrapper that sends each message
 * to android.util.Log under the single tag "moko", and the IReadable contract for objects that
 * carry a name and an integer index.
 */
package moko;

/**
 * mokoフレームワークの共通ユーティリティです。
 */
public final class Utility {

	/** デバッグモードかどうか(広告のテストモードの既定値) */
	public static final boolean DEBUG_MODE = false;

	/** ログのタグ */
	private static final String TAG = "moko";

	/**
	 * The private constructor keeps Utility from being instantiated from outside, since it only
	 * groups static members.
	 */
	private Utility() {
	}

	/**
	 * android.util.Logへ出力するログです。
	 */
	public static final class Log {

		private Log() {
		}

		/**
		 * Debug, Info and Error map to Log.d, Log.i and Log.e, all using TAG, so the framework's
		 * output can be filtered together.
		 */
		public static void Debug(String message) {
			android.util.Log.d(TAG, message);
		}

		public static void Info(String message) {
			android.util.Log.i(TAG, message);
		}

		public static void Error(String message) {
			android.util.Log.e(TAG, message);
		}
	}

	/**
	 * 名前とインデックスで読み取れるものです。
	 */
	public static final class Readable {

		private Readable() {
		}

		public interface IReadable {

			String getName();

			void setName(String value);

			String getIndexString();

			int getIndex();

			void setIndex(int index);
		}
	}
}
