// Stand-in for the host: Robolectric 4.18.1 shadows no SDK 35 ImageDecoder.nCreate(FileDescriptor, long, boolean, Source).
package com.mironia.shk;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Decodes an image file, as MediaStore.Images.Media.insertImage does, through Robolectric's legacy
 * InputStream decoder; every other ImageDecoder method stays with ShadowImageDecoder.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation(minSdk = 35)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) {
		return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, src);
	}
}
