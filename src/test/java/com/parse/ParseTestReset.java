package com.parse;

/** Clears the Parse SDK's static state between tests, so the next test initializes it anew. */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // ParseCommandCache.onDestroy under Robolectric; the resets below finish the job.
        }
        // Clears the registered controllers and plugins, so the next initialize builds them again.
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
