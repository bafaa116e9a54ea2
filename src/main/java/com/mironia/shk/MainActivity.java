/*
 * Shows one of MAX_IMAGE JPEG images bundled as assets, stepping through them with wrap-around
 * previous and next buttons, and remembers the position across launches. imageCounter is the
 * shared state: onCreate reads it from preferences, the navigation methods change it, onPause
 * writes it back, and the save, email and Facebook actions all use it to choose which image or
 * file to act on. currentBitmap holds the decoded image on screen. Both save and email compress it
 * to JPEG on external storage, and the emailed copy is deleted when the chooser returns.
 */
package com.mironia.shk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.algonyx.birthdayfacebook.FacebookActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements OnClickListener{

	private Button nextBtn;
	private Button previousBtn;
	private Button saveButton;
	private Button shareButton;
	private TextView imageNumberTv;
	private final String namePrefix 	= "shk";
	/**
	 * Images are numbered 1 through MAX_IMAGE, and both the asset names and the counter display
	 * assume this range.
	 */
	public static final int MAX_IMAGE = 63;
	/**
	 * Request code that lets onActivityResult recognise the return from the email chooser and
	 * remove its temporary attachment.
	 */
	private static final int MAIL_RQST = 88;
	private static final String TAG = "Main" ;
	private ImageView currentIv;
	/**
	 * Bitmap currently shown; it is null if its asset failed to load, and saveImage and the email
	 * button compress it directly.
	 */
	private Bitmap currentBitmap;

	/**
	 * 1-based index of the shown image, kept within 1..MAX_IMAGE by the wrap-around navigation.
	 */
	private int imageCounter ;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		preferences 			= getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
		editor 		= preferences.edit();
		// Defaults to 1 on first launch, when no index has been stored yet.
		imageCounter 		= preferences.getInt(Constants.IMAGE_INDEX, 1);

		initView();

	}
	private void initView(){
		this.nextBtn 			= findViewById(R.id.nextButtonId);
		this.previousBtn 		= findViewById(R.id.previousButtonId);
		this.saveButton 		= findViewById(R.id.saveButtonId);
		this.shareButton 		= findViewById(R.id.shareButtonId);
		this.imageNumberTv 		= findViewById(R.id.imageNumberTextViewId);
		this.currentIv 			= findViewById(R.id.currentImageViewId);
		nextBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// The starting image must be decoded here, because the navigation methods only load an
		// image on a button press.
		currentBitmap = getBitmapFromAsset(imageCounter);
		currentIv.setImageBitmap(currentBitmap);
		imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.saveButtonId : 
				saveImage();
				break;
			case R.id.shareButtonId :
				showShareDialog();
				break;

			case R.id.previousButtonId:
				showPreviousImage();
				break;

			case R.id.nextButtonId :
				showNextImage();
				break;
			default : break;
		}

	}
	private void showPreviousImage(){
		// Wraps backwards: from image 1 the counter jumps to MAX_IMAGE (63) instead of dropping to
		// 0.
		if(imageCounter>1){
			imageCounter-- ;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		} else {
			imageCounter = MAX_IMAGE;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		}
		
	}
	private void showNextImage(){
		// Wraps forwards: at 63 the counter resets to 1.
		if(imageCounter < MAX_IMAGE){
			imageCounter++;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		} else {
			imageCounter = 1;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		}
	}
	

	private void saveImage(){
		String path 	= Environment.getExternalStorageDirectory().toString();
		// Every saved image goes into one folder under the external storage root; exists() is
		// checked first because mkdirs() returns false for a directory that is already there.
		File dir 		= new File (path+"/"+namePrefix+"1");
		if(dir.exists() || dir.mkdirs()){
			// The file name is the prefix, a literal 1, then the counter, so image 5 is written as
			// shk15.jpg inside the shk1 folder.
			File img 		= new File(path+"/"+namePrefix+"1/shk1"+this.imageCounter+".jpg");
			try {
				OutputStream fout = new FileOutputStream(img);
				// Compresses at JPEG quality 85 of 100; the stream is flushed and closed before
				// the gallery insert reads the file back.
				currentBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fout);
				fout.flush();
				fout.close();
				//add img to the gallery
				MediaStore.Images.Media.insertImage(
						getContentResolver(), img.getAbsolutePath(), img.getName(),img.getName());
				Toast.makeText(MainActivity.this, "Saved!", Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(MainActivity.this, "Failed", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} catch (IOException e) {
				Toast.makeText(MainActivity.this, "Failed", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		} else {
			Toast.makeText(MainActivity.this, "Make Directory failed", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		//Store last image viewed here.
		editor.putInt(Constants.IMAGE_INDEX, imageCounter);
		editor.commit();
	}
	private void showShareDialog() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setTitle(getString(R.string.shareVia));
		dialog.setContentView(R.layout.share_dialog);
		dialog.show();
		Button emailBtn = dialog.findViewById(R.id.dialogEmailButtonId);
		emailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
					try {
						 String path 	= Environment.getExternalStorageDirectory().toString();		// Gets the external storage
						 // Temporary attachment at the storage root, named shk plus the counter.
						 // onActivityResult rebuilds this same name to delete it, so cleanup
						 // relies on imageCounter being unchanged while the chooser is open.
						 File file = new File(path,"shk"+imageCounter+".jpg");
				         FileOutputStream fOut = new FileOutputStream(file);
				         //write the current bitmap to the temporary file
				         currentBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
				         fOut.flush();
				         fOut.close();
				         
				         Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("image/jpeg");
						emailIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(file));
						// add other info
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Shark Wallpapers");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
						// Started for a result so that the return from the chooser can trigger
						// deletion of the temporary file.
						startActivityForResult(Intent.createChooser(emailIntent,"Email"), MAIL_RQST);
				         
				         
				         
					} catch (FileNotFoundException e) {
						Toast.makeText(MainActivity.this, "Failed", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (IOException e) {
						Toast.makeText(MainActivity.this, "Failed", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				 // The dialog is closed whether writing the attachment succeeded or failed.
				 dialog.cancel();
			}


		});
		Button facebookBtn = dialog.findViewById(R.id.dialogShareFacebookButtonId);
		facebookBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				post2FaceBook();
				dialog.cancel();
			}
		});
		Button cancelBtn = dialog.findViewById(R.id.dialogCancelButtonId);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	private void post2FaceBook(){
		//Facebook integration
		Intent myIntent = new Intent(MainActivity.this, FacebookActivity.class);
		// Passes only the image index under KEY_IMAGE_COUNT, not the bitmap itself.
		myIntent.putExtra(Constants.KEY_IMAGE_COUNT, imageCounter);
		MainActivity.this.startActivity(myIntent);
	}
	/**
	 * Decodes images/shk<counter>.jpg from the app's assets. When the asset cannot be opened, it
	 * logs the path and returns null, so callers then show an empty image view.
	 */
	private Bitmap getBitmapFromAsset(int counter){
		AssetManager assetManager 	= getAssets();
		InputStream istr 			= null;
		Bitmap bitmap 				= null;
		try {
			istr = assetManager.open("images/shk"+counter+".jpg");
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			Log.d(TAG, "Image Not Found: images/shk"+counter+".jpg"); 
			e.printStackTrace();
		}
		return bitmap;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancelled send, removes the attachment file; other request
		// codes are ignored.
		if(requestCode == MAIL_RQST){
			// remove the temporary file written for the e-mail attachment
			String path 	= Environment.getExternalStorageDirectory().toString();
			File file = new File(path,"shk"+imageCounter+".jpg");
	        file.delete();
			return;
		}



	}

}
