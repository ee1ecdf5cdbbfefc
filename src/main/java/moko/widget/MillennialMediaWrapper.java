/*
 * Passes a fixed network name to the banner base class and creates the banner view as soon as
 * construction finishes.
 */
package moko.widget;

import moko.app.MokoActivity;

/**
 * Millennial Mediaの広告ラッパーです。
 */
public class MillennialMediaWrapper extends ABannerAdvertiseWrapper {

	public MillennialMediaWrapper(MokoActivity activity, String publisherId,
			String adSpaceId, Position gravity) {
		super(activity, "Millennial Media", publisherId, adSpaceId, gravity);
		createView(publisherId, adSpaceId, gravity);
	}
}
