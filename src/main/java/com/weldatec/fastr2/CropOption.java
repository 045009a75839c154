/*
 * Holds one crop choice: a title, an icon and the intent to launch.
 */
package com.weldatec.fastr2;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
