/*
 * Static tables of drawable resource IDs for the menu, category scroll-list and gallery buttons.
 * updateVerticalList maps a category index from 0 to 6 to its table: background, mermaid, fin,
 * clothes, hair, tiara, then citem. Each category table lists its numbered images from highest to
 * lowest. The clothes, hair, tiara and citem tables end with btn_remove, so their length is one
 * more than their count of numbered images.
 */
package com.belnotec.mermaidlite;

public class Button {
	
	/**
	 * Eight entries: menu images 1 to 6, then 10, then the treasure button. updateVerticalList
	 * never returns this table.
	 */
	public static final int[] btn_menu_array = {
		R.drawable.btn_menu1,R.drawable.btn_menu2,
		R.drawable.btn_menu3,R.drawable.btn_menu4,
		R.drawable.btn_menu5,R.drawable.btn_menu6,
		R.drawable.btn_menu10,
		R.drawable.btn_treasure
	};
	public static final int[] btn_bg_array = {
		R.drawable.btn_bg5,R.drawable.btn_bg4,
		R.drawable.btn_bg3,R.drawable.btn_bg2,
		R.drawable.btn_bg1
	};
	public static final int[] btn_mermaid_array = {
		R.drawable.btn_mermaid6,R.drawable.btn_mermaid5,
		R.drawable.btn_mermaid4,R.drawable.btn_mermaid3,
		R.drawable.btn_mermaid2,R.drawable.btn_mermaid1
	};

	public static final int[] btn_fin_array = {
		R.drawable.btn_fin12, R.drawable.btn_fin11,
		R.drawable.btn_fin10, R.drawable.btn_fin9,
		R.drawable.btn_fin8, R.drawable.btn_fin7,
		R.drawable.btn_fin6, R.drawable.btn_fin5,
		R.drawable.btn_fin4, R.drawable.btn_fin3,
		R.drawable.btn_fin2, R.drawable.btn_fin1
	};

	/**
	 * Thirteen entries: twelve clothes images, then btn_remove at index 12.
	 */
	public static final int[] btn_clothes_array = {
		R.drawable.btn_clothes12, R.drawable.btn_clothes11, 
		R.drawable.btn_clothes10, R.drawable.btn_clothes9,
		R.drawable.btn_clothes8, R.drawable.btn_clothes7,
		R.drawable.btn_clothes6, R.drawable.btn_clothes5,
		R.drawable.btn_clothes4, R.drawable.btn_clothes3,
		R.drawable.btn_clothes2,R.drawable.btn_clothes1,
		R.drawable.btn_remove
	};

	public static final int[] btn_hair_array = {
		R.drawable.btn_hair10,R.drawable.btn_hair9,
		R.drawable.btn_hair8,R.drawable.btn_hair7,
		R.drawable.btn_hair6,R.drawable.btn_hair5,
		R.drawable.btn_hair4,R.drawable.btn_hair3,
		R.drawable.btn_hair2, R.drawable.btn_hair1,
		R.drawable.btn_remove
	};

	public static final int[] btn_tiara_array = {
		R.drawable.btn_tiara7,R.drawable.btn_tiara6,
		R.drawable.btn_tiara5,R.drawable.btn_tiara4,
		R.drawable.btn_tiara3,R.drawable.btn_tiara2,
		R.drawable.btn_tiara1,
		R.drawable.btn_remove
	};

	public static final int[] btn_citem_array = {
		R.drawable.btn_citem5, R.drawable.btn_citem4,
		R.drawable.btn_citem3, R.drawable.btn_citem2,
		R.drawable.btn_citem1,
		R.drawable.btn_remove
	};
	
	/**
	 * Three gallery controls, outside the category mapping.
	 */
	public static final int[] btn_gallery_array = {
		R.drawable.gallery_button, R.drawable.gallery_slot,
		R.drawable.gallery_trash
	};


 /**
  * Returns the shared static array itself rather than a copy, so a caller that writes into it
  * changes it for every later caller. For example, id 2 gives btn_fin_array with 12 entries.
  */
 public static int[] updateVerticalList (int id) {
  //scroll list replacement images must fall in here as well
  int[] return_array = null;

  switch (id) {
  case 0:
   return_array = btn_bg_array;
   break;
  case 1:
   return_array = btn_mermaid_array;
   break;
  case 2:
   return_array = btn_fin_array;
   break;
  case 3:
   return_array = btn_clothes_array;
   break;
  case 4:
   return_array = btn_hair_array;
   break;
  case 5:
   return_array = btn_tiara_array;
   break;
  case 6:
   return_array = btn_citem_array;
   break;
  }

  // Any id outside 0..6 matches no case and returns null, so callers must check before indexing.
  return return_array;
 }

}
