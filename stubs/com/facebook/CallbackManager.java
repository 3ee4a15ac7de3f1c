/*
 * Stand-in for the Facebook SDK's CallbackManager: the sign-in stand-in answers at once, so no
 * activity result is ever pending for it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false; the SDK returns true for handled results.
                    return false;
                }
            };
        }
    }
}
