package com.minotec.client3g;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.minotec.client3g.photoalbum.PhotoAlbumActivity;
import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class UploadTest extends SiteTest {

	private static void choose(MainActivity main, int button) {
		link(main, "http://localhost:18080/app_upload.jsp");
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** Waits until the page got each uploaded picture, and answers what the site stored of them. */
	private static List<String> stored(MainActivity main, int count) throws Exception {
		assertTrue(waitFor(() -> loaded(main).stream().filter("javascript:loadPic()"::equals).count() == count));
		List<String> stored = new ArrayList<String>();
		for (String url : loaded(main)) {
			String page = url.replace("\\/", "/"), prefix = "javascript:checkImgWidHei1(\"http://localhost:18080/uploads/";
			if (page.startsWith(prefix)) {
				stored.add(Files.readString(new File(uploads, page.substring(prefix.length(), page.length() - 2)).toPath()));
			}
		}
		return stored;
	}

	/** The device's media scanner, which the camera intent asks for the Uri of the file it has made. */
	@Implements(MediaStore.class)
	public static class MediaScanner {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

	@Test
	@Config(shadows = MediaScanner.class)
	public void cameraPhotoIsUploadedToThePage() throws Exception {
		MainActivity main = launch();
		choose(main, R.id.upload_btn_1);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.getParentFile().isDirectory());   // the camera writes only into a folder that exists
		Files.write(photo.toPath(), "camera photo".getBytes());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(List.of("camera photo"), stored(main, 1));
	}

	@Test
	public void chosenAlbumPhotosAreUploaded() throws Exception {
		var resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : new String[] { "first", "second", "third" }) {
			var row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
			row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			try (var out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row))) {
				out.write(name.getBytes());
			}
		}
		MainActivity main = launch();
		choose(main, R.id.upload_btn_2);
		PhotoAlbumActivity album = open(main, PhotoAlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
		for (int position : new int[] { 0, 2, 1, 1 }) {
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		}
		album.findViewById(R.id.btn_sure).performClick();
		assertEquals(1999, shadowOf(album).getResultCode());
		handBack(main, album);
		assertEquals(List.of("first", "third"), stored(main, 2));
	}

	@Test
	public void failedUploadSaysSo() throws Exception {
		MainActivity main = launch();
		File photo = new File(main.getCacheDir(), "d.jpg");
		Files.write(photo.toPath(), "photo".getBytes());
		site.stop();
		try {
			var picked = new Intent().putExtra("picPath", new ArrayList<String>(List.of(photo.getPath())));
			shadowOf(main).receiveResult(new Intent(main, WelcomeActivity.class), 1999, picked);
			assertTrue(waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			startSite();
		}
	}

	@Test
	public void pageFileInputGetsThePickedImageOrNothing() throws Exception {
		MainActivity main = launch();
		List<Uri> given = new ArrayList<Uri>();
		Uri image = Uri.parse("content://media/external/images/media/7");
		for (Uri picked : Arrays.asList(image, null)) {
			shadowOf(web(main)).getWebChromeClient().openFileChooser(given::add, "image/*", "");
			Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
			Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(List.of(Intent.ACTION_GET_CONTENT, "image/*"), List.of(pick.getAction(), pick.getType()));
			shadowOf(main).receiveResult(chooser, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					new Intent().setData(picked));
		}
		assertEquals(Arrays.asList(image, null), given);
	}
}
