package com.weldatec.fastr2;

import android.app.Activity;

public class ShopBuyPayPal extends Activity {
}
