// Stand-in for the Facebook Android SDK's CallbackManager: the stand-in login answers without an activity result.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** The stand-in login starts no activity, so no result is ever one of its own. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
