package com.weldatec.fastr2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//This class automatically launches the Reminder service and the MainActivity after the phone has booted.
public class BootStartUpReceiver extends BroadcastReceiver {
@Override
public void onReceive(Context context, Intent intent) {
   // The Reminder service is started before the activity, so it runs even if the activity launch
   // fails.
   Intent service = new Intent(context, Reminder.class);      
    context.startService(service);
    
    Intent App = new Intent(context, MainActivity.class);
    // Starting an activity from a receiver context needs NEW_TASK, because no existing task is
    // attached to it.
    App.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(App);
   }
}
