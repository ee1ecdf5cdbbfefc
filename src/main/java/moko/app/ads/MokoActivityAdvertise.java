/*
 * Extends MokoActivity with a full-size ad layer placed over the form layer. Wrappers are
 * numbered, named, attached and asked for ads as they are added. The layer is shown or hidden on
 * each form switch, and every wrapper is paused and resumed after the base lifecycle work.
 */
package moko.app.ads;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import moko.app.MokoActivity;
import moko.widget.AAdvertiseWrapper;
import moko.widget.IForm;

/**
 * 広告を表示するActivityです。<br>
 * 広告はフォームの上の広告コンテナに置かれ、Activityと一緒に一時停止・再開します。
 */
public abstract class MokoActivityAdvertise extends MokoActivity {

	/** 広告コンテナ */
	private FrameLayout fAdContainer = null;

	/** 広告 */
	private final ArrayList<AAdvertiseWrapper> fAdvertiseWrappers = new ArrayList<AAdvertiseWrapper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs onContainerViewCreated before fAdContainer exists, so
		// addAdvertiseWrapper and activateForm, which both use it, cannot be called from that
		// hook.
		super.onCreate(savedInstanceState);
		fAdContainer = new FrameLayout(this);
		getContainer().addView(fAdContainer, matchParent());
	}

	/**
	 * 広告を追加します。広告には順番と名前が付けられ、Viewが広告コンテナに置かれて広告が要求されます。
	 */
	public void addAdvertiseWrapper(AAdvertiseWrapper wrapper) {
		// For example, the second wrapper gets index 1 and a name made of its simple class name
		// followed by getIndexString().
		wrapper.setIndex(fAdvertiseWrappers.size());
		wrapper.setName(wrapper.getClass().getSimpleName()
				+ wrapper.getIndexString());
		fAdvertiseWrappers.add(wrapper);
		fAdContainer.addView(wrapper.getView());
		wrapper.requestAds();
	}

	/**
	 * フォームを表示し、showAdvertiseのときだけ広告も表示します。
	 */
	@Override
	public void activateForm(IForm form, SwitchAnimation animation,
			boolean showAdvertise) {
		super.activateForm(form, animation, showAdvertise);
		// The one-argument and animation-only overloads in MokoActivity pass false and end here,
		// so they hide the ad layer.
		fAdContainer.setVisibility(showAdvertise ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Wrappers are paused after the base has saved settings and paused the track, and resumed
		// after the base has restarted it.
		for (AAdvertiseWrapper wrapper : fAdvertiseWrappers) {
			wrapper.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (AAdvertiseWrapper wrapper : fAdvertiseWrappers) {
			wrapper.onResume();
		}
	}
}
