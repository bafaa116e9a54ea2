/*
 * Copies the bundled JPEG images/shkN.jpg to the root of external storage, with N taken from the
 * launching intent and defaulting to 1. It then offers that copy to the Facebook app through a
 * chooser wrapped around an ACTION_SEND intent. If opening or copying fails, a "Failed" toast
 * replaces the share, and the activity finishes on both paths.
 */
package com.algonyx.birthdayfacebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.mironia.shk.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands picture N (Constants.KEY_IMAGE_COUNT, 1-based) to the Facebook app and finishes.
 */
public class FacebookActivity extends Activity {

	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int imageCounter 	= getIntent().getIntExtra(Constants.KEY_IMAGE_COUNT, 1);
		String path 		= Environment.getExternalStorageDirectory().toString();
		// The copy keeps the asset's file name, so sharing the same picture again overwrites the
		// earlier copy.
		File file 			= new File(path, "shk"+imageCounter+".jpg");
		try {
			InputStream in 		= getAssets().open("images/shk"+imageCounter+".jpg");
			OutputStream out 	= new FileOutputStream(file);
			byte[] buffer 		= new byte[8192];
			// Each pass writes only the n bytes actually read, so a short last chunk carries no
			// stale buffer bytes; -1 marks end of asset.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.setPackage(FACEBOOK_PACKAGE);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// Without the Facebook app the chooser shows empty instead of crashing.
			startActivity(Intent.createChooser(shareIntent, "Facebook"));
		} catch (IOException e) {
			// An N with no bundled asset makes open throw and lands here.
			Toast.makeText(FacebookActivity.this, "Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// Reached after success and after a caught IOException, so the activity closes either way.
		finish();
	}
}
