/*
 * String keys naming the preferences file, the values stored in it, and values passed between
 * activities.
 */
package com.mironia.shk;

public interface Constants {
		public static final String PREFS_NAME = 		
			    "com.mironia.vd1";
		public static final String IMAGE_INDEX		= "image_index_key";
		public static final String KEY_IMAGE_COUNT 	= "image_count_key";
		public static final String facebookMessageKey = "facebookmessagekey";
}
