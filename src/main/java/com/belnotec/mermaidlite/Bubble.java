/*
 * A rising bubble image. The constructor picks one of three bubble drawables and starts a slow
 * linear drift from below the view to 300 pixels above it. When the drift finishes, or when a
 * touch starts a 50 ms pop, the bubble is hidden. resetAnimation then makes it visible again with
 * a fresh image and path, so each bubble keeps recycling itself.
 */
package com.belnotec.mermaidlite;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class Bubble extends ImageView {

	/**
	 * Self reference that the anonymous listeners use to hide this view.
	 */
	private Bubble ctx = this;
	public Bubble(Context context) {
		super(context);
		setupImage();
		setupAnimation();
	}
	
	private void setupImage() {
		// Yields 1, 2 or 3, one value per bubble drawable.
		int rand =(int)(Math.random() * 3)+1;
		if (rand == 1) {this.setImageResource(R.drawable.bubble);}
		else if (rand == 2) {this.setImageResource(R.drawable.bubble_m);}
		else if (rand == 3) {this.setImageResource(R.drawable.bubble_s);}
		this.setScaleType(ImageView.ScaleType.CENTER);
	}
	
	private void setupAnimation() {
		// Initialize TranslateAnimation
		int srcX = (int) (Math.random()*300) - 140;
		// srcX spans -140..159, and randDestX is -4..-1, so the bubble ends 10 to 40 pixels left
		// of where it starts.
		int randDestX = (int)(Math.random()*4)-4;
		int destX = srcX+ (randDestX*10);
		float randSrcY = (float)( Math.random()*3.8 )+3;
		// The cast applies before the multiply. A randSrcY of 4.7 truncates to 4 and gives a start
		// 400 pixels down, so the start is always 300, 400, 500 or 600.
		int srcY = (int)randSrcY*100;
		int randDur = (int)(Math.random()*18)+10;
		// The duration is 10 to 27 seconds.
		int dur = randDur*1000;
		TranslateAnimation animation = new TranslateAnimation(srcX,destX,srcY,-300);
		
		// Set propertieses for animation

		animation.setDuration(dur);
		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				ctx.setVisibility(View.GONE);
				// Restarting from the end callback chains a new rise, so the cycle repeats for as
				// long as the view exists.
				resetAnimation();	       
				
			}
		});
		this.setAnimation(animation);
		this.startAnimation(animation);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty animation used only as a 50 ms timer; starting it replaces the rise animation.
		Animation pop = new Animation() {};
		pop.setDuration(50);
		pop.setInterpolator(new LinearInterpolator());
		pop.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				
				ctx.setVisibility(View.GONE);
				resetAnimation();
				
			}
		  });
		this.startAnimation(pop);
		return super.onTouchEvent(event);
	}
	public void resetAnimation() {
		
		ctx.setVisibility(View.VISIBLE);
		setupImage();
		setupAnimation();
	}
}
