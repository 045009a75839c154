// Stand-in for Google Play services' MapView, which is not served here: no map is rendered. The
// view draws a plain placeholder with a dot for each marker of its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never null here. The real getMap can return null.
     */
    public GoogleMap getMap() {
        return map;
    }

    // An equirectangular sketch of the world: each marker where its latitude and longitude fall.
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xCF, 0xE8, 0xF3));
        paint.setColor(Color.RED);
        for (Marker marker : map.markers()) {
            float x = (float) ((marker.getPosition().longitude + 180) / 360 * getWidth());
            float y = (float) ((90 - marker.getPosition().latitude) / 180 * getHeight());
            canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
