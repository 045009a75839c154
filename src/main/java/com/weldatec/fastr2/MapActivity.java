/*
 * Takes one location snapshot from GPSTracker. Without a fix it shows the settings prompt and
 * leaves the map unfilled. Otherwise it centres the camera on the device at zoom 10 and, when the
 * background query returns, adds a marker titled with the display name for each of up to 300 users
 * with a pflocation in range.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

/**
 * The map tab: a marker for each user near the device, found as GridviewActivity finds them,
 * with the camera on the device's position.
 */
public class MapActivity extends Activity {

	GPSTracker gps;
	GoogleMap googleMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		googleMap = ((MapView) findViewById(R.id.map)).getMap();

		gps = new GPSTracker(MapActivity.this);
		if (!gps.canGetLocation()) {
			gps.showSettingsAlert();
			return;
		}
		ParseGeoPoint userLocation = new ParseGeoPoint(gps.getLatitude(), gps.getLongitude());
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(gps.getLatitude(), gps.getLongitude()), 10));

		ParseQuery<ParseUser> query = ParseUser.getQuery();
		// A radius of 100000 km is more than half the Earth's circumference, so every user with a
		// pflocation matches; only setLimit bounds the result.
		query.whereWithinKilometers("pflocation", userLocation, 100000);
		query.setLimit(300);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> users, ParseException e) {
				if (e != null) {
					Log.v(null, "Map error: " + e.getMessage());
					return;
				}
				for (ParseUser user : users) {
					// Every user returned matched the pflocation query, so each one has a point to
					// place.
					ParseGeoPoint point = user.getParseGeoPoint("pflocation");
					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(point.getLatitude(), point.getLongitude()))
							.title(user.getString("additional")));
				}
			}
		});
	}
}
