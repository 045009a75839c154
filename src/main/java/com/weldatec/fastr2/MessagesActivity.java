package com.weldatec.fastr2;

import android.app.Activity;

public class MessagesActivity extends Activity {
}
