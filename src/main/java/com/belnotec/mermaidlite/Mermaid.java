/*
 * Runs a mermaid dress-up activity built from five full-screen forms: menu, title, game, gallery
 * and camera. All five are created in onSplashBegin and switched with activateForm, and the menu
 * is shown once the splash finishes. The game form holds the sprites being dressed, which the
 * Image and Button helpers change from picks in a category list and an item list; in camera mode a
 * captured photo, scaled and rotated, goes into sprite 0 instead. Saving to the gallery copies the
 * game sprites into a named stack on the gallery scene, and the gallery list keeps one item per
 * stack, so a list index is a stack index. Stacks are written to SharedPreferences in
 * onSaveSetting and read back when the gallery is built, while the flags isList, isAppear and
 * isCamera track which overlays are on screen.
 */
package com.belnotec.mermaidlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import moko.Utility;
import moko.app.MokoActivity;
import moko.app.ads.MokoActivityAdvertise;
import moko.graphics.GraphicsUtility;
import moko.view.CameraPreview;
import moko.view.HorizontalListView;
import moko.view.Scene;
import moko.view.SceneButton;
import moko.view.VerticalListView;
import moko.view.ViewUtility.LayoutParams;
import moko.widget.AAdvertiseWrapper;
import moko.widget.AdMobWrapper;
import moko.widget.ButtonEx;
import moko.widget.IForm;
import moko.widget.MillennialMediaWrapper;
import moko.widget.MobClixWrapper;

public class Mermaid extends MokoActivityAdvertise{

		/**
		 * Reference to the activity for use inside anonymous listeners, where this would mean the
		 * listener; it is passed to the Image calls that take the activity.
		 */
		Mermaid mctx=this;

    	/**
    	 * Static flag read by initInGameMenu to leave out the gallery option and move the SD and
    	 * share buttons; the default button sets it false and the camera button sets it true.
    	 */
    	public static boolean camera_mode=false;
		/**
		 * Static screen size in pixels, set in onCreate. The centre is width/2 and height/2 with
		 * integer division before the float store, so a 481-pixel width gives centerX 240;
		 * initGallery places the gallery treasure area from the centre.
		 */
		public static float centerX, centerY, screenX, screenY;
		/**
		 * True while the category and item lists are on the game form; menu_btn toggles it and
		 * both title buttons clear it.
		 */
		boolean isList=false;
		/**
		 * True while a camera preview is built inside fCamera; it stops cameraPreview from
		 * building a second one and is cleared by the cancel and use buttons that tear the preview
		 * down.
		 */
		boolean isCamera=false;
		/**
		 * True while the in-game menu overlay is on the game form; deinitInGameMenu clears it.
		 */
		boolean isAppear=false;
		boolean galleryClickable=true;
	
		/**
		 * hList is the game's category list and vList its item list, both null while closed;
		 * galleryList has one item per saved gallery stack.
		 */
		HorizontalListView hList, galleryList;
		VerticalListView vList;
		/**
		 * base through exit make up the in-game menu overlay and gd_* the delete prompt; both sets
		 * are recreated each time their overlay opens.
		 */
		ButtonEx base, sd, fb, gallery, exit, gd_base, gd_yes, gd_no;
		SceneButton random_btn, gallery_edit, gallery_delete;
		TextView gallery_name;
		IForm fTitle, fGame, fGallery, fMenu, fCamera;

		/**
		 * Nearly transparent touch areas over the treasure box on the game and gallery forms, each
		 * shown only when a treasure is present.
		 */
		ImageView treasureCollider, treasureColliderGallery;
		
		/** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        showSplash(R.drawable.splash, Color.WHITE);
	 	
	        // These statics are filled here for later use; initGallery positions the gallery
	        // treasure area from centerX and centerY.
	        DisplayMetrics dm= new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			centerX=dm.widthPixels/2;
			centerY=dm.heightPixels/2;
			screenX=dm.widthPixels;
			screenY=dm.heightPixels;

			// Each button later takes its click sound from this pool through getSoundPool.
			setSoundPool();
			  
			// Three advertising wrappers are registered, all at the top position, each with an id
			// string and an empty second string.
			MobClixWrapper mcw=new MobClixWrapper(this, "YOUR_MOBCLIX_APP_ID", "", AAdvertiseWrapper.Position.TOP);
			addAdvertiseWrapper(mcw);
			AdMobWrapper amw= new AdMobWrapper(this, "YOUR_ADMOB_PUBLISHER_ID", "", AAdvertiseWrapper.Position.TOP);
			addAdvertiseWrapper(amw);
			MillennialMediaWrapper mmw= new MillennialMediaWrapper(this, "YOUR_MILLENNIAL_MEDIA_APID", "", AAdvertiseWrapper.Position.TOP);
			addAdvertiseWrapper(mmw);
	        
	        // Prepares the session that saveToFacebook checks and uploads through; the drawable is
	        // passed as its icon.
	        initFacebook("YOUR_FACEBOOK_APP_ID", R.drawable.facebookicon);
	        
	    }
	    
	    /*
	     * Keeps the screen orientation in portrait.
	     */
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        super.onConfigurationChanged(newConfig);
	    }
	    
	    /*
	     * Loads the settings and initialises all forms.
	     */
	    @Override
        protected void onSplashBegin() {
	    	super.onSplashBegin();
	    	
            // Settings load before any form is built; initMenu reads isBacksoundMuted to set the
            // mute button. The title buttons use fGame, random_btn and treasureCollider, which
            // initGame creates later, but they only touch them when tapped.
            loadSetting();
            initTitle();
            initMenu();
            initGame();
            initGallery();
            initCamera();
        }
	    
	    /*
	     * Reads the backsound, vibration and facebook settings.
	     * @see moko.app.MokoActivity#onLoadSetting(android.content.SharedPreferences)
	     */
	    @Override
	    public void onLoadSetting(SharedPreferences setting) {
	    	readBacksoundSetting(setting);
			readVibrationSetting(setting);
			readFacebookSetting(setting);
			
	    }
	    
	    /*
	     * Stores the backsound, vibration and facebook settings and all gallery stacks for the next launch.
	     */
	    @Override
	    public void onSaveSetting(SharedPreferences.Editor editor) {
	    	// A single try wraps every write, so an exception in any step skips all later ones,
	    	// including the gallery stacks, and is only logged.
	    	try{
		    	writeBacksoundSetting(editor);
				writeVibrationSetting(editor);
				writeFacebookSetting(editor);
				
	    		// Every gallery stack is saved so initGallery can rebuild the list from them on
	    		// the next launch.
	    		fGallery.Scene().saveStacksToSetting(editor);
	    		
	    	}catch(Exception e){
	    		Utility.Log.Error(e.getStackTrace().toString());
	    	}
	    }

		protected void onSplashFinish(){
	    	// The menu is the first form shown after the splash.
	    	activateForm(fMenu, true);
	    	super.onSplashFinish();
	    }
		
		/*
		 * Title form with the default mode and camera mode buttons.
		 */
	    private void initTitle(){
	    	
	    	// Like the other animated forms, sprite touch is off and the scene renders
	    	// continuously.
	    	fTitle=addForm(MokoActivity.ContentLayout.FRAME);
	    	fTitle.setBackgroundResource(R.drawable.title_bg);
	    	fTitle.Scene().disableSpriteTouchListener();
	    	fTitle.Scene().enableContinuesRendering();
	    	
	    	   // Starts default mode. The override runs for every touch event the button gets, not
	    	   // only the release. It clears any in-game menu and lists left from an earlier
	    	   // round, resets game and gallery sprites and gems, hides the treasure area and
	    	   // shows the random button before switching to the game form.
	    	   ButtonEx default_btn= new ButtonEx(this, R.drawable.default1, R.drawable.default2, ButtonEx.State.NORMAL){
					@Override
		    		public boolean onTouchEvent(MotionEvent event) {
						camera_mode=false;
						deinitInGameMenu();
						fGame.removeView(vList);
						fGame.removeView(hList);
						Image.resetSprites(fGame, fGallery);
						Image.destroyAllGems();
						isList=false;
						random_btn.show();
						treasureCollider.setVisibility(View.INVISIBLE);
	    				activateForm(fGame, false);
		    			return super.onTouchEvent(event);
		    		}
		    	};
		    	default_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 140+0, 0, 0));
		    	default_btn.setSoundPool(getSoundPool());
		    	default_btn.setSound(R.raw.click);
	    	
		    	// Starts camera mode: calls resetSpriteToNull on the game scene, builds the
		    	// preview and switches to the camera form. Like the default button it acts on
		    	// every touch event, and the isCamera guard in cameraPreview keeps repeats from
		    	// adding a second preview.
		    	ButtonEx camera_btn= new ButtonEx(this, R.drawable.camera1, R.drawable.camera2, ButtonEx.State.NORMAL){
		    		@Override
		    		public boolean onTouchEvent(MotionEvent event) {
		    			fGame.Scene().resetSpriteToNull();
		    			camera_mode=true;
		    			cameraPreview();
		    			deinitInGameMenu();
		    			fGame.removeView(vList);
		    			fGame.removeView(hList);
		    			Image.destroyAllGems();
		    			isList=false;
		    			random_btn.show();
		    			treasureCollider.setVisibility(View.INVISIBLE);
		    			activateForm(fCamera, false);
		    			return super.onTouchEvent(event);
		    		}
		    	};
		    	camera_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 240+0, 0, 0));
		    	camera_btn.setSoundPool(getSoundPool());
		    	camera_btn.setSound(R.raw.click);
	    	
		    	// Returns to the cover menu.
		    	SceneButton exit_btn= new SceneButton(this){
		    		@Override
		    		public void clicked(SceneButton sceneButton) {
		    			activateForm(fMenu, false);
		    		}
		    	};
		    	exit_btn.setBackgroundResource(R.drawable.game_exit_btn);
		    	exit_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.LEFT, 10+0, 65, 0, 0));
		    	exit_btn.setSoundPool(getSoundPool());
		    	exit_btn.setSound(R.raw.click);
		    	
		    	ImageView crab= new ImageView(this);
		    	crab.setBackgroundResource(R.drawable.crab1);
		    	crab.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
		    	
		    	// Slides the crab from -40 to 40 on x at a fixed y of -50, 80 pixels in all,
		    	// reversing every 2000 ms without end and easing at both ends.
		    	TranslateAnimation animationCrab= new TranslateAnimation(-40.0f, 40.0f, -50.0f, -50.0f);
		    	animationCrab.setRepeatMode(Animation.REVERSE);
		    	animationCrab.setRepeatCount(Animation.INFINITE);
		    	animationCrab.setInterpolator(new AccelerateDecelerateInterpolator());
		    	animationCrab.setDuration(2000);
		    	crab.startAnimation(animationCrab);
		    	
		    	fTitle.addView(crab);
		    	fTitle.addView(exit_btn);
		    	fTitle.addView(default_btn);
		    	fTitle.addView(camera_btn);
		    	
		    	spawnBubbles(fTitle);
		    	
	    }
	    
	    /*
	     * Just add/spawn some bubbles method to be called in order to animate it.
	     */
	    public void spawnBubbles(IForm forms){
	    	// Adds 15 Bubble views to the given form; it is called once while building each of the
	    	// title, menu, game and gallery forms.
	    	for(int x=0; x<15; x++){
				forms.addView(new Bubble(getApplicationContext()));
			}
	    }
	    
	    /*
	    *	Initiate the basics of camera.
	    */
	    private void cameraPreview(){
	    	// Builds a preview only when none is on the camera form. isCamera is set after the
	    	// controls are in place and is cleared by the cancel and use buttons that remove the
	    	// preview.
	    	if(!isCamera){
	    		
	    		// resetBitmap runs here and again on retake, so each shooting session starts in
	    		// the same state.
	    		final CameraPreview camera= new CameraPreview(getBaseContext());
	    		camera.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 80));
	    		camera.visible();
	    		camera.resetBitmap();
	    		// Host for the camera view and its controls; cancel and use tear it down by
	    		// emptying it and removing it from fCamera.
	    		final FrameLayout preview= new FrameLayout(this);
	    		
	    		fCamera.addView(preview);
	    		initCameraGUI(preview, camera);
	    		isCamera=true;
	    	
	    	}
	    }
	    
	    /*
	     * Devices with API level 10 and below use a different snapshot frame drawable.
	     */
	    private void initCameraGUI(final FrameLayout preview, final CameraPreview camera){
	    	// The camera is added first, so in this FrameLayout the frame and buttons added after
	    	// it draw on top.
	    	preview.addView(camera);
	    	
	    	if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
	    	ButtonEx snapshot= new ButtonEx(getBaseContext(), R.drawable.snapshot, R.drawable.snapshot, ButtonEx.State.NORMAL);
	    	snapshot.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
	    	preview.addView(snapshot);
	    	}
	    	else{
	    	ButtonEx snapshot= new ButtonEx(getBaseContext(), R.drawable.snapshot2, R.drawable.snapshot2, ButtonEx.State.NORMAL);
	    	snapshot.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
	    	preview.addView(snapshot);
	    	}
	    	
	    	final ButtonEx cancel= new ButtonEx(getBaseContext(), R.drawable.btn_undo2, R.drawable.btn_undo2, ButtonEx.State.NORMAL);
	    	cancel.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts on release only; returning true on the press keeps the rest of the
					// gesture, including the release, coming to this listener.
					if(event.getAction()==MotionEvent.ACTION_UP){
						// Empties and removes the preview, goes back to the title and clears
						// isCamera so the next camera tap builds a fresh preview.
						preview.removeAllViews();
						fCamera.removeView(preview);
						activateForm(fTitle, false);
						isCamera=false;
					}
					return true;
				}
	    		
	    	});
	    	cancel.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 0, 0));
	    	cancel.setSoundPool(getSoundPool());
	    	cancel.setSound(R.raw.click);
			preview.addView(cancel);
			
			final ButtonEx shoot= new ButtonEx(getBaseContext(), R.drawable.btn_cam2, R.drawable.btn_cam2, ButtonEx.State.NORMAL);
			shoot.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Takes the picture, then replaces shoot and cancel with the result controls
					// that cameraResult adds.
					if(event.getAction()==MotionEvent.ACTION_UP){
						camera.takePicture();
						preview.invalidate();
						cameraResult(preview, camera);
						preview.removeView(shoot);
						preview.removeView(cancel);
						Toast.makeText(getBaseContext(), "Picture has been taken", Toast.LENGTH_LONG).show();
					}
					return true;
				}
				
			});
			shoot.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
			shoot.setSoundPool(getSoundPool());
			shoot.setSound(R.raw.click);
			preview.addView(shoot);
	    	
	    }
	    
	    /*
	     * Shows the buttons to use the taken picture as the mermaid's face or to take it again.
	     */
	    private void cameraResult(final FrameLayout preview,final CameraPreview camera){
	    	// Confirms the capture. If the camera returns no bitmap nothing happens and the
	    	// preview stays up.
	    	final ButtonEx use= new ButtonEx(getBaseContext(), R.drawable.btn_check2, R.drawable.btn_check2, ButtonEx.State.NORMAL);
	    	
	    	use.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						// Game and gallery sprites are reset before the photo is placed.
						Image.resetSprites(fGame, fGallery);
						Bitmap temp=camera.getBitmap();
						if(temp!=null){
							
							// The capture is scaled to 200 by 145 and then rotated by the matrix;
							// each intermediate bitmap is recycled once the next one exists.
							Bitmap scaled= Bitmap.createScaledBitmap(temp, 200, 145, true);
							temp.recycle();
							
							Matrix mtx= new Matrix();
							mtx.setRotate(91);
							Bitmap res= Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), mtx, true);
							scaled.recycle();
							
							// Sprite 0 of the game scene receives the result; the camera form is
							// then torn down and the game form shown.
							fGame.Scene().getSprite(0).copyBitmap(res);
							res.recycle();
							
							fGame.Scene().invalidate();
							preview.removeAllViews();
							fCamera.removeView(preview);
							activateForm(fGame);
							// Clears the guard so a later camera tap builds a new preview.
							isCamera=false;
						}
					}
					return true;
				}
			});
	    	
	    	
			use.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 0, 0));
			use.setSoundPool(getSoundPool());
			use.setSound(R.raw.click);
			preview.addView(use);
			
			final TextView prevText= new TextView(this);
			prevText.setText("Preview");
			prevText.setTextColor(Color.WHITE);
			prevText.setTextSize(18);
			prevText.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
			preview.addView(prevText);
			
			// Retake: removes the result controls, resets the held picture and rebuilds the
			// shooting controls around the same camera view.
			final ButtonEx cancel= new ButtonEx(getBaseContext(), R.drawable.btn_undo2, R.drawable.btn_undo2, ButtonEx.State.NORMAL);
			cancel.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						preview.removeView(cancel);
						preview.removeView(use);
						preview.removeView(prevText);
						camera.resetBitmap();
						// removeAllViews also drops the camera view, which initCameraGUI adds back
						// first.
						preview.removeAllViews();
						initCameraGUI(preview, camera);
					}
					return true;
				}
				
			});
			cancel.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.LEFT, 0, 0, 0, 0));
			cancel.setSoundPool(getSoundPool());
			cancel.setSound(R.raw.click);
			preview.addView(cancel);
			
	    }
	    
	    /**
	     * An empty frame form that cameraPreview fills on demand.
	     */
	    private void initCamera(){
	    	fCamera=addForm(MokoActivity.ContentLayout.FRAME);
	    	fCamera.Scene().disableSpriteTouchListener();
	    	
	    }
	    
	    private void initMenu(){
	    	fMenu=addForm(MokoActivity.ContentLayout.FRAME);
	    	fMenu.setBackgroundResource(R.drawable.cover);
	    	fMenu.Scene().enableContinuesRendering();
	    	fMenu.Scene().disableSpriteTouchListener();
	    	
	    	// The back sound starts while the menu is built; mute_btn toggles it afterwards.
	    	setBacksound(R.raw.bluedanube, 500);
	    	playBacksound();
	    	
	    	initMenuButtons();
	    	
	    }
	    
	    private void initMenuButtons(){
	    	SceneButton play_btn= new SceneButton(this){
				@Override
				public void clicked(SceneButton sceneButton) {
					// Resets game and gallery sprites so each round starts from a blank figure,
					// then shows the title.
					Image.resetSprites(fGame, fGallery);
					activateForm(fTitle, SwitchAnimation.ALPHA_TRANSITION, false);
				}
	    		
	    	};
	    	/* Button positions differ on devices with API level 10 and below. */
	    	play_btn.setBackgroundResource(R.drawable.cover_play);
	    	if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
	    		play_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.RIGHT, 0, 180+0, 20, 0));
	    	}
	    	else {
	    		play_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.RIGHT, 0, 300+0, 20, 0));
	    	}
	    	play_btn.setSoundPool(getSoundPool());
	    	play_btn.setSound(R.raw.click);
	    	
	    	SceneButton gallery_btn= new SceneButton(this){
				@Override
				public void clicked(SceneButton sceneButton) {
					// Opens the gallery with nothing selected: sprites cleared, selection at -1,
					// edit and delete hidden, name blank and treasure area hidden. Because the
					// last active index is then -1, a tap on any entry, including the first,
					// counts as a change and loads it.
					Image.resetSpritesGallery(fGallery);
					if(galleryList.getActiveItemIndex()>=0)
						galleryList.setActiveItemIndex(-1);
						
					gallery_edit.hide();
					gallery_delete.hide();
					gallery_name.setText("");
					
					treasureColliderGallery.setVisibility(View.INVISIBLE);
					
					activateForm(fGallery, SwitchAnimation.ALPHA_TRANSITION);
				}
	    		
	    	};
	    	gallery_btn.setBackgroundResource(R.drawable.cover_gallery);
	    	if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
	    		gallery_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.RIGHT, 0, 255+0, 10, 0));
	    	}
	    	else {
	    		gallery_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.RIGHT, 0, 375+0, 10, 0));
	    	}
	    	gallery_btn.setSoundPool(getSoundPool());
	    	gallery_btn.setSound(R.raw.click);
	    	
	    	
	    	 SceneButton mute_btn= new SceneButton(this) {
				@Override
				public void clicked(SceneButton sceneButton) {
			    	toggleBacksound();
			    }
			 };
			 mute_btn.setBackgroundResource(R.drawable.cover_unmute);
			 mute_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.LEFT, 10, 0, 0, 10));
			 mute_btn.setStyle(SceneButton.Style.Enum.SWITCH);
			 mute_btn.setActiveImage(R.drawable.cover_unmute);
			 mute_btn.setInactiveImage(R.drawable.cover_mute);
			 // Starts in the saved mute state, where INACTIVE shows the muted image.
			 mute_btn.setState((isBacksoundMuted()) ? SceneButton.State.Enum.INACTIVE : SceneButton.State.Enum.ACTIVE);
			 mute_btn.setSoundPool(getSoundPool());
			 mute_btn.setSound(R.raw.click);
	    	
	    	SceneButton moregames_btn= new SceneButton(this){

				@Override
				public void clicked(SceneButton sceneButton) {
					String links= "https://moregames.example/android";
	    		 	Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(links));
	    		 	startActivity(i);
					
				}
	    		
	    	};
	    	moregames_btn.setBackgroundResource(R.drawable.cover_moregames);
	    	moregames_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.RIGHT,  0, 0, 10, 10));
	    	moregames_btn.setSoundPool(getSoundPool());
	    	moregames_btn.setSound(R.raw.click);
	    	
	    	fMenu.addView(gallery_btn);
	    	fMenu.addView(play_btn);
	    	fMenu.addView(mute_btn);
	    	fMenu.addView(moregames_btn);
	    	
	    	spawnBubbles(fMenu);
	    	
	    }
	    
	    /*
	     * Builds the main game form.
	     */
	    private void initGame(){
	    	fGame=addForm(MokoActivity.ContentLayout.FRAME);
	    	fGame.setBackgroundColor(Color.TRANSPARENT);
		    fGame.Scene().enableContinuesRendering();
		    fGame.Scene().disableSpriteTouchListener();
		    
		    // Sprite slots are set up before the buttons; the camera result writes slot 0 of this
		    // scene.
		    Image.initSprites(fGame);
		    initGameButtons();
	    }
	    
	    
	    private void initGameButtons(){
	    	// Passes both scenes to Image for a random mermaid; the button is hidden while the
	    	// lists are open.
	    	random_btn= new SceneButton(this){

				@Override
				public void clicked(SceneButton sceneButton) {
					Image.generateRandomMermaid(fGame, fGallery);
					
				}
	    		
	    	};
	    	random_btn.setBackgroundResource(R.drawable.btn_random);
	    	random_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 10, 10));
	    	random_btn.show();
	    	random_btn.setSoundPool(getSoundPool());
	    	random_btn.setSound(R.raw.click);
	    	
	    	SceneButton menu_btn= new SceneButton(this){
				@Override
				public void clicked(SceneButton sceneButton) {
					// Opening builds the category list before the item list, because the item
					// list's click handler reads hList, and then fills it with category 0 to match
					// hList's starting index. Closing removes both and sets them to null, so they
					// are rebuilt on the next open.
					if(!isList){
						random_btn.hide();
						isList=true;
						initHorizontalList();
						initVerticalList();
	    				initVerticalListFirstTime();
					}
					else if(isList){
						random_btn.show();
						fGame.removeView(vList);
						fGame.removeView(hList);
						vList=null;
						hList=null;
						isList=false;
					}
				}
	    		
	    	};
	    	menu_btn.setBackgroundResource(R.drawable.game_menu_btn);
	    	menu_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.LEFT, 10, 0, 0, 10));
	    	menu_btn.setSoundPool(getSoundPool());
	    	menu_btn.setSound(R.raw.click);
	    	
	    	SceneButton exit_btn= new SceneButton(this){
				@Override
				public void clicked(SceneButton sceneButton) {
					// Toggles the in-game menu; each open builds new views.
					if(!isAppear){
	    				initInGameMenu();
		    			isAppear=true;
	    			}
	    			else if(isAppear){
	    				deinitInGameMenu();
	    				isAppear=false;
	    			}
				}
	    		
	    	};
	    	exit_btn.setBackgroundResource(R.drawable.game_exit_btn);
	    	exit_btn.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.LEFT, 10, 65, 0, 0));
	    	exit_btn.setSoundPool(getSoundPool());
	    	exit_btn.setSound(R.raw.click);
	    	
	    	/*
	    	 * Nearly transparent touch area over the treasure box; touching it animates the box.
	    	 */
	    	treasureCollider= new ImageView(this);
	    	// Placed over the treasure box; its visibility follows Image.isTreasure after category
	    	// 7 is picked.
	    	treasureCollider.setImageResource(R.drawable.treasure_box1);
	    	treasureCollider.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 22, 85));
	    	treasureCollider.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Passes fGame first and true; the gallery area swaps the scenes and passes
					// false. Returning false on the press means this view gets no more events from
					// that gesture, so each tap starts the animation once.
					Image.animateTreasureBox(fGame, fGallery, true, mctx);
					return false;
				}

			});
	    	// ImageView.setAlpha(int) takes 0 to 255, so 10 leaves the box image almost invisible.
	    	treasureCollider.setAlpha(10);
	    	treasureCollider.setVisibility(View.INVISIBLE);
	    	
	    	fGame.addView(treasureCollider);
	    	fGame.addView(menu_btn);
	    	fGame.addView(exit_btn);
	    	fGame.addView(random_btn);
	    	
	    	spawnBubbles(fGame);
	    	
	    }
	    
	    /*
	     * In-game menu with gallery, SD card, facebook and exit buttons. The gallery button is left out in camera mode.
	     */
	    private void initInGameMenu(){
	    	
	    	// Every overlay view is new on each open and stored in a field so deinitInGameMenu can
	    	// remove it.
	    	base= new ButtonEx(this);
	    	base.setBackgroundResource(R.drawable.ingamemenu_base);
	    	base.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0, 0, 0));
	    	
	    	gallery= new ButtonEx(this, R.drawable.ingamemenu_gallery, R.drawable.ingamemenu_gallery2, ButtonEx.State.NORMAL);
			gallery.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						// Asks for a name; the save itself happens in the dialog's Ok handler.
						initDialogForGalleryName();
					}
					return false;
				}
			});
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
				gallery.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+(-70), 0, 0));
			}
			else{
				gallery.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+(-35), 0, 0));
			}
			gallery.setSoundPool(getSoundPool());
			gallery.setSound(R.raw.click);
			
			sd= new ButtonEx(this, R.drawable.ingamemenu_sd, R.drawable.ingamemenu_sd2, ButtonEx.State.NORMAL);
			sd.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						saveToSD(fGame.Scene());
					}
					return false;
				}
			});
			// On newer devices default mode stacks gallery -35, SD 0, share 35 and exit 70; camera
			// mode, with no gallery option, uses SD -30, share 20 and exit 70. Older devices use
			// wider spacing.
			if(!camera_mode){
				sd.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0, 0, 0));
			}
			if(camera_mode){
				if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
					sd.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+(-50), 0, 0));
				}
				else{
					sd.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+(-30), 0, 0));
				}
			}
			sd.setSoundPool(getSoundPool());
			sd.setSound(R.raw.click);
			
			fb= new ButtonEx(this, R.drawable.ingamemenu_fb, R.drawable.ingamemenu_fb2, ButtonEx.State.NORMAL);
			fb.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						// The wait notice shows before the capture and upload begin.
						Toast.makeText(getBaseContext(), "Please wait...", Toast.LENGTH_LONG).show();
						saveToFacebook(fGame.Scene());
					}
					return false;
				}
			});
			if(!camera_mode){
				if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){			
					fb.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+70, 0, 0));
				}
				else{
					fb.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+35, 0, 0));
				}
			}
			if(camera_mode){
				if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
					fb.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+40, 0, 0));
				}
				else{
					fb.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+20, 0, 0));
				}
			}
			fb.setSoundPool(getSoundPool());
			fb.setSound(R.raw.click);
			
			exit= new ButtonEx(this, R.drawable.ingamemenu_exit, R.drawable.ingamemenu_exit2, ButtonEx.State.NORMAL){
	    		@Override
	    		public boolean onTouchEvent(MotionEvent event) {
	    			// Runs on every touch event. The overlay stays on the game form, and a title
	    			// button removes it when the next round starts.
	    			activateForm(fMenu, false);
	    			return super.onTouchEvent(event);
	    		}
	    	};
	    	if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
	    		exit.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+142, 0, 0));
	    	}
	    	else{
	    		exit.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0+70, 0, 0));
	    	}
	    	exit.setSoundPool(getSoundPool());
	    	exit.setSound(R.raw.click);
	    	
	    	fGame.addView(base);
	    	// The gallery option is added only in default mode; deinitInGameMenu removes it either
	    	// way.
	    	if(!camera_mode){
	    		fGame.addView(gallery);
	    	}
	    	fGame.addView(sd);
	    	fGame.addView(fb);
	    	fGame.addView(exit);
	    	
	    }
	    
	    private void deinitInGameMenu(){
	    	// Resets isAppear too, so callers outside the exit-button toggle leave the flag
	    	// matching the screen.
	    	isAppear=false;
	    	fGame.removeView(base);
	    	fGame.removeView(gallery);
	    	fGame.removeView(sd);
	    	fGame.removeView(fb);
	    	fGame.removeView(exit);
	    }
	    
	    private void saveToGallery(String galleryname){
	    	// Copies the game sprites into the gallery scene and appends them as a new named
	    	// stack; the list item added next pairs with that stack, keeping list and stack
	    	// indices equal.
	    	fGallery.Scene().assignSpriteFromScene(fGame.Scene(), false);
    		fGallery.Scene().addSpriteListToStack(fGame.Scene(), galleryname, 60);
    		galleryList.addItem(R.drawable.gallery_button);
    		gallery_edit.show();
			gallery_delete.show();
    		gallery_name.setText(galleryname);
	    
	    }
	    
	    private void initDialogForGalleryName(){
	    	 AlertDialog.Builder alert= new AlertDialog.Builder(this);
	    	 alert.setTitle("Gallery Name");
			
	    	 final EditText input= new EditText(this);
	    	 alert.setView(input);
			
	    	 alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    		 @Override
	    		 public void onClick(DialogInterface dialog, int whichButton) {
	    			 Editable value = input.getText();
	    			 // Names must be 1 to 8 characters long: "pearl" (5) is saved, "seashells" (9)
	    			 // gets the length notice and an empty field gets the other notice. The dialog
	    			 // closes in every case.
	    			 if(value.length()>0 && value.length()<9){
	    				 saveToGallery(value.toString());
	    				 // Gems are cleared after the save and before the gallery is shown.
	    				 Image.destroyAllGems();
	    				 // A treasure sprite whose bitmap string is not "EMPTY" is what makes the box's
	    				 // touch area visible.
	    				 if(!fGallery.Scene().getSprite(Image.INDEX_TREASURE).getBitmapString().equals("EMPTY")){
	    					 treasureColliderGallery.setVisibility(View.VISIBLE);
	    				 }else{
	    					 treasureColliderGallery.setVisibility(View.INVISIBLE);
	    				 }
	    				 // The saved entry is the one shown, so it becomes the selection that Delete
	    				 // removes; a tap on any other entry loads it.
	    				 galleryList.setActiveItemIndex(fGallery.Scene().getStackSize()-1);
	    				 // Shows the gallery form and animates the entry just saved.
	    				 activateForm(fGallery, false);
	    				 Image.animate(fGallery);
	    			 }
	    			 else if(value.length()>8){
	    				 Toast.makeText(getBaseContext(), "Input must not be longer than 8 words", Toast.LENGTH_SHORT).show();
	    			 }
	    			 else if(value.length()<1){
	    				 Toast.makeText(getBaseContext(), "Please input some value", Toast.LENGTH_SHORT).show();
	    			 }
	    		 }
	    	 });

	    	 alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    		 public void onClick(DialogInterface dialog, int whichButton) {
	    			 // Canceled.
	    		 }
	    	 });
	    
	    	 alert.show();
	     }
	    
	    private void saveToFacebook(Scene scene){
	    	// Captures the game scene; a null capture uploads nothing, so only the wait notice
	    	// appears.
	    	Bitmap bmp=GraphicsUtility.Capture(scene);
	    	
	    	if(bmp!=null){
	    		// Logs on first when there is no valid session, then uploads; success is reported
	    		// in onFacebookUploadPhotoComplete.
	    		if(!isFacebookSessionValid()){
					facebookLogon();
				}
	    		
	    		uploadFacebookPhoto(bmp);
	    	}
	    }
	    
	    private void saveToSD(Scene scene){
			Utility.Log.Debug("MokoActivityAdvertise.saveToSdCard()");
			
			// The file name comes from the current time in milliseconds cast to int and is placed
			// under /Mermaid.
			int filenum=(int)System.currentTimeMillis();
			String pathDestination="/Mermaid/Mermaid"+filenum+".jpg";
			// Capture returns the saved path or null. On success the picture opens through a view
			// intent typed image/jpeg and a notice names the path.
			String result=GraphicsUtility.Capture(scene, pathDestination);
			if(result!=null){
				File f=new File(result);
				Intent i= new Intent();
	    		i.setAction(Intent.ACTION_VIEW);
	    		i.setDataAndType(Uri.fromFile(f), "image/jpeg");
	    		startActivity(i);
	    		Toast.makeText(getBaseContext(), "Mermaid"+ filenum+".jpg is successfully saved in "+result, Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(getBaseContext(), "Failed to save the file", Toast.LENGTH_SHORT).show();
			}
		}

	    /*
	     * Fills the vertical list with the items of the first category.
	     */
	    private void initVerticalListFirstTime(){
		    	// Category 0 matches the active index that initHorizontalList sets.
		    	vList.clearItems();
				vList.addItems(Button.updateVerticalList(0));
	    }
	    
	    private void initHorizontalList(){	
	    	hList= new HorizontalListView(this, Gravity.BOTTOM){
				@Override
				public void onItemClicked(SceneButton item, int lastActiveItemIndex) {
					// Indices 0 to 6 are categories whose items fill the item list. Index 7 is the
					// treasure box: it leaves the item list empty and shows or hides the touch
					// area according to Image.isTreasure. Higher indices only clear the list.
					int index= item.getIndex();
					vList.clearItems();
					
					if(index<7){		
						vList.addItems(Button.updateVerticalList(index));
						
					}else if(index==7){
						Image.addTreasureBox(fGame, mctx);
						if(Image.isTreasure){
							treasureCollider.setVisibility(View.VISIBLE);
						}else if(!Image.isTreasure){
							treasureCollider.setVisibility(View.INVISIBLE);
						}
						
					}
					
				}
			};
			hList.setLayoutParams(LayoutParams.Frame.ParamsHorizontal(Gravity.BOTTOM, 70, 5));
			hList.setContainerGravity(Gravity.BOTTOM);
			hList.setContainerPadding(10, 0, 0, 10);
			hList.setItemsParams(LayoutParams.Linear.ParamsWrapped(Gravity.BOTTOM, 0, 0, 5, 0));
			hList.addItems(Button.btn_menu_array);
			// Starts on category 0, matching the items filled by initVerticalListFirstTime.
			hList.setActiveItemIndex(0);
			
			fGame.addView(hList);
			fGame.Scene().invalidate();
	    }
	    
	    private void initVerticalList(){
	    	vList= new VerticalListView(this, Gravity.RIGHT){
				@Override
				public void onItemClicked(SceneButton item, int lastActiveItemIndex) {
					// The active category and the tapped item together choose the sprite change;
					// item 4 in category 2 passes (2, 4).
					int index_v= item.getIndex();
					int index_h= hList.getActiveItemIndex();
					Image.updateSprites(fGame, fGallery, index_h, index_v);
					fGame.Scene().invalidate();
				}
			};
			vList.setLayoutParams(LayoutParams.Frame.ParamsVertical(Gravity.RIGHT, 70, 70));
			vList.setContainerGravity(Gravity.RIGHT);
			vList.setContainerPadding(0, 0, 10, 0);
			vList.setItemsParams(LayoutParams.Linear.ParamsWrapped(Gravity.RIGHT, 0, 0, 0, 5));
			vList.setActiveItemIndex(0);
			
			fGame.addView(vList);
			fGame.Scene().invalidate();
	    }
	    
	    public void waiting(int n){
	        long t0, t1;
	        t0 =  System.currentTimeMillis();
	        do{
	            t1 = System.currentTimeMillis();
	        }while (t1 - t0 < n);
	    }
	    
	    private void initGallery(){
	    	// Holds sprite slots like the game form, plus a name label, edit, delete and exit
	    	// buttons, the treasure area and the list of saved entries.
	    	fGallery=addForm(MokoActivity.ContentLayout.FRAME);
	    	fGallery.Scene().enableContinuesRendering();
	    	fGallery.Scene().disableSpriteTouchListener();
	    	
	    	Image.initSprites(fGallery);
	    	
	    	gallery_name= new TextView(this);
	    	gallery_name.setTextSize(18);
	    	gallery_name.setTextColor(Color.BLUE);
	    	gallery_name.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 60));
	    	gallery_name.bringToFront();
	    	
	    	gallery_edit= new SceneButton(this){
				@Override
				public void clicked(SceneButton sceneButton) {
					// Copies the shown entry into the game scene and pushes it onto the game's
					// stack with an empty name, then opens the game form with the in-game menu
					// closed.
					fGame.Scene().assignSpriteFromScene(fGallery.Scene(), true);
					fGame.Scene().addSpriteListToStack(fGallery.Scene(), "", 60);
					activateForm(fGame, false);
					Image.animate(fGame);
					deinitInGameMenu();
					// The game's treasure area is shown only when the entry has a treasure.
					if(!fGallery.Scene().getSprite(Image.INDEX_TREASURE).getBitmapString().equals("EMPTY")){
	    					 treasureCollider.setVisibility(View.VISIBLE);
	    				 }
				}
	    		
	    	};
	    	gallery_edit.setBackgroundResource(R.drawable.gallery_edit);
	    	gallery_edit.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.RIGHT, 0, 60+0, 60, 0));
	    	gallery_edit.setSoundPool(getSoundPool());
	    	gallery_edit.setSound(R.raw.click);
	    	
	    	gallery_delete= new SceneButton(this){
				@Override
				public void clicked(SceneButton sceneButton) {
					initGalleryDelete();
				}
	    		
	    	};
	    	gallery_delete.setBackgroundResource(R.drawable.gallery_trash);
	    	gallery_delete.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.RIGHT, 0, 60+0, 5, 0));
	    	gallery_delete.setSoundPool(getSoundPool());
	    	gallery_delete.setSound(R.raw.click);
	    	
	    	 SceneButton gallery_exit= new SceneButton(this){
					@Override
					public void clicked(SceneButton sceneButton) {
						// Leaving clears gems and any open delete prompt before returning to the
						// menu.
						Image.destroyAllGems();
						deinitGalleryDelete();
	    				activateForm(fMenu, false);
					}
		    	};
		    	gallery_exit.setBackgroundResource(R.drawable.game_exit_btn);
		    	gallery_exit.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.TOP|Gravity.LEFT, 10, 65, 0, 0));
		    	gallery_exit.setSoundPool(getSoundPool());
		    	gallery_exit.setSound(R.raw.click);
		    	
		    	treasureColliderGallery= new ImageView(this);
		    	treasureColliderGallery.setImageResource(R.drawable.treasure_box1);
		    	// Positioned from the screen centre. On a 480 by 800 screen, centerX 240 and
		    	// centerY 400 give third and fourth offsets of 102 and 245 on older devices and
		    	// 102 and 190 on newer ones.
		    	if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
		    	treasureColliderGallery.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.RIGHT, 0, 0, (int)(centerX-138), (int)(centerY-155)));
		    	}
		    	else{
		    	treasureColliderGallery.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.BOTTOM|Gravity.RIGHT, 0, 0, (int)(centerX-138), (int)(centerY-210)));
		    	}
		    	treasureColliderGallery.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Compared with the game-side area, the scenes are swapped and false is
						// passed.
						Image.animateTreasureBox(fGallery, fGame, false, mctx);
						return false;
					}

				});
		    	treasureColliderGallery.setAlpha(10);
		    	treasureColliderGallery.setVisibility(View.INVISIBLE);
		    	fGallery.addView(treasureColliderGallery);
		    	
	    	/*
	    	 * Selecting an entry clears the previous gallery state before loading the chosen stack.
	    	 */
	    	galleryList= new HorizontalListView(this, Gravity.BOTTOM){
				@Override
				public void onItemClicked(SceneButton item, int lastActiveItemIndex) {
					// Tapping the entry that is already active does nothing.
					if(lastActiveItemIndex!=item.getIndex()){
						Image.destroyAllGems();
						Image.resetSpritesGallery(fGallery);
						int activeGalleryIndex= item.getIndex();
						// Gems and gallery sprites are cleared before the chosen stack loads, so
						// nothing from the previous entry remains.
						fGallery.Scene().loadFromStack(activeGalleryIndex);
						treasureColliderGallery.setVisibility(View.INVISIBLE);
						Image.animate(fGallery);
						if(!fGallery.Scene().getSprite(Image.INDEX_TREASURE).getBitmapString().equals("EMPTY")){
		    					 treasureColliderGallery.setVisibility(View.VISIBLE);
		    				 }else{
		    					 treasureColliderGallery.setVisibility(View.INVISIBLE);
		    				 }
						// The label takes its name from the loaded stack.
						if(activeGalleryIndex>=0){
							gallery_name.setText(fGallery.Scene().getStackAt(activeGalleryIndex).Name);
						}
						gallery_edit.show();
						gallery_delete.show();
						fGallery.Scene().postInvalidate();
					}
				}
			};
			galleryList.setLayoutParams(LayoutParams.Frame.ParamsHorizontal(Gravity.BOTTOM, 0, 0));
			galleryList.setContainerGravity(Gravity.BOTTOM);
			galleryList.setContainerPadding(10, 0, 0, 10);
			galleryList.setItemsParams(LayoutParams.Linear.ParamsWrapped(Gravity.BOTTOM, 0, 0, 5, 0));
			
			fGallery.addView(gallery_edit);
			fGallery.addView(gallery_delete);
			gallery_edit.hide();
			gallery_delete.hide();
			gallery_name.setText("");
			fGallery.addView(gallery_name);
			fGallery.addView(gallery_exit);
			fGallery.addView(galleryList);
			
			// Restores the saved stacks and adds one list item per stack in stack order, so item i
			// selects stack i.
			fGallery.Scene().loadStacksFromSetting(getSetting());
			for(int x=0; x<fGallery.Scene().getStackSize(); x++){
				galleryList.addItem(R.drawable.gallery_button);
			}
			
			spawnBubbles(fGallery);
	    	
	    }
	    
	    /*
	     * Delete confirmation. On yes the active gallery entry is removed and the gallery list is rebuilt
	     * from the remaining stacks.
	     */
	    private void initGalleryDelete(){
	    	// Removes any prompt already on screen before the fields point to new views, so
	    	// repeated taps do not pile up overlays.
	    	deinitGalleryDelete();
	    	gd_base= new ButtonEx(this);
	    	gd_base.setBackgroundResource(R.drawable.delete_menu);
	    	gd_base.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0, 0, 0));
			
	    	gd_yes= new ButtonEx(this, R.drawable.yes1, R.drawable.yes2, ButtonEx.State.NORMAL){
				@Override	
	    		public boolean onTouchEvent(MotionEvent event) {
					// Only the release deletes; the press, moves and a cancel go on to the button.
					if(event.getAction()!=MotionEvent.ACTION_UP)
						return super.onTouchEvent(event);
	    			// Removes the selected stack and its item, then rebuilds the whole list from
	    			// the remaining stack count. The selection ends at -1, and edit and delete
	    			// stay hidden until another entry is tapped. With 3 stacks and entry 1
	    			// selected, stack 1 is removed, two items are rebuilt and nothing is selected.
	    			int activeGalleryIndex=galleryList.getActiveItemIndex();
	    			fGallery.Scene().removeStackSpriteAt(activeGalleryIndex);	    			
	    			galleryList.removeItem(activeGalleryIndex);
	    			Image.resetSpritesGallery(fGallery);
	    			gallery_delete.hide();
	    			gallery_edit.hide();
	    			gallery_name.setText("");
	    			galleryList.clearItems();
	 				for(int x=0; x<fGallery.Scene().getStackSize(); x++){
	 					galleryList.addItem(R.drawable.gallery_button);
	 				}
	    			if(galleryList.getActiveItemIndex()>=0)
						galleryList.setActiveItemIndex(-1);
	    			deinitGalleryDelete();
	    			treasureColliderGallery.setVisibility(View.INVISIBLE);
	    			fGallery.Scene().invalidate();
	    			return super.onTouchEvent(event);
	    		}
	    	};
	    	gd_yes.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0, -70, 45));
	    	gd_yes.setSoundPool(getSoundPool());
	    	gd_yes.setSound(R.raw.click);
	    	
	    	gd_no= new ButtonEx(this, R.drawable.no1, R.drawable.no2, ButtonEx.State.NORMAL){
				@Override
	    		public boolean onTouchEvent(MotionEvent event) {
					// Closes the prompt on the first touch event it receives.
					deinitGalleryDelete();
	    			return super.onTouchEvent(event);
	    		}
	    	};
	    	gd_no.setLayoutParams(LayoutParams.Frame.ParamsWrapped(Gravity.CENTER, 0, 0, 70, 45));
	    	gd_no.setSoundPool(getSoundPool());
	    	gd_no.setSound(R.raw.click);
	    	
	    	fGallery.addView(gd_base);
	    	fGallery.addView(gd_yes);
	    	fGallery.addView(gd_no);
	    	
	    }
	    
	    private void deinitGalleryDelete(){
	    	fGallery.removeView(gd_base);
	    	fGallery.removeView(gd_yes);
	    	fGallery.removeView(gd_no);
	    }
		
		@Override
		public void onFileCliked(File file) {
			
		}

		@Override
		protected void onContainerViewCreated(FrameLayout container) {
			
		}

		@Override
		protected void onContainerViewShowup(FrameLayout container) {
			
		}

		@Override
		public void onFacebookRequestAccountComplete(String accountName) {
			
		}

		@Override
		public void onFacebookUploadPhotoComplete(String uploadedAt) {
			Utility.Log.Debug("MokoActivityAdvertise.onFacebookUpLoadPhotoComplete(uploadedAt="+uploadedAt+")");
			
			Toast.makeText(getBaseContext(), "The photo has been uploaded", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFacebookDeleteWallPostFeed() {
			
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// Cleared first because this runs each time the menu opens, so About is never added
			// twice.
			menu.clear();
			menu.add("About").setIcon(android.R.drawable.ic_menu_info_details);
			return super.onPrepareOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item){
			// Any item opens the About dialog; About is the only item added.
			showAboutDialog(R.drawable.icon, "About : "+getString(R.string.app_name), "Close", "");
			return true;
		}
	    
	
}
