// Stand-in for the AdBuddiz ad SDK, which no package registry serves: it holds only the members
// PlayActivity calls, and never has an ad ready, so the game goes straight on.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
    public static void setPublisherKey(String publisherKey) {
    }

    public static void cacheAds(Activity activity) {
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return false;
    }

    public static void showAd(Activity activity) {
    }
}
