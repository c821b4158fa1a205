/*
 * Lets the user pick photos from the device's image store and hands their file paths back to the
 * caller. onCreate reads every image path, newest first, into imagePaths. The grid adapter draws
 * each path as a small thumbnail with a check overlay when that path is in checkedPaths. Taps add
 * or remove paths up to maxCount, and the OK button returns the selection together with the
 * caller's img_mode and img_cnt extras.
 */
package kr.co.zalvovex.realestate;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.zalvovex.realestate.common.Constants;
import kr.co.zalvovex.realestate.util.ImageUtil;

/**
 * 휴대폰의 사진 목록에서 사진을 고른다 (ACTION_MULTIPLE_PICK). 대표 이미지(u)는 한 장, 그 밖은 ADD_SALE_FILE 수만큼.
 * 결과: all_path (고른 경로), img_mode, img_cnt
 */
public class ListActivity extends Activity {

	/**
	 * Every image path in query order; a grid position is an index into this list.
	 */
	private final ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Selected paths in tap order, which is also the order returned in all_path.
	 */
	private final ArrayList<String> checkedPaths = new ArrayList<String>();
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Mode "u" allows 1 pick; any other mode, including a missing extra, allows as many as
		// ADD_SALE_FILE has entries.
		maxCount = "u".equals(getIntent().getStringExtra("img_mode")) ? 1 : Constants.ADD_SALE_FILE.length;

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty, and OK then returns RESULT_CANCELED.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				imagePaths.add(cursor.getString(0));
			}
			cursor.close();
		}

		final GalleryAdapter adapter = new GalleryAdapter();
		GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// A tap on a selected photo always deselects it, even at the limit: with maxCount
				// 1 and A selected, tapping B shows the toast, while tapping A clears it.
				if (checkedPaths.contains(path)) {
					checkedPaths.remove(path);
				} else if (checkedPaths.size() < maxCount) {
					checkedPaths.add(path);
				} else {
					Toast.makeText(ListActivity.this, "최대 " + maxCount + "장까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.btnGalleryOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("all_path", checkedPaths.toArray(new String[0]));
				data.putExtra("img_mode", getIntent().getStringExtra("img_mode"));
				data.putExtra("img_cnt", getIntent().getStringExtra("img_cnt"));
				// An empty selection reports RESULT_CANCELED, but the data intent is still
				// attached.
				setResult(checkedPaths.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
				finish();
			}
		});
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, so both the thumbnail and the overlay must be reset on
			// every bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
			}
			String path = imagePaths.get(position);
			((ImageView) convertView.findViewById(R.id.imgQueue)).setImageBitmap(ImageUtil.SamplingBitmap(path, 8, false));
			// The overlay is recomputed from checkedPaths, so a reused cell never keeps the
			// previous image's check mark.
			convertView.findViewById(R.id.imgQueueMultiSelected).setVisibility(checkedPaths.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
