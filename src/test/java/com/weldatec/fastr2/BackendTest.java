package com.weldatec.fastr2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseException;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.Callable;

/** Base of the tests: each runs against the local Parse backend (stubs/parse-server). */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @After
    public void resetParse() {
        // Logs out before the reset, so the next test starts with no user.
        ParseUser.logOut();
        ParseTestReset.reset();
    }

    /** Signs up a fresh user, who stays signed in, with the shown name given. */
    protected static ParseUser signUp(String name) throws ParseException {
        ParseUser user = new ParseUser();
        // A random suffix keeps usernames unique across runs on the same backend; the name given
        // goes in "additional".
        user.setUsername(name + "-" + UUID.randomUUID());
        user.setPassword("secret");
        user.put("additional", name);
        user.signUp();
        return user;
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling the main looper lets callbacks posted from background threads run before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Lets background work and its callbacks finish for a while. */
    protected static void settle() throws Exception {
        // For checks that something did not happen: it runs the full 1.5 seconds whatever the
        // state.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
