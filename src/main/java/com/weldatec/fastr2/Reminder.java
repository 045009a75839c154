package com.weldatec.fastr2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Reminder extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
