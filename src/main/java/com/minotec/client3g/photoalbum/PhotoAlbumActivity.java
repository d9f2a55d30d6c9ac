/*
 * Picker grid: onCreate loads every image path from the media store, most recently modified first,
 * into photos. The adapter draws each path as a downsampled thumbnail with a checkbox, a tap
 * toggles the path in selected, and the confirm button returns selected under "picPath" with
 * MainActivity.PHOTO_RESULT. Both lists are shared by the click handlers and the adapter, which
 * reads selected to restore check state when cells are recycled.
 */
package com.minotec.client3g.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import java.util.ArrayList;

/**
 * 相册：列出设备中的图片，选中的图片路径以 picPath 返回（结果码 1999）
 */
public class PhotoAlbumActivity extends Activity {

	/**
	 * Indexed the same way as grid positions, so position maps straight to a path.
	 */
	private final ArrayList<String> photos = new ArrayList<String>();
	/**
	 * Keeps tap order, and a path appears at most once because each tap either removes it or adds
	 * it.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// The query can return null; the grid is then simply empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column in the projection.
				photos.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.photo_gridview);
		gridView.setAdapter(new PhotoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				// remove returns true when the path was present, so one call both tests and
				// unselects; only an absent path is added.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				((CheckBox) view.findViewById(R.id.photo_select)).setChecked(selected.contains(path));
			}
		});
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list travels as a Serializable extra; an empty list is returned when nothing
				// was chosen.
				setResult(MainActivity.PHOTO_RESULT, new Intent().putExtra("picPath", selected));
				finish();
			}
		});
	}

	private class PhotoAdapter extends BaseAdapter {

		public int getCount() {
			return photos.size();
		}

		public Object getItem(int position) {
			return photos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell still holds the previous bitmap and check state, so both are set
			// again on every call.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.photoalbum_gridview_item, parent, false);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of each dimension; a 4000x3000 photo becomes
			// 1000x750, one sixteenth of the pixels.
			options.inSampleSize = 4;
			((ImageView) view.findViewById(R.id.photo_img_view))
					.setImageBitmap(BitmapFactory.decodeFile(photos.get(position), options));
			((CheckBox) view.findViewById(R.id.photo_select)).setChecked(selected.contains(photos.get(position)));
			return view;
		}
	}
}
