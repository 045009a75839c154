/*
 * Shows one marker at the position given by the intent's latitude and longitude strings and
 * centres the camera on it at zoom level 15.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One user's position on the map, from the "latitude" and "longitude" extras.
 */
public class UserMapActivity extends Activity {

	GoogleMap googleMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		googleMap = ((MapView) findViewById(R.id.map)).getMap();

		// Both extras must be decimal strings, because parseDouble throws on a missing or
		// malformed one.
		LatLng position = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
				Double.parseDouble(getIntent().getStringExtra("longitude")));
		googleMap.addMarker(new MarkerOptions().position(position));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
	}
}
