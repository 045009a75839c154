package com.weldatec.fastr2;

import android.app.Activity;

public class MessageTrailActivity extends Activity {
}
