package moko.widget;

import android.view.Gravity;

import moko.Utility;
import moko.app.MokoActivity;
import moko.graphics.coordinates.SizeI;

/**
 * 広告格納コントロールをラップするクラスです。<br>
 */
public abstract class AAdvertiseWrapper implements Utility.Readable.IReadable {

	/** 上部に子フレーム位置 */
	protected static int POSITION_TOP = Gravity.TOP
			| Gravity.CENTER_HORIZONTAL;

	/** 下部に子フレーム位置 */
	protected static int POSITION_BOTTOM = Gravity.BOTTOM
			| Gravity.CENTER_HORIZONTAL;

	/** ログプレフィクス */
	protected static String LOG_PREFIX = "AdvertiseWrapper.";

	/** Activity */
	private MokoActivity fActivity = null;

	/** 広告の名前 */
	private String fName = null;

	/** 広告の順番 */
	private int fIndex = 0;

	/** Refresh出来るかどうか */
	private boolean fIsAvailable = false;

	/** 広告表示中or広告表示指示中 */
	private boolean fIsPresent = false;

	/** 出版者のID */
	private String fPublisherId = null;

	/** 公開スペース名 */
	private String fAdSpaceId = null;

	/** テストモードかどうか */
	private boolean fTestMode = Utility.DEBUG_MODE;

	/** Refreshできるようになったtick */
	private long fAvailableTime = 0;

	/** 表示された(指示された)Tick */
	private long fPresentTime = 0;

	/** 配置位置 */
	private Position fGravity = null;

	/**
	 * 配置位置
	 */
	public enum Position {
		TOP, BOTTOM
	}

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            Activity
	 * @param publisherId
	 *            出版者のID
	 * @param adSpaceId
	 *            公開スペース名
	 * @param gravity
	 *            配置位置
	 */
	public AAdvertiseWrapper(MokoActivity activity, String publisherId,
			String adSpaceId, Position gravity) {
		// No argument is checked here; null values are stored as given.
		fActivity = activity;
		fPublisherId = publisherId;
		fAdSpaceId = adSpaceId;
		fGravity = gravity;
	}

	/**
	 * 広告の要求をします。
	 */
	public final void requestAds() {
		// This method is final, so every request is logged before the subclass hook runs.
		Utility.Log.Info(LOG_PREFIX + "requestAds()" + ", from " + getName());
		onRequestAds();
	}

	/**
	 * 広告の要求時に呼び出されます。
	 */
	protected abstract void onRequestAds();

	/**
	 * View参照を取得します。<br>
	 */
	public abstract android.view.View getView();

	/**
	 * 一時停止時に呼び出されます。
	 */
	public abstract void onPause();

	/**
	 * 再開時に呼び出されます。
	 */
	public abstract void onResume();

	/**
	 * 広告のViewを生成します。<br>
	 */
	protected abstract void createView(String publisherId,
			String adSpaceId, Position gravity);

	/**
	 * キーワードを設定します。<br>
	 */
	public abstract void setKeyword(String keyword);

	/**
	 * キーワードを設定します。<br>
	 */
	public abstract void setKeyword(String[] keywords);

	/**
	 * クエリを設定します。<br>
	 */
	public abstract void setQuery(String query);

	/**
	 * クエリを設定します。<br>
	 */
	public abstract void setQuery(String[] queries);

	/**
	 * 広告が準備出来たら呼び出されます。<br>
	 */
	public void onNewAds() {
		// Marks the wrapper refreshable and restarts its available clock; onNoAds clears both.
		this.setIsAvailable(true);
	}

	/**
	 * 広告準備を失敗した場合呼び出されます。<br>
	 */
	public void onNoAds() {
		this.setIsAvailable(false);
	}

	/**
	 * Activityの参照を取得します。
	 * 
	 * @return Activity
	 */
	public final MokoActivity getActivity() {
		return fActivity;
	}

	/**
	 * 広告の名前を取得します。
	 * 
	 * @return String 広告の名前
	 */
	@Override
	public String getName() {
		return fName;
	}

	/**
	 * 広告の名前を設定します。
	 * 
	 * @param value
	 *            広告の名前
	 */
	@Override
	public void setName(String value) {
		fName = value;
	}

	/**
	 * インデックスを文字列で取得します。
	 * 
	 * @return String インデックス
	 */
	@Override
	public String getIndexString() {
		return String.valueOf(fIndex);
	}

	/**
	 * インデックスを取得します。
	 * 
	 * @return int インデックス
	 */
	@Override
	public int getIndex() {
		return fIndex;
	}

	/**
	 * インデックスを設定します。
	 * 
	 * @param index
	 *            インデックス
	 */
	@Override
	public void setIndex(int index) {
		fIndex = index;
	}

	/**
	 * Refresh可能かどうかを取得します。
	 * 
	 * @return boolean Refresh可能かどうか
	 */
	public final boolean isAvailable() {
		return fIsAvailable;
	}

	/**
	 * 広告表示するかどうかを取得します。
	 * 
	 * @return boolean 広告表示するかどうか
	 */
	public final boolean isPresent() {
		return fIsPresent;
	}

	/**
	 * テストモードかどうかを設定します。
	 */
	protected void setIsTestMode(boolean value) {
		// Replaces the Utility.DEBUG_MODE default that the field starts with, and logs the new
		// mode.
		fTestMode = value;
		Utility.Log.Info(LOG_PREFIX + "Running on "
				+ (fTestMode ? "TEST" : "RELEASE") + " mode");
	}

	/**
	 * テストモードかどうか
	 * 
	 * @return テストモードかどうか
	 */
	public final boolean isTestMode() {
		// This logs on every call, so frequent polling repeats the message each time.
		Utility.Log.Info(LOG_PREFIX + "Ad wrapper "
				+ "\"" + getName() + "\""
				+ " runs on " + (fTestMode ? "TEST" : "RELEASE")
				+ " mode.");
		return fTestMode;
	}

	/**
	 * Refresh可能状態になってからの経過時間を取得します。
	 * 
	 * @return 経過時間
	 */
	public final long getAvailableElapsedTime() {
		// A stored time of 0 means the flag is off, so this returns 0 rather than the time since
		// the epoch. Example: made available at 1000 ms, now 1500 ms, gives 500.
		return (fAvailableTime == 0) ? 0
				: (System.currentTimeMillis() - fAvailableTime);
	}

	/**
	 * 広告表示状態になってからの経過時間を取得します。
	 * 
	 * @return 経過時間
	 */
	public final long getPresentElapsedTime() {
		return (fPresentTime == 0) ? 0
				: (System.currentTimeMillis() - fPresentTime);
	}

	/**
	 * 広告表示するかどうかを設定します。
	 */
	protected void setIsPresent(boolean value) {
		fIsPresent = value;
		// Stamping on true and resetting to 0 on false keeps getPresentElapsedTime at 0 while the
		// flag is off; each call with true restarts the count from now.
		fPresentTime = fIsPresent ? System.currentTimeMillis() : 0;
	}

	/**
	 * Refresh可能フラグを設定します。
	 */
	public void setIsAvailable(boolean value) {
		fIsAvailable = value;
		// Same rule as setIsPresent: each call with true restarts the elapsed count, even if the
		// flag was already set.
		fAvailableTime = fIsAvailable ? System.currentTimeMillis() : 0;
	}

	/**
	 * 最小サイズを設定します.
	 * 
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 */
	public void setMinimumSize(int width, int height) {
		getView().setMinimumHeight(height);
		getView().setMinimumWidth(width);
	}

	/**
	 * 最小サイズを設定します.
	 * 
	 * @param size
	 *            サイズ
	 */
	public void setMinimumSize(SizeI size) {
		if (null == size) {
			// A null size sets the minimum to 0 by 0.
			setMinimumSize(0, 0);
		} else {
			setMinimumSize(size.width(), size.height());
		}
	}

	/**
	 * 最小サイズを取得します.
	 * 
	 * @return サイズ
	 */
	public SizeI getMinimumSize() {
		// Returns null while no view is set; otherwise a new SizeI built from the view's minimum
		// width and height.
		return (null == getView()) ? null : new SizeI(getView().getMinimumWidth(),
				getView().getMinimumHeight());
	}

	/**
	 * 出版者のIDを取得します.
	 * 
	 * @return 出版者のID
	 */
	public String getPublisherId() {
		return fPublisherId;
	}

	/**
	 * 公開スペース名を取得します.
	 * 
	 * @return 公開スペース名
	 */
	public String getAdSpaceId() {
		return fAdSpaceId;
	}

	/**
	 * 配置位置を取得します.
	 * 
	 * @return 配置位置
	 */
	public Position getGravity() {
		return fGravity;
	}
}
