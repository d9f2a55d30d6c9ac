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
import android.widget.PopupWindow;

import com.minotec.client3g.photoalbum.PhotoAlbumActivity;
import com.minotec.client3g.webservices.WebServicesUtils;
import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UploadTest extends SiteTest {

	private static PopupWindow popup(MainActivity main) {
		shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), "http://localhost:18080/app_upload.jsp");
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for the page to get every uploaded picture, and answers the files the site stored. */
	private static List<File> uploadedToPage(MainActivity main, int count) throws Exception {
		assertTrue(Host.waitFor(() -> loaded(main).stream().filter(u -> u.equals("javascript:loadPic()")).count() == count));
		List<File> stored = new ArrayList<File>();
		for (String url : loaded(main)) {
			if (url.replace("\\/", "/").startsWith("javascript:checkImgWidHei1(\"http://localhost:18080/uploads/")) {
				stored.add(new File(uploads, url.substring(url.lastIndexOf('/') + 1, url.length() - 2)));
			}
		}
		assertEquals(count, stored.size());
		return stored;
	}

	@Test
	public void cameraPhotoIsUploadedAndReachesThePage() throws Exception {
		MainActivity main = Host.launch();
		popup(main).getContentView().findViewById(R.id.upload_btn_1).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), "camera photo".getBytes());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		File stored = uploadedToPage(main, 1).get(0);
		assertEquals("camera photo", new String(Files.readAllBytes(stored.toPath())));
		assertTrue(stored.getName().endsWith(photo.getName()));
	}

	@Test
	public void albumPhotosAreUploaded() throws Exception {
		for (String[] photo : new String[][] { { "a.jpg", "first" }, { "b.jpg", "second" }, { "c.jpg", "third" } }) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, photo[0]);
			row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
			try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row))) {
				out.write(photo[1].getBytes());
			}
		}
		MainActivity main = Host.launch();
		popup(main).getContentView().findViewById(R.id.upload_btn_2).performClick();
		PhotoAlbumActivity album = Host.open(main, PhotoAlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
		for (int position : new int[] { 0, 2, 1, 1 }) {
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		}
		album.findViewById(R.id.btn_sure).performClick();
		assertEquals(1999, shadowOf(album).getResultCode());
		Host.handBack(main, album);
		List<File> stored = uploadedToPage(main, 2);
		assertEquals("first", new String(Files.readAllBytes(stored.get(0).toPath())));
		assertEquals("third", new String(Files.readAllBytes(stored.get(1).toPath())));
	}

	@Test
	public void failedUploadSaysSo() throws Exception {
		site.stop();
		try {
			MainActivity main = Host.launch();
			File photo = new File(main.getCacheDir(), "d.jpg");
			Files.write(photo.toPath(), "photo".getBytes());
			Intent album = new Intent().putExtra("picPath", new ArrayList<String>(List.of(photo.getPath())));
			shadowOf(main).receiveResult(new Intent(main, WelcomeActivity.class), 1999, album);
			assertTrue(Host.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			startSite();
		}
	}

	@Test
	public void pageFileInputGetsThePickedImageOrNothing() {
		MainActivity main = Host.launch();
		List<Uri> given = new ArrayList<Uri>();
		for (Uri picked : new Uri[] { Uri.parse("content://media/external/images/media/7"), null }) {
			shadowOf(web(main)).getWebChromeClient().openFileChooser(given::add, "image/*", "");
			Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
			Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			assertEquals("image/*", pick.getType());
			shadowOf(main).receiveResult(chooser, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					picked == null ? null : new Intent().setData(picked));
		}
		assertEquals(java.util.Arrays.asList(Uri.parse("content://media/external/images/media/7"), null), given);
	}
}
