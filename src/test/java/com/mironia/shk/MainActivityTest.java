/*
 * Robolectric tests that drive MainActivity through its buttons and check the counter text, the
 * save to storage and gallery, the share dialog, and e-mail attachment cleanup. They also cover
 * the hand-off to FacebookActivity, including its asset copy and its failure path. JUnit builds a
 * new instance per test, so each test starts from a freshly set-up activity. The expected strings
 * assume 63 pictures.
 */
package com.mironia.shk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.algonyx.birthdayfacebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() runs the activity through create, start, resume and visible, so every view exists
	 * before a test body runs.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();

	/**
	 * Reads the "current/total" counter, for example "1/63" right after launch.
	 */
	private String number() {
		return ((TextView) activity.findViewById(R.id.imageNumberTextViewId)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * getLatestDialog returns the most recently shown dialog, so it must be read straight after
	 * the click that shows the share dialog.
	 */
	private Dialog openShareDialog() {
		click(R.id.shareButtonId);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void launchShowsFirstPictureAndMenu() {
		assertEquals("1/63", number());
		ImageView image = activity.findViewById(R.id.currentImageViewId);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void nextAndPreviousWrapAround() {
		// From picture 1, previous wraps to 63, and next from 63 wraps back to 1.
		click(R.id.previousButtonId);
		assertEquals("63/63", number());
		click(R.id.nextButtonId);
		assertEquals("1/63", number());
		click(R.id.nextButtonId);
		assertEquals("2/63", number());
		click(R.id.previousButtonId);
		assertEquals("1/63", number());
	}

	@Test
	public void pauseRemembersPicture() {
		click(R.id.nextButtonId);
		click(R.id.nextButtonId);
		// Two clicks move the picture from 1 to 3, and pausing must persist that, because a
		// separately built activity reads it back as 3/63.
		controller.pause();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("3/63", ((TextView) next.findViewById(R.id.imageNumberTextViewId)).getText().toString());
	}

	@Test
	public void saveWritesFileAndAddsItToGallery() {
		click(R.id.nextButtonId);
		click(R.id.saveButtonId);
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "shk1/shk12.jpg").isFile());
		ShadowContentResolver gallery = shadowOf(activity.getContentResolver());
		// The save must insert into the external images table and delete nothing through the
		// resolver.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
		assertTrue(gallery.getDeletedUris().isEmpty());
	}

	@Test
	public void cancelClosesShareDialog() {
		Dialog dialog = openShareDialog();
		assertEquals("Share via", shadowOf(dialog).getTitle());
		dialog.findViewById(R.id.dialogCancelButtonId).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void emailSharesAttachmentAndDeletesItOnReturn() {
		openShareDialog().findViewById(R.id.dialogEmailButtonId).performClick();
		// The e-mail path writes the current picture, here 1, to the storage root as shk1.jpg
		// before starting the chooser.
		File attachment = new File(Environment.getExternalStorageDirectory(), "shk1.jpg");
		assertTrue(attachment.isFile());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is the chooser, and the actual ACTION_SEND intent is carried in its
		// EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("image/jpeg", email.getType());
		assertEquals("Shark Wallpapers", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// Delivering a result for the chooser simulates coming back from the mail app, and the
		// activity must delete the attachment at that point.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertFalse(attachment.exists());
	}

	@Test
	public void facebookHandsPictureToFacebookApp() throws Exception {
		// Previous from 1 wraps to 63, so the hand-off must carry 63.
		click(R.id.previousButtonId);
		openShareDialog().findViewById(R.id.dialogShareFacebookButtonId).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(63, started.getIntExtra(Constants.KEY_IMAGE_COUNT, 0));

		// Only create() is needed, because FacebookActivity does all its work in onCreate.
		FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, started).create().get();
		Intent share = shadowOf(facebook).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals("image/jpeg", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		InputStream asset = activity.getAssets().open("images/shk63.jpg");
		// Assumes available() reports the whole asset length and one read fills the buffer, then
		// requires the shared copy to match byte for byte.
		byte[] expected = new byte[asset.available()];
		asset.read(expected);
		assertArrayEquals(expected, Files.readAllBytes(new File(stream.getPath()).toPath()));
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void facebookFailsOnMissingPicture() {
		// One past MAX_IMAGE is expected to name no bundled asset, which drives the failure toast.
		Intent intent = new Intent().putExtra(Constants.KEY_IMAGE_COUNT, MainActivity.MAX_IMAGE + 1);
		FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, intent).create().get();
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(facebook.isFinishing());
	}
}
