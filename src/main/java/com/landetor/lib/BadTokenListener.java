package com.landetor.lib;

import android.widget.Toast;

/**
 * A listener interface for {@link Toast} to notify when it intercepted a "bad token" error.
 */
interface BadTokenListener {

    /**
     * Called with the toast whose display hit the bad-token error, so the owner can react.
     */
    public void onBadTokenCaught(final Toast toast);

}
