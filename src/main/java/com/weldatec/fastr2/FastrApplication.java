package com.weldatec.fastr2;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the app to its Parse backend, whose app id and server URL are string resources.
 */
public class FastrApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any Parse call. Application.onCreate runs before any activity is
		// created.
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.server(getString(R.string.parse_server_url))
				.build());
	}
}
