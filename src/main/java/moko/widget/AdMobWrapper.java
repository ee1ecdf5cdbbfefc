/*
 * A banner wrapper that passes its own network name to the base class and builds the banner view
 * once construction finishes.
 */
package moko.widget;

import moko.app.MokoActivity;

/**
 * AdMobの広告ラッパーです。
 */
public class AdMobWrapper extends ABannerAdvertiseWrapper {

	public AdMobWrapper(MokoActivity activity, String publisherId,
			String adSpaceId, Position gravity) {
		super(activity, "AdMob", publisherId, adSpaceId, gravity);
		createView(publisherId, adSpaceId, gravity);
	}
}
