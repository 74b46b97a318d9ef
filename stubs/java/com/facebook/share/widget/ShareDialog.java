/* Stand-in for the Facebook SDK's ShareDialog: there is no Facebook app or web dialog here, so
 * showing only logs the shared content (tag "ShareDialog"). */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "share: " + content);
    }
}
