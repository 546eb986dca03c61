/*
 * Shows a list of image URLs full size in a Gallery, one per swipe, starting at the passed
 * position. The adapter hands the Gallery one ImageView per URL. Each selection rewrites the
 * "n/total" counter, and a tap on any image closes the screen.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;

import java.util.List;

/**
 * 大图: the images given as "imgs" (URLs), shown full size from "position" on, swiped one by one,
 * with "n/total" under them. A tap on an image closes the screen.
 */
@SuppressWarnings("deprecation")
public class ShowBigImage extends Activity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private List<String> imgs;
	private TextView show_big_img_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_img);
		// The adapter and the counter both read this list, so its size is the Gallery's item count
		// and the counter's total.
		imgs = getIntent().getStringArrayListExtra("imgs");
		// Without "position" the first image is shown.
		int position = getIntent().getIntExtra("position", 0);

		show_big_img_text = (TextView) findViewById(R.id.show_big_img_text);
		Gallery gallery = (Gallery) findViewById(R.id.show_big_img_gallery);
		gallery.setAdapter(new BigImageAdapter());
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		// Selecting calls onItemSelected, which writes the counter.
		gallery.setSelection(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions start at 0, so the third of five images shows 3/5.
		show_big_img_text.setText((position + 1) + "/" + imgs.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any image's tap closes the screen, whatever its position.
		finish();
	}

	/** One full-size image per URL, loaded through the application's ImageLoader. */
	private class BigImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the URLs carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is, and only its picture is loaded again. A new one
			// fills the Gallery, and FIT_CENTER scales the whole image inside it without cropping.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(ShowBigImage.this);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// The same ImageView is given the URL for this position, so a reused view shows the
			// new image once it loads.
			ImageLoader.getInstance().displayImage(imgs.get(position), imageView);
			return imageView;
		}
	}
}
