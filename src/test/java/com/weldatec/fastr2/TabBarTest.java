package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabBarTest extends BackendTest {

    @Test
    public void signedOutShowsOnlyTheStartTabAndAsksToSignIn() throws Exception {
        TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
        TabHost tabHost = tabBar.getTabHost();
        assertEquals(1, tabHost.getTabWidget().getTabCount());
        assertTrue(tabBar.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);

        ((RadioButton) tabBar.findViewById(R.id.radio_button4)).performClick();
        assertEquals("Sign up or login to continue!", ShadowToast.getTextOfLatestToast());
        assertEquals(TabBar.TAB_ITEM_3, tabHost.getCurrentTabTag());
    }

    @Test
    public void signedInShowsFiveTabsStartingOnTheThird() throws Exception {
        signUp("Tabby");
        TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
        TabHost tabHost = tabBar.getTabHost();
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertEquals(TabBar.TAB_ITEM_3, tabHost.getCurrentTabTag());

        ((RadioButton) tabBar.findViewById(R.id.radio_button1)).performClick();
        assertEquals(TabBar.TAB_ITEM_1, tabHost.getCurrentTabTag());
        assertTrue(tabBar.getLocalActivityManager().getCurrentActivity() instanceof GridviewActivity);
    }
}
