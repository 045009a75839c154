/*
 * Checks the two map screens. MapActivity centres on the device and places a marker for each
 * nearby user with a stored location. UserMapActivity marks one coordinate pair passed as string
 * extras. titles() collects the marker titles of a map.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.model.Marker;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MapsTest extends BackendTest {

    @Test
    public void theMapTabMarksEachNearbyUser() throws Exception {
        String placed = "Placed " + UUID.randomUUID();
        String nowhere = "Nowhere " + UUID.randomUUID();
        ParseUser user = signUp(placed);
        user.put("pflocation", new ParseGeoPoint(35.90, 14.51));
        user.save();
        ParseUser.logOut();
        signUp(nowhere);
        // The device is 0.01 degrees south and west of the placed user; the second user has no
        // pflocation, so it gets no marker.
        GridviewActivityTest.setLocation(35.89, 14.50);

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The camera centres on the device fix, not on a user.
        assertEquals(35.89, map.googleMap.getCameraPosition().target.latitude, 1e-9);
        waitFor(() -> titles(map).contains(placed));
        assertFalse(titles(map).contains(nowhere));
        // The placed user's marker must sit at the location stored for that user.
        for (Marker marker : map.googleMap.markers()) {
            if (placed.equals(marker.getTitle())) {
                assertEquals(14.51, marker.getPosition().longitude, 1e-9);
            }
        }
    }

    static List<String> titles(MapActivity map) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.googleMap.markers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void theUserMapMarksTheGivenCoordinates() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMapActivity.class)
                .putExtra("latitude", "48.8566").putExtra("longitude", "2.3522");
        UserMapActivity map = Robolectric.buildActivity(UserMapActivity.class, intent).setup().get();
        assertEquals(1, map.googleMap.markers().size());
        assertEquals(48.8566, map.googleMap.markers().get(0).getPosition().latitude, 1e-9);
        assertEquals(2.3522, map.googleMap.markers().get(0).getPosition().longitude, 1e-9);
        assertEquals(48.8566, map.googleMap.getCameraPosition().target.latitude, 1e-9);
        assertTrue(map.googleMap.getCameraPosition().zoom > 0);
    }
}
