/*
 * Supplies one fixed network name to the banner wrapper base, then calls createView() so the
 * banner exists when the constructor returns.
 */
package moko.widget;

import moko.app.MokoActivity;

/**
 * MobClixの広告ラッパーです。
 */
public class MobClixWrapper extends ABannerAdvertiseWrapper {

	public MobClixWrapper(MokoActivity activity, String publisherId,
			String adSpaceId, Position gravity) {
		super(activity, "MobClix", publisherId, adSpaceId, gravity);
		createView(publisherId, adSpaceId, gravity);
	}
}
