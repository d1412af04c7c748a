package com.zalrovik.sdk;

import android.app.Activity;

/**
 * openCommunity's way to the community page.
 */
public class YRECommunityController {
    public void init(Activity activity) {
        ZALROVIK.getInstance().community(activity);
    }
}
