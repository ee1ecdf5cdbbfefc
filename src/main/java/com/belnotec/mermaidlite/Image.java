/*
 * Builds the mermaid dress-up picture in a form's Scene from a fixed table of sprite slots and a
 * set of resource-id tables, one per body part or prop. initSprites must run first to create the
 * 18 slots; every other method reaches them through the INDEX_* constants, and only resetSprites
 * checks that they exist. updateSprites changes one part by category and item,
 * generateRandomMermaid feeds it random items, and animate and the two reset methods rebuild the
 * blinking eyes and the dolphin and coral loops. The treasure box uses two static flags and a
 * static gem list that addTreasureBox, animateTreasureBox and destroyAllGems share.
 * Mermaid.camera_mode selects between the normal and _cam bitmaps in several of these methods.
 */
package com.belnotec.mermaidlite;

import android.content.Context;

import java.util.ArrayList;

import moko.graphics.coordinates.PointF;
import moko.view.Scene;
import moko.widget.IForm;

/**
 * Everything here is static, so every form that calls these methods shares the same treasure flags
 * and gem list.
 */
public class Image {

	public static Scene.Sprite bg, eyes, bracelet, dolphin, backhair,
			objects, fin, clothes, hair, tiara, necklace, earings, bgAnimation, 
			treasure,
			finger, body;

	/**
	 * Changed only by addTreasureBox: set to true once the box is shown, and back to false once
	 * the box and its gems are removed.
	 */
	public static boolean isTreasure = false;
	/**
	 * animateTreasureBox builds the box animation only while this is true and then clears it;
	 * addTreasureBox sets it to true again each time it shows a new box.
	 */
	public static boolean treasureFirstTime = true;

	/**
	 * Each value is a position in spritePosition, and so the order of the addSprite calls in
	 * initSprites; for example INDEX_HAIR = 10 is the eleventh slot, first placed at (centerX -
	 * 88, centerY - 206).
	 */
	static final int INDEX_BG = 2, INDEX_COVER = 1, INDEX_HAIR = 10,
			INDEX_TIARA = 12, INDEX_CLOTHES = 7, INDEX_BACKHAIR = 3,
			INDEX_BODY = 4, INDEX_EYES = 5, INDEX_FIN = 6, INDEX_OBJECTS = 13,
			INDEX_FINGER = 14, INDEX_TREASURE = 15, INDEX_CORAL = 16, INDEX_DOLPHIN = 17;

	/**
	 * Gem views that animateTreasureBox has added to a form; they are destroyed and the list is
	 * emptied by the removal branch of addTreasureBox and by destroyAllGems.
	 */
	private static ArrayList<Gem> gemList = new ArrayList<Gem>();

	/**
	 * Built once, when the class is first initialised, from the values of Mermaid.centerX and
	 * centerY at that moment; a later change to those values does not move these points.
	 */
	private static final PointF[] spritePosition = {

	new PointF(Mermaid.centerX - 102, Mermaid.centerY - 208),
			new PointF(Mermaid.centerX - 160, Mermaid.centerY - 240),
			new PointF(Mermaid.centerX - 160, Mermaid.centerY - 240),
			new PointF(Mermaid.centerX - 83, Mermaid.centerY - 186),
			new PointF(Mermaid.centerX - 138, Mermaid.centerY - 182),
			new PointF(Mermaid.centerX - 50, Mermaid.centerY - 148),
			new PointF(Mermaid.centerX - 103, Mermaid.centerY - 18),
			new PointF(Mermaid.centerX - 116, Mermaid.centerY - 110),
			new PointF(Mermaid.centerX - 38, Mermaid.centerY - 112),
			new PointF(Mermaid.centerX + 3, Mermaid.centerY - 72),
			new PointF(Mermaid.centerX - 88, Mermaid.centerY - 206),
			new PointF(Mermaid.centerX - 61, Mermaid.centerY - 138),
			new PointF(Mermaid.centerX - 64, Mermaid.centerY - 186),
			new PointF(Mermaid.centerX - 152, Mermaid.centerY - 70),
			new PointF(Mermaid.centerX - 138, Mermaid.centerY + 0),
			new PointF(Mermaid.centerX + 10, Mermaid.centerY + 10),
			new PointF(Mermaid.centerX - 160, Mermaid.centerY + 160),
			new PointF(Mermaid.centerX + 25, Mermaid.centerY - 185) };

	/*
	 * Adds one sprite to the scene for each entry of spritePosition; the
	 * sprite index matches the INDEX_* constants.
	 */

	public static void initSprites(IForm form) {
		// The slots are created in array order, which gives each sprite the index that the INDEX_*
		// constants rely on, so inserting or removing an entry here shifts every later slot.
		for (PointF pos : spritePosition) {
			form.Scene().addSprite(pos.x(), pos.y());
		}
	}

	/**
	 * Sets the picture to the last entry of each table, for example img_bg1, img_body1, img_fin1
	 * and img_finger1.
	 */
	public static void resetSprites(IForm form, IForm formGame) {
		// A form whose initSprites has not run yet has no slots, and without this guard getSprite
		// would be asked for slots that do not exist.
		if (form.Scene().getSpriteCount() > 0) {
			form.Scene().resetSpriteToNull();
			if (!Mermaid.camera_mode) {
				// The tables are ordered from the highest file number down, so length - 1 picks
				// the drawable numbered 1; img_bg_array has 5 entries, so index 4 is img_bg1.
				form.Scene().getSprite(INDEX_BG)
						.loadBitmap(
								Image.img_bg_array[Image.img_bg_array.length - 1]);

				form.Scene().getSprite(INDEX_BODY)
						.loadBitmap(
								Image.img_body_array[Image.img_body_array.length - 1]);

				form.Scene().getSprite(INDEX_EYES)
						.loadBitmap(
								Image.img_eyes_array[Image.img_eyes_array.length - 1]);
				// The old layers are removed first so that a repeated reset does not append a
				// second pair of frames; the eyes alternate img_eyes1 with the blank drawable,
				// each with its own duration value.
				form.Scene().getSprite(INDEX_EYES).removeAllLayers();
				form.Scene()
						.getSprite(INDEX_EYES)
						.addLayer(
								form.Scene().getSprite(INDEX_EYES)
										.createLayer(R.drawable.img_eyes1, 300));
				form.Scene()
						.getSprite(INDEX_EYES)
						.addLayer(
								form.Scene().getSprite(INDEX_EYES)
										.createLayer(R.drawable.blank, 4000));

				form.Scene().getSprite(INDEX_EYES).play(10);
				form.Scene().getSprite(INDEX_EYES).show();

			} else if (Mermaid.camera_mode) {
				form.Scene().getSprite(INDEX_BG)
						.loadBitmap(
								Image.img_bg_cam_array[Image.img_bg_cam_array.length - 1]);
				// In camera mode the cover slot gets the same background bitmap as the background
				// slot.
				form.Scene().getSprite(INDEX_COVER)
						.loadBitmap(
								Image.img_bg_cam_array[Image.img_bg_cam_array.length - 1]);
				form.Scene().getSprite(INDEX_BODY)
						.loadBitmap(
								Image.img_body_cam_array[Image.img_body_cam_array.length - 1]);
				// Camera mode uses no eye sprite, so the eyes are hidden rather than reloaded.
				form.Scene().getSprite(INDEX_EYES).hide();
			}
			form.Scene().getSprite(INDEX_FIN)
					.loadBitmap(img_fin_array[img_fin_array.length - 1]);

			form.Scene().getSprite(INDEX_FINGER)
					.loadBitmap(
							img_finger_array[img_finger_array.length - 1]);
			// The treasure, dolphin and coral slots are only hidden here; their bitmaps and layers
			// stay, and animate can show them again.
			form.Scene().getSprite(INDEX_TREASURE)
			.hide();
			form.Scene().getSprite(INDEX_DOLPHIN)
			.hide();
			form.Scene().getSprite(INDEX_CORAL)
			.hide();

		}
	}

	/**
	 * Unlike resetSprites, this does not check the sprite count, so initSprites must already have
	 * run on this form; it also ignores camera_mode and always loads img_bg1.
	 */
	public static void resetSpritesGallery(IForm form) {
		form.Scene().resetSpriteToNull();
		form.Scene().getSprite(INDEX_EYES).removeAllLayers();
		form.Scene().getSprite(INDEX_CORAL).removeAllLayers();
		form.Scene().getSprite(INDEX_DOLPHIN).removeAllLayers();

		form.Scene()
				.getSprite(INDEX_BG)
				.loadBitmap(
						Image.img_bg_array[Image.img_bg_array.length - 1]);
		form.Scene().getSprite(INDEX_DOLPHIN).hide();
		form.Scene().getSprite(INDEX_CORAL).hide();
		form.Scene().getSprite(INDEX_TREASURE).hide();
		form.Scene().getSprite(INDEX_EYES).hide();

	}

	public static void animate(IForm form) {
		// In camera mode the eyes are animated only on a form whose name ends in "3".
		if (!Mermaid.camera_mode || form.getName().endsWith("3")) {
			// Uses the bitmap the eye slot already holds, so the eye choice made by updateSprites
			// category 1 carries into the blink.
			int index_eyes = form.Scene().getSprite(INDEX_EYES).getBitmapId();
			form.Scene().getSprite(INDEX_EYES).removeAllLayers();
			form.Scene()
					.getSprite(INDEX_EYES)
					.addLayer(
							form.Scene().getSprite(INDEX_EYES)
									.createLayer(index_eyes, 300));
			form.Scene()
					.getSprite(INDEX_EYES)
					.addLayer(
							form.Scene().getSprite(INDEX_EYES)
									.createLayer(R.drawable.blank, 4000));

			form.Scene().getSprite(INDEX_EYES).play(10);
			form.Scene().getSprite(INDEX_EYES).show();
		}

		// Clearing the layers before any are added keeps repeated calls to animate from stacking a
		// second copy of the dolphin or coral frames.
		form.Scene().getSprite(INDEX_DOLPHIN).removeAllLayers();
		form.Scene().getSprite(INDEX_CORAL).removeAllLayers();
		form.Scene().getSprite(INDEX_DOLPHIN).hide();
		form.Scene().getSprite(INDEX_CORAL).hide();
		form.Scene().getSprite(INDEX_TREASURE).hide();

		String basepath = "res/drawable-mdpi-v4/";

		// This must stay in step with the item 3 and item 2 branches of updateSprites. The bitmap
		// string is compared as the full path under res/drawable-mdpi-v4/, where aapt stores the
		// mdpi drawables, so a background with any other path or name starts neither the dolphin
		// nor the coral here.
		if (form.Scene().getSprite(INDEX_BG).getBitmapString()
				.equals(basepath + "img_bg2.png")) {
			form.Scene().getSprite(INDEX_DOLPHIN).show();
			form.Scene()
					.getSprite(INDEX_DOLPHIN)
					.addLayer(
							form.Scene().getSprite(INDEX_DOLPHIN)
									.createLayer(R.drawable.dolphin1, 200));
			form.Scene()
					.getSprite(INDEX_DOLPHIN)
					.addLayer(
							form.Scene().getSprite(INDEX_DOLPHIN)
									.createLayer(R.drawable.dolphin2, 200));
			form.Scene()
					.getSprite(INDEX_DOLPHIN)
					.addLayer(
							form.Scene().getSprite(INDEX_DOLPHIN)
									.createLayer(R.drawable.dolphin3, 200));
			form.Scene()
					.getSprite(INDEX_DOLPHIN)
					.addLayer(
							form.Scene().getSprite(INDEX_DOLPHIN)
									.createLayer(R.drawable.dolphin4, 200));
			form.Scene()
					.getSprite(INDEX_DOLPHIN)
					.addLayer(
							form.Scene().getSprite(INDEX_DOLPHIN)
									.createLayer(R.drawable.dolphin5, 200));
			form.Scene()
					.getSprite(INDEX_DOLPHIN)
					.addLayer(
							form.Scene().getSprite(INDEX_DOLPHIN)
									.createLayer(R.drawable.blank, 5000));
			form.Scene().getSprite(INDEX_DOLPHIN).play(10);
		} else if (form.Scene().getSprite(INDEX_BG).getBitmapString()
				.equals(basepath + "img_bg3.png")) {
			form.Scene().getSprite(INDEX_CORAL).show();
			form.Scene()
					.getSprite(INDEX_CORAL)
					.addLayer(
							form.Scene().getSprite(INDEX_CORAL)
									.createLayer(R.drawable.coral1, 1000));
			form.Scene()
					.getSprite(INDEX_CORAL)
					.addLayer(
							form.Scene().getSprite(INDEX_CORAL)
									.createLayer(R.drawable.coral2, 1000));

			form.Scene().getSprite(INDEX_CORAL).play(10);
		}
		// The box is shown again only if the treasure slot holds a bitmap; a slot whose bitmap
		// string is "EMPTY" stays hidden.
		if (!form.Scene().getSprite(INDEX_TREASURE).getBitmapString()
				.equals("EMPTY")) {

			form.Scene().getSprite(INDEX_TREASURE).show();
		}
	}

	/**
	 * Indexed by the category 0 item, 0 to 4: item 3 is img_bg2, which starts the dolphin, and
	 * item 2 is img_bg3, which starts the coral.
	 */
	public static final int[] img_bg_array = { R.drawable.img_bg5,
			R.drawable.img_bg4, R.drawable.img_bg3, R.drawable.img_bg2,
			R.drawable.img_bg1 };

	/**
	 * Indexed by the same category 0 item as img_bg_array, so both tables must keep the same
	 * length and order.
	 */
	public static final int[] img_bg_cam_array = { R.drawable.img_bg5_cam,
			R.drawable.img_bg4_cam, R.drawable.img_bg3_cam,
			R.drawable.img_bg2_cam, R.drawable.img_bg1_cam };

	/**
	 * img_body_array, img_body_cam_array, img_finger_array and img_eyes_array are all indexed by
	 * the same category 1 item, so all four must stay 6 entries long and in matching order.
	 */
	public static final int[] img_body_array = { R.drawable.img_body6,
			R.drawable.img_body5, R.drawable.img_body4, R.drawable.img_body3,
			R.drawable.img_body2, R.drawable.img_body1 };

	public static final int[] img_body_cam_array = { R.drawable.img_body6_cam,
			R.drawable.img_body5_cam, R.drawable.img_body4_cam,
			R.drawable.img_body3_cam, R.drawable.img_body2_cam,
			R.drawable.img_body1_cam };

	public static final int[] img_finger_array = { R.drawable.img_finger6,
			R.drawable.img_finger5, R.drawable.img_finger4,
			R.drawable.img_finger3, R.drawable.img_finger2,
			R.drawable.img_finger1 };

	/**
	 * Category 2 has no empty choice, so every item from 0 to 11 loads a fin.
	 */
	public static final int[] img_fin_array = { R.drawable.img_fin12,
			R.drawable.img_fin11, R.drawable.img_fin10, R.drawable.img_fin9,
			R.drawable.img_fin8, R.drawable.img_fin7, R.drawable.img_fin6,
			R.drawable.img_fin5, R.drawable.img_fin4, R.drawable.img_fin3,
			R.drawable.img_fin2, R.drawable.img_fin1 };

	/**
	 * Twelve entries, indices 0 to 11; updateSprites treats item 12, one past the end, as the
	 * empty choice.
	 */
	public static final int[] img_clothes_array = { R.drawable.img_clothes12,
			R.drawable.img_clothes11, R.drawable.img_clothes10,
			R.drawable.img_clothes9, R.drawable.img_clothes8,
			R.drawable.img_clothes7, R.drawable.img_clothes6,
			R.drawable.img_clothes5, R.drawable.img_clothes4,
			R.drawable.img_clothes3, R.drawable.img_clothes2,
			R.drawable.img_clothes1 };

	/**
	 * img_hair_array and img_hairback_array are indexed by the same category 4 item, so both must
	 * stay 10 entries long and aligned; item 10 is the empty choice.
	 */
	public static final int[] img_hair_array = { R.drawable.img_hair10,
			R.drawable.img_hair9, R.drawable.img_hair8, R.drawable.img_hair7,
			R.drawable.img_hair6, R.drawable.img_hair5, R.drawable.img_hair4,
			R.drawable.img_hair3, R.drawable.img_hair2, R.drawable.img_hair1 };

	public static final int[] img_hairback_array = { R.drawable.img_hairback10,
			R.drawable.img_hairback9, R.drawable.img_hairback8,
			R.drawable.img_hairback7, R.drawable.img_hairback6,
			R.drawable.img_hairback5, R.drawable.img_hairback4,
			R.drawable.img_hairback3, R.drawable.img_hairback2,
			R.drawable.img_hairback1 };

	/**
	 * Seven entries; the category 5 item 7 is the empty choice.
	 */
	public static final int[] img_tiara_array = { R.drawable.img_tiara7,
			R.drawable.img_tiara6, R.drawable.img_tiara5, R.drawable.img_tiara4,
			R.drawable.img_tiara3, R.drawable.img_tiara2, R.drawable.img_tiara1 };

	/**
	 * Five entries; the category 6 item 5 is the empty choice.
	 */
	public static final int[] img_objects_array = { R.drawable.img_objects5,
			R.drawable.img_objects4, R.drawable.img_objects3,
			R.drawable.img_objects2, R.drawable.img_objects1 };

	public static final int[] img_eyes_array = { R.drawable.img_eyes6,
			R.drawable.img_eyes5, R.drawable.img_eyes4, R.drawable.img_eyes3,
			R.drawable.img_eyes2, R.drawable.img_eyes1 };

	public static final int[] img_gem_array = { R.drawable.gem1,
			R.drawable.gem2, R.drawable.gem3, R.drawable.gem4, R.drawable.gem5,
			R.drawable.gem6, R.drawable.gem7, R.drawable.gem8, R.drawable.gem9,
			R.drawable.gem10, R.drawable.gem11, R.drawable.gem12,
			R.drawable.gem13, R.drawable.gem14, R.drawable.gem15,
			R.drawable.gem16, R.drawable.gem17, R.drawable.gem18,
			R.drawable.gem19, R.drawable.gem20, R.drawable.gem21,
			R.drawable.gem22, R.drawable.gem23, R.drawable.gem24 };

	public static void updateSprites(IForm form, IForm formGame, int category,
			int item) {
		// Categories 0 to 2 index their tables without a range check, so an item outside a table
		// throws ArrayIndexOutOfBoundsException; any category other than 0 to 6 is ignored.
		switch (category) {
		case 0:
			form.Scene().getSprite(INDEX_BG).clearBitmap();
			if (!Mermaid.camera_mode) {
				form.Scene().getSprite(INDEX_BG)
						.loadBitmap(img_bg_array[item]);
			} else if (Mermaid.camera_mode) {
				form.Scene().getSprite(INDEX_BG)
						.loadBitmap(img_bg_cam_array[item]);
			}

			// Runs for every background choice, so moving from item 3 to item 0 stops the dolphin
			// before the item checks below decide whether an animation starts.
			form.Scene().getSprite(INDEX_DOLPHIN).removeAllLayers();
			form.Scene().getSprite(INDEX_CORAL).removeAllLayers();
			form.Scene().getSprite(INDEX_DOLPHIN).hide();
			form.Scene().getSprite(INDEX_CORAL).hide();

			// Item 3 is img_bg2 in img_bg_array, the same background for which animate starts the
			// dolphin.
			if (item == 3) {
				form.Scene().getSprite(INDEX_DOLPHIN).removeAllLayers();
				form.Scene()
						.getSprite(INDEX_DOLPHIN)
						.addLayer(
								form.Scene().getSprite(INDEX_DOLPHIN)
										.createLayer(R.drawable.dolphin1, 200));
				form.Scene()
						.getSprite(INDEX_DOLPHIN)
						.addLayer(
								form.Scene().getSprite(INDEX_DOLPHIN)
										.createLayer(R.drawable.dolphin2, 200));
				form.Scene()
						.getSprite(INDEX_DOLPHIN)
						.addLayer(
								form.Scene().getSprite(INDEX_DOLPHIN)
										.createLayer(R.drawable.dolphin3, 200));
				form.Scene()
						.getSprite(INDEX_DOLPHIN)
						.addLayer(
								form.Scene().getSprite(INDEX_DOLPHIN)
										.createLayer(R.drawable.dolphin4, 200));
				form.Scene()
						.getSprite(INDEX_DOLPHIN)
						.addLayer(
								form.Scene().getSprite(INDEX_DOLPHIN)
										.createLayer(R.drawable.dolphin5, 200));
				form.Scene()
						.getSprite(INDEX_DOLPHIN)
						.addLayer(
								form.Scene().getSprite(INDEX_DOLPHIN)
										.createLayer(R.drawable.blank, 5000));
				form.Scene().getSprite(INDEX_DOLPHIN).play(10);

				form.Scene().getSprite(INDEX_DOLPHIN).show();
			}

			// Item 2 is img_bg3, which animate also matches for the coral.
			if (item == 2) {
				form.Scene().getSprite(INDEX_CORAL).removeAllLayers();
				form.Scene()
						.getSprite(INDEX_CORAL)
						.addLayer(
								form.Scene().getSprite(INDEX_CORAL)
										.createLayer(R.drawable.coral1, 1000));
				form.Scene()
						.getSprite(INDEX_CORAL)
						.addLayer(
								form.Scene().getSprite(INDEX_CORAL)
										.createLayer(R.drawable.coral2, 1000));
				form.Scene().getSprite(INDEX_CORAL).play(10);

				form.Scene().getSprite(INDEX_CORAL).show();

			}

			break;
		case 1:
			if (!Mermaid.camera_mode) {
				form.Scene().getSprite(INDEX_FINGER).clearBitmap();
				form.Scene().getSprite(INDEX_FINGER)
						.loadBitmap(img_finger_array[item]);

				form.Scene().getSprite(INDEX_BODY).clearBitmap();
				form.Scene().getSprite(INDEX_BODY)
						.loadBitmap(img_body_array[item]);

				form.Scene().getSprite(INDEX_EYES).clearBitmap();
				form.Scene().getSprite(INDEX_EYES)
						.loadBitmap(img_eyes_array[item]);

				form.Scene().getSprite(INDEX_EYES).removeAllLayers();

				// The blink frame uses the newly chosen eye bitmap, so the eye colour stays the
				// same while the eyes blink.
				form.Scene()
						.getSprite(INDEX_EYES)
						.addLayer(
								form.Scene().getSprite(INDEX_EYES).createLayer(
										img_eyes_array[item], 300));
				form.Scene()
						.getSprite(INDEX_EYES)
						.addLayer(
								form.Scene().getSprite(INDEX_EYES)
										.createLayer(R.drawable.blank, 4000));

				form.Scene().getSprite(INDEX_EYES).play(10);
				form.Scene().getSprite(INDEX_EYES).show();
			} else if (Mermaid.camera_mode) {
				// In camera mode the finger still comes from the normal table, because there is no
				// camera finger table, while the body comes from img_body_cam_array.
				form.Scene().getSprite(INDEX_EYES).hide();

				form.Scene().getSprite(INDEX_FINGER).clearBitmap();
				form.Scene().getSprite(INDEX_BODY).clearBitmap();

				form.Scene().getSprite(INDEX_FINGER)
						.loadBitmap(img_finger_array[item]);

				form.Scene().getSprite(INDEX_BODY)
						.loadBitmap(img_body_cam_array[item]);
			}

			break;
		case 2:
			form.Scene().getSprite(INDEX_FIN).clearBitmap();
			form.Scene().getSprite(INDEX_FIN).loadBitmap(img_fin_array[item]);
			break;
		// Values above 12 match neither branch and leave the clothes as they are, while a negative
		// item takes the item < 12 branch and throws; categories 4 to 6 follow the same pattern.
		case 3:
			// item 12 means no clothes
			if (item == 12) {
				form.Scene().getSprite(INDEX_CLOTHES)
						.clearBitmap();
			} else if (item < 12) {
				form.Scene().getSprite(INDEX_CLOTHES).clearBitmap();
				form.Scene().getSprite(INDEX_CLOTHES)
						.loadBitmap(img_clothes_array[item]);
			}
			break;
		case 4:
			// item 10 means no hair
			if (item == 10) {
				form.Scene().getSprite(INDEX_HAIR)
						.clearBitmap();
				form.Scene().getSprite(INDEX_BACKHAIR).clearBitmap();

			} else if (item < 10) {
				form.Scene().getSprite(INDEX_HAIR).clearBitmap();
				form.Scene().getSprite(INDEX_BACKHAIR).clearBitmap();
				if (!Mermaid.camera_mode) {
					form.Scene().getSprite(INDEX_HAIR)
							.loadBitmap(img_hair_array[item]);
					// These offsets equal spritePosition[10]; the camera branch places the hair 2
					// pixels further left and 9 pixels higher.
					form.Scene()
							.getSprite(INDEX_HAIR)
							.rect
							.setPosition(Mermaid.centerX - 88, Mermaid.centerY - 206);
				} else if (Mermaid.camera_mode) {
					form.Scene().getSprite(INDEX_HAIR)
							.loadBitmap(img_hair_array[item]);
					form.Scene()
							.getSprite(INDEX_HAIR)
							.rect
							.setPosition(Mermaid.centerX - 90, Mermaid.centerY - 215);
				}

				if (item < 16) {
					form.Scene().getSprite(INDEX_BACKHAIR)
							.loadBitmap(img_hairback_array[item]);
				}
			}
			break;

		case 5:
			// item 7 means no tiara
			if (item == 7) {
				form.Scene().getSprite(INDEX_TIARA)
						.clearBitmap();
			} else if (item < 7) {
				form.Scene().getSprite(INDEX_TIARA).clearBitmap();
				form.Scene().getSprite(INDEX_TIARA)
						.loadBitmap(img_tiara_array[item]);
			}
			break;
		case 6:
			// item 5 means no object
			if (item == 5) {
				form.Scene().getSprite(INDEX_OBJECTS)
						.clearBitmap();
			} else if (item < 5) {
				form.Scene().getSprite(INDEX_OBJECTS).clearBitmap();
				form.Scene().getSprite(INDEX_OBJECTS)
						.loadBitmap(img_objects_array[item]);
			}
			break;
		default:
			break;
		}
	}

	public static void generateRandomMermaid(IForm form, IForm formGame) {
		// the random ranges never pick the last entry of each list
		int bg = (int) (Math.random() * 4) + 0;
		int body = (int) (Math.random() * 5) + 0;
		int fin = (int) (Math.random() * 11) + 0;
		int clothes = (int) (Math.random() * 11) + 0;
		int hair = (int) (Math.random() * 9) + 0;
		int tiara = (int) (Math.random() * 6) + 0;
		int objects = (int) (Math.random() * 4) + 0;

		// Each category changes its own slots, and category 0 also clears and restarts the dolphin
		// and coral, so a random mermaid can come with either animation.
		updateSprites(form, formGame, 0, bg);
		updateSprites(form, formGame, 1, body);
		updateSprites(form, formGame, 2, fin);
		updateSprites(form, formGame, 3, clothes);
		updateSprites(form, formGame, 4, hair);
		updateSprites(form, formGame, 5, tiara);
		updateSprites(form, formGame, 6, objects);
	}

	/**
	 * This toggles the treasure. When isTreasure is false it loads treasure_box1, shows it and
	 * sets treasureFirstTime, so the next animateTreasureBox builds its layers. When isTreasure is
	 * true it destroys every gem, clears and hides the box and redraws the scene.
	 */
	public static void addTreasureBox(IForm form, Context context) {
		// Showing a new box resets treasureFirstTime, so the next animateTreasureBox call plays
		// the opening animation again.
		if (isTreasure == false) {
			treasureFirstTime = true;
			
			if (form.Scene().getSprite(INDEX_TREASURE) != null) {
				form.Scene().getSprite(INDEX_TREASURE).clearBitmap();
			}
			form.Scene().getSprite(INDEX_TREASURE)
					.loadBitmap(R.drawable.treasure_box1);

			if (form.Scene().getSprite(INDEX_TREASURE) != null) {
				form.Scene().getSprite(INDEX_TREASURE).show();
			}

			isTreasure = true;

		} else if (isTreasure == true) {
			// Destroys the gems before clearing the list, because clearing alone would only drop
			// the references, not the Gem views.
			for (int index = 0; index < gemList.size(); index++) {
				gemList.get(index).destroyGems();
			}
			gemList.clear();

			form.Scene().getSprite(INDEX_TREASURE).clearBitmap();
			form.Scene().getSprite(INDEX_TREASURE).hide();
			form.Scene().invalidate();
			isTreasure = false;
		}
	}

	public static void animateTreasureBox(IForm form, IForm formGame,
			boolean isGame, Context context) {
		// The first call after the box is shown loads treasure_box3 as the base bitmap and then
		// plays box1, box2 and box3 as layers with durations 50, 600 and 500.
		if (treasureFirstTime) {
			if (form.Scene().getSprite(INDEX_TREASURE) != null) {
				form.Scene().getSprite(INDEX_TREASURE)
						.loadBitmap(R.drawable.treasure_box3);
			}
			form.Scene().getSprite(INDEX_TREASURE).removeAllLayers();
			form.Scene()
					.getSprite(INDEX_TREASURE)
					.addLayer(
							form.Scene().getSprite(INDEX_TREASURE)
									.createLayer(R.drawable.treasure_box1, 50));
			form.Scene()
					.getSprite(INDEX_TREASURE)
					.addLayer(
							form.Scene().getSprite(INDEX_TREASURE)
									.createLayer(R.drawable.treasure_box2, 600));
			form.Scene()
					.getSprite(INDEX_TREASURE)
					.addLayer(
							form.Scene().getSprite(INDEX_TREASURE)
									.createLayer(R.drawable.treasure_box3, 500));
			form.Scene().getSprite(INDEX_TREASURE).play(10, 1);

			// Appends five new Gem views and adds each one to the form, so three calls leave 15
			// gems on screen until they are destroyed.
			for (int x = 0; x < 5; x++) {
				int index = gemList.size();
				gemList.add(index, new Gem(context));
				form.addView(gemList.get(index));
			}
			treasureFirstTime = false;
		} else if (treasureFirstTime == false) {
			// Later calls skip the box animation and only add five more gems.
			for (int x = 0; x < 5; x++) {
				int index = gemList.size();
				gemList.add(index, new Gem(context));
				form.addView(gemList.get(index));
			}

		}
	}

	/**
	 * Leaves isTreasure and the box sprite unchanged, so if the box was showing, the next
	 * addTreasureBox call still takes its removal branch.
	 */
	public static void destroyAllGems() {
		if (gemList.size() > 0) {
			for (int index = 0; index < gemList.size(); index++) {
				gemList.get(index).destroyGems();
			}
			gemList.clear();
		}
	}
}
