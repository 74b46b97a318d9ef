/* Stand-in for the Facebook SDK's CallbackManager. The stand-in login starts no activity, so no
 * activity result belongs to it: LoginManager answers the registered callback directly. */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /**
     * Always false, unlike the SDK's manager, which returns true when it handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
