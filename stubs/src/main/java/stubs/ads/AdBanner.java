/*
 * Stand-in for the ad networks' banner views (MobClix, AdMob, Millennial Media).
 *
 * Ad services are not rebuilt here: this banner reaches no network. A request fills it with a
 * plain house ad naming its network and ad space, and tells its listener that an ad arrived, as
 * a network's banner does once it has loaded one. It is paused and resumed with the activity.
 */
package stubs.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

public class AdBanner extends TextView {

	/** Told when a request has filled the banner, or has not. */
	public interface AdListener {
		void onReceiveAd();

		void onFailedToReceiveAd();
	}

	private final String fNetwork;
	private final String fPublisherId;
	private final String fAdSpaceId;
	private final boolean fTestMode;
	private final Handler fHandler = new Handler(Looper.getMainLooper());
	private AdListener fListener = null;
	private String[] fKeywords = new String[0];
	private String[] fQueries = new String[0];
	private boolean fPaused = false;

	public AdBanner(Context context, String network, String publisherId,
			String adSpaceId, boolean testMode) {
		super(context);
		fNetwork = network;
		fPublisherId = publisherId;
		fAdSpaceId = adSpaceId;
		fTestMode = testMode;
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setPadding(8, 4, 8, 4);
	}

	public void setAdListener(AdListener listener) {
		fListener = listener;
	}

	public void setKeywords(String[] keywords) {
		fKeywords = keywords;
	}

	public void setQueries(String[] queries) {
		fQueries = queries;
	}

	/**
	 * Fills the banner with a house ad for its targeting; the listener hears of it on the main
	 * thread, as with a network's answer. A banner with no publisher id gets no ad.
	 */
	public void requestAd() {
		final boolean filled = !TextUtils.isEmpty(fPublisherId);
		if (filled) {
			StringBuilder text = new StringBuilder(fNetwork).append(" ad");
			if (fTestMode) {
				text.append(" (test)");
			}
			if (!TextUtils.isEmpty(fAdSpaceId)) {
				text.append(" in ").append(fAdSpaceId);
			}
			if (fKeywords.length > 0 || fQueries.length > 0) {
				text.append(": ").append(TextUtils.join(" ", fKeywords)).append(' ')
						.append(TextUtils.join(" ", fQueries));
			}
			setText(text.toString().trim());
		}
		fHandler.post(new Runnable() {
			@Override
			public void run() {
				if (fListener == null) {
					return;
				}
				if (filled) {
					fListener.onReceiveAd();
				} else {
					fListener.onFailedToReceiveAd();
				}
			}
		});
	}

	public void pause() {
		fPaused = true;
	}

	public void resume() {
		fPaused = false;
	}

	public boolean isPaused() {
		return fPaused;
	}
}
