package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;

import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class GridviewActivityTest extends BackendTest {

    static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((ImageList) grid.getAdapter().getItem(i)).getname());
        }
        return names;
    }

    @Test
    public void listsUsersNearTheDevice() throws Exception {
        ParseUser near = signUp("Near Neighbour");
        near.put("pflocation", new ParseGeoPoint(51.51, -0.12));
        near.save();
        ParseUser.logOut();
        signUp("Grid Viewer");
        setLocation(51.50, -0.12);

        GridviewActivity activity = Robolectric.buildActivity(GridviewActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        assertTrue(names(grid).toString(), names(grid).contains("1.11km ~ Near Neighbour"));
    }
}
