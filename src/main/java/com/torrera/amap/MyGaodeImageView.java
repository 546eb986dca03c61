package com.torrera.amap;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.torrera.entity.NearGod;
import com.velsaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合图标: one map marker standing for the gods whose points lie in a square cell (size pixels
 * wide, centred on the first point) of the map as it was projected when the cell was made.
 */
public class MyGaodeImageView {
	private final LatLngBounds bounds;
	private final MarkerOptions options;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<NearGod> nearGods = new ArrayList<NearGod>();

	public MyGaodeImageView(MarkerOptions first, Projection projection, int size, NearGod nearGod) {
		Point p = projection.toScreenLocation(first.getPosition());
		int half = size >> 1;
		LatLng southwest = projection.fromScreenLocation(new Point(p.x - half, p.y + half));
		LatLng northeast = projection.fromScreenLocation(new Point(p.x + half, p.y - half));
		bounds = LatLngBounds.builder().include(southwest).include(northeast).build();
		options = new MarkerOptions().anchor(0.5f, 0.5f);
		addMarker(first, nearGod);
	}

	/** The cell a point must fall in to join this marker. */
	public LatLngBounds getBounds() {
		return bounds;
	}

	/** Adds one god's point to this marker. */
	public void addMarker(MarkerOptions marker, NearGod nearGod) {
		markers.add(marker);
		nearGods.add(nearGod);
	}

	public List<NearGod> getNearGods() {
		return nearGods;
	}

	/**
	 * Places the marker at the mean of its points and draws its icon: layout near_god_head with
	 * the first god's head and, for more than one god, their number.
	 */
	public MarkerOptions setpositionAndIcon() {
		double latitude = 0;
		double longitude = 0;
		for (MarkerOptions marker : markers) {
			latitude += marker.getPosition().latitude;
			longitude += marker.getPosition().longitude;
		}
		options.position(new LatLng(latitude / markers.size(), longitude / markers.size()));
		NearGod first = nearGods.get(0);
		View view = View.inflate(first.getContext(), R.layout.near_god_head, null);
		ImageView head = (ImageView) view.findViewById(R.id.near_god_head_iv);
		if (first.getHeadBitmap() != null) {
			head.setImageBitmap(first.getHeadBitmap());
		}
		TextView size = (TextView) view.findViewById(R.id.near_god_size);
		size.setText(String.valueOf(nearGods.size()));
		size.setVisibility(nearGods.size() > 1 ? View.VISIBLE : View.GONE);
		options.icon(BitmapDescriptorFactory.fromView(view));
		return options;
	}
}
