/*
 * A gem image that bursts upward, falls back and then holds still. The constructor picks a random
 * gem drawable and starts a one-second rise. The rise's end callback starts an 800 ms fall from
 * the rise's end point. The fall's callback then starts an idle animation that keeps the gem at
 * the fall's end point. destroyGems hides the view and clears its animation.
 */
package com.belnotec.mermaidlite;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class Gem extends ImageView {

	Gem ctx = this;
	TranslateAnimation idle;
	
	public Gem(Context context) {
		super(context);
		setupImage();
		setupAnimation();
	}
	
	private void setupImage() {
		// The index is 0..22, so Image.img_gem_array needs at least 23 entries.
		int randoms = (int)(Math.random()*23) + 0;
		this.setImageResource(Image.img_gem_array[randoms]);
		this.setScaleType(ImageView.ScaleType.CENTER);
	}
	
	private void setupAnimation() {
		int srcX = (int) (Math.random()*57) +55;
		int destX = (int)(Math.random()*240) - 70;
		// Truncation toward zero gives -19..0, so destY is -139..-120, and the gem rises from 100
		// pixels down.
		int destY = (int)(-Math.random()*20) - 120;
		
		TranslateAnimation animation = new TranslateAnimation(srcX, destX, 100, destY);
		animation.setDuration(1000);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Clears the finished animation before the next one starts from its end point.
				ctx.clearAnimation();
				setupNextAnimation(destX, destY);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		});
		startAnimation(animation);
		
	}
	
	private void setupNextAnimation(int prevX, int prevY) {
		// Moves left 1..80 pixels and down 120..289 pixels. For example, a rise ending at (100,
		// -130) with offsets -30 and 200 lands at (70, 70).
		int randDestX = (int)(Math.random()*80) -80;
		int destX = prevX + randDestX;
		int randDestY = (int)(Math.random()*170) + 120;
		int destY = prevY + randDestY;
		
		TranslateAnimation animation = new TranslateAnimation(prevX, destX, prevY, destY);
		animation.setDuration(800);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				ctx.clearAnimation();
				setIdleAnimation(destX, destY);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		});
		startAnimation(animation);
		
	}
	
	private void setIdleAnimation(int prevX, int prevY) {
		// A zero-distance translate that repeats without end keeps the view drawn at the offset.
		// Without it, the view would return to its layout position once the fall ends.
		TranslateAnimation animation = new TranslateAnimation(prevX, prevX, prevY, prevY);
		animation.setRepeatCount(Animation.INFINITE);
		startAnimation(animation);
	}
	public void destroyGems() { 
		ctx.setVisibility(View.GONE);
		this.clearAnimation();
	}

}
