/*
 * Builds a tappable grid of every media-store picture, newest first, with a check mark on each. On
 * the complete button, it copies each checked file and broadcasts the new ids. Selection state
 * lives only in the ImageItem list, filled once in onCreate, which both the adapter and complete
 * read by position. The broadcast is limited to this app's package, and its action is picked from
 * Constant.filedjtype at the moment complete runs.
 */
package com.gardevik.gmm.uploadimage;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardevik.gmm.Constant;
import com.gardevik.gmm.R;
import com.gardevik.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择附件: lists the pictures of the media store. The chosen ones are copied into
 * Constant.saveDir under new ids, and the ids go to the note screen that opened this one
 * (Constant.filedjtype: true for a receiving note) through its broadcast.
 */
public class PicMainActivity extends Activity {

	/**
	 * Actions of the two receiving screens; a screen listening on any other action won't get the
	 * ids.
	 */
	private static final String SLD_ACTION = "com.gardevik.activty.SLDDetailActivity";
	private static final String ZRZC_ACTION = "com.gardevik.activty.ZRZCDetailActivity";

	private final List<ImageItem> images = new ArrayList<ImageItem>();
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		loadImages();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				item.isSelected = !item.isSelected;
				adapter.notifyDataSetChanged();
			}
		});
		((Button) findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.complete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});
	}

	private void loadImages() {
		// Only the id and path columns are asked for, and they are read below by index 0 and 1 in
		// that order. The DATE_ADDED desc sort puts the newest picture at position 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves the grid empty rather than failing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				images.add(item);
			}
		} finally {
			cursor.close();
		}
	}

	private void complete() {
		ArrayList<String> ids = new ArrayList<String>();
		File dir = new File(Constant.saveDir);
		// mkdirs returns false when the directory already exists, and that result is not checked.
		dir.mkdirs();
		// New ids as the camera makes them: the milliseconds without their first four digits.
		long millis = System.currentTimeMillis();
		for (ImageItem item : images) {
			if (!item.isSelected) {
				continue;
			}
			// Incrementing millis gives each picture in one batch a distinct id even within one
			// millisecond. A 13-digit value keeps its last nine digits, so two pictures get ids
			// ending in 123 and 124.
			String fileid = (millis++ + "").substring(4);
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, fileid + ".jpeg"));
				try {
					FileUtils.copyFile(new File(item.imagePath), out);
				} finally {
					// Closed in finally so a failed copy still releases the file handle.
					out.close();
				}
			} catch (IOException e) {
				Toast.makeText(this, "附件复制失败!", Toast.LENGTH_SHORT).show();
				// Stops at the first failed copy. No broadcast is sent and the screen stays open,
				// while files already copied stay in saveDir with their ids sent nowhere.
				return;
			}
			ids.add(fileid);
		}
		// Sent even when nothing was checked, carrying an empty list.
		Intent intent = new Intent(Constant.filedjtype ? SLD_ACTION : ZRZC_ACTION);
		intent.setPackage(getPackageName());
		intent.putStringArrayListExtra("imagepath", ids);
		sendBroadcast(intent);
		setResult(RESULT_OK);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
			}
			ImageItem item = images.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep
			// grid thumbnails small in memory.
			options.inSampleSize = 4;
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(
					BitmapFactory.decodeFile(item.imagePath, options));
			((ImageView) convertView.findViewById(R.id.isselected)).setImageResource(
					item.isSelected ? R.drawable.icon_check : R.drawable.icon_uncheck);
			return convertView;
		}
	}
}
