/*
 * Adapts one AdBanner view to the AAdvertiseWrapper contract. createView() builds the banner, pins
 * it to the top or bottom of a FrameLayout, and maps the banner's receive and failure callbacks
 * onto setIsPresent() followed by onNewAds() or onNoAds(). Every other override forwards to the
 * banner, so createView() must run before any of them; the subclasses call it at the end of their
 * constructors. A single keyword or query is wrapped in a one-element array.
 */
package moko.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import moko.app.MokoActivity;
import stubs.ads.AdBanner;

/**
 * 広告ネットワークのバナーViewを1つ持つラッパーです。<br>
 * ここでのバナーはstubs/の広告ネットワークのスタンドインです。
 */
public abstract class ABannerAdvertiseWrapper extends AAdvertiseWrapper {

	/** 広告ネットワークの名前 */
	private final String fNetwork;

	/** バナー */
	private AdBanner fBanner = null;

	protected ABannerAdvertiseWrapper(MokoActivity activity, String network,
			String publisherId, String adSpaceId, Position gravity) {
		super(activity, publisherId, adSpaceId, gravity);
		// fNetwork is set only after super() returns, so createView() sees the name only when it
		// is called afterwards, as the subclasses do.
		fNetwork = network;
	}

	@Override
	protected void createView(String publisherId, String adSpaceId,
			Position gravity) {
		fBanner = new AdBanner(getActivity(), fNetwork, publisherId, adSpaceId,
				isTestMode());
		fBanner.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(gravity == Position.BOTTOM) ? POSITION_BOTTOM : POSITION_TOP));
		fBanner.setAdListener(new AdBanner.AdListener() {
			@Override
			public void onReceiveAd() {
				// Presence is recorded before the hook runs, so onNewAds() and onNoAds() both see
				// the updated flag.
				setIsPresent(true);
				onNewAds();
			}

			@Override
			public void onFailedToReceiveAd() {
				setIsPresent(false);
				onNoAds();
			}
		});
	}

	@Override
	protected void onRequestAds() {
		// fBanner is null until createView() has run, so a request made before then throws
		// NullPointerException.
		fBanner.requestAd();
	}

	@Override
	public View getView() {
		return fBanner;
	}

	@Override
	public void onPause() {
		fBanner.pause();
	}

	@Override
	public void onResume() {
		fBanner.resume();
	}

	@Override
	public void setKeyword(String keyword) {
		setKeyword(new String[] { keyword });
	}

	@Override
	public void setKeyword(String[] keywords) {
		fBanner.setKeywords(keywords);
	}

	@Override
	public void setQuery(String query) {
		setQuery(new String[] { query });
	}

	@Override
	public void setQuery(String[] queries) {
		fBanner.setQueries(queries);
	}
}
