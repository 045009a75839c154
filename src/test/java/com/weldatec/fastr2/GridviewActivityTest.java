/*
 * Drives the nearby-users grid screen against the backend. nearby() saves users at one point,
 * signs in a viewer, sets the emulated GPS fix just south of them and starts the activity,
 * returning once the grid has an adapter. The tests read the grid through names() and the count
 * label through count(), and type into the filter with type(). They submit searches by IME action,
 * by the Enter key or by the search button, and check that matching ignores case and accepts part
 * of a name, that one-letter queries are refused, that swipe refresh restores the nearby list, and
 * that a screen destroyed mid-load dismisses its dialog.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import java.util.ArrayList;
import java.util.List;

public class GridviewActivityTest extends BackendTest {

    /**
     * Enables the GPS provider on the shadow LocationManager and sets its last known fix, which
     * the screens under test read as the device position; MapsTest reuses it.
     */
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
        // The adapter is checked before each read, so a grid that has not been filled yet yields
        // an empty list instead of throwing; each item is cast to ImageList.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((ImageList) grid.getAdapter().getItem(i)).getname());
        }
        return names;
    }

    /**
     * Each named user is saved at 51.51,-0.12 and logged out again, so the viewer signed up
     * afterwards is a separate account; the sign-up is skipped only when no names are passed and a
     * user was already signed in.
     */
    static GridviewActivity nearby(String... names) throws Exception {
        for (String name : names) {
            ParseUser user = signUp(name);
            user.put("pflocation", new ParseGeoPoint(51.51, -0.12));
            user.save();
            ParseUser.logOut();
        }
        if (ParseUser.getCurrentUser() == null) {
            signUp("Grid Viewer");
        }
        // The device sits 0.01 degrees of latitude south of the saved users; at about 111 km per
        // degree that gives the 1.11km shown before each nearby name.
        setLocation(51.50, -0.12);
        GridviewActivity activity = Robolectric.buildActivity(GridviewActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Returns only after the first load has set an adapter, so callers can read the grid
        // straight away.
        waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    static void type(GridviewActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.myFilter)).setText(text);
    }

    static String count(GridviewActivity activity) {
        return ((TextView) activity.findViewById(R.id.countLabel)).getText().toString();
    }

    @Test
    public void searchMatchesPartOfANameWhateverItsCase() throws Exception {
        // A random eight-character tag keeps this user's name unique among users left on the same
        // backend by other runs.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        GridviewActivity activity = nearby("Quince " + tag + " (Q.)");
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        EditText filter = (EditText) activity.findViewById(R.id.myFilter);

        List<String> found = Arrays.asList("Quince " + tag + " (Q.)");
        // Upper-casing the whole query and cutting off the closing bracket checks that matching
        // ignores case and accepts part of a name.
        type(activity, "QUINCE " + tag.toUpperCase() + " (q.");
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The search does not hold the screen: the answer is shown when it comes
        assertEquals("", count(activity));
        // Passes only when the label reads 1 and the grid holds exactly the tagged user.
        waitFor(() -> "1".equals(count(activity)) && names(grid).equals(found));

        type(activity, "nomatch " + tag);
        // The Enter key is the second way to submit; this query matches nobody, so the label and
        // the grid both drop to zero.
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "0".equals(count(activity)) && grid.getAdapter().getCount() == 0);

        type(activity, "e " + tag);
        // The third way is the search button; right after it the label still shows the earlier 0,
        // and once the answer comes the fragment "e " plus the tag matches the same user inside
        // "Quince <tag>".
        activity.showButton(searchButton(activity));
        assertEquals("0", count(activity));
        waitFor(() -> "1".equals(count(activity)) && names(grid).equals(found));
    }

    /**
     * Finds the button as the second child of the filter's parent layout, so this depends on the
     * layout keeping that order.
     */
    static Button searchButton(GridviewActivity activity) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.myFilter).getParent();
        return (Button) bar.getChildAt(1);
    }

    @Test
    public void aShortSearchToastsAndKeepsTheGrid() throws Exception {
        GridviewActivity activity = nearby("Shorty");
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // The grid contents before the search, compared afterwards to show a too-short query
        // leaves them untouched.
        List<String> before = names(grid);
        // A one-letter query is refused with a toast instead of starting a search.
        type(activity, "S");
        ((EditText) activity.findViewById(R.id.myFilter)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Which username to search?", ShadowToast.getTextOfLatestToast());
        assertEquals(before, names(grid));
    }

    @Test
    public void swipeRefreshReloadsTheNearbyList() throws Exception {
        String name = "Swiper " + UUID.randomUUID();
        GridviewActivity activity = nearby(name);
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        type(activity, name);
        searchButton(activity).performClick();
        // A search result lists the bare name, without the distance prefix the nearby list adds.
        waitFor(() -> names(grid).equals(Arrays.asList(name)));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The refresh listener is read from the private mListener field by reflection and called
        // directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the refresh the nearby list is back with its distance prefix, the filter text is
        // cleared and the spinner is off.
        waitFor(() -> names(grid).contains("1.11km ~ " + name));
        assertEquals("", ((EditText) activity.findViewById(R.id.myFilter)).getText().toString());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void listsUsersNearTheDevice() throws Exception {
        String name = "Near " + UUID.randomUUID();
        GridView grid = (GridView) nearby(name).findViewById(R.id.gridview);
        // The list itself is the assertion message, so a failure shows what was listed.
        assertTrue(names(grid).toString(), names(grid).contains("1.11km ~ " + name));
    }

    @Test
    public void aScreenClosedWhileLoadingTakesItsDialogAlong() throws Exception {
        signUp("Leaver");
        setLocation(51.50, -0.12);
        // An executor that drops every task keeps the nearby load from ever finishing, so its
        // progress dialog is still up when the activity is torn down.
        ShadowPausedAsyncTask.overrideExecutor(load -> { });  // the nearby load never ends
        Robolectric.buildActivity(GridviewActivity.class).setup().pause().stop().destroy();
        // Destroying the activity must have dismissed the dialog it opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
