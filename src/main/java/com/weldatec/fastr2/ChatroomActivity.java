package com.weldatec.fastr2;

import android.app.Activity;

public class ChatroomActivity extends Activity {
}
