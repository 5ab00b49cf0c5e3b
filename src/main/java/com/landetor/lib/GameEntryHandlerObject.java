/*
 * Carries the source label and a copy of the intent for one queued entry message.
 */
package com.landetor.lib;

import android.content.Intent;

public class GameEntryHandlerObject {

    private String mSource;
    private Intent mIntent;

    public void setSource(String source) {
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public void setIntent(Intent intent) {
        // The intent is copied, so later changes to the caller's intent do not reach a queued
        // message.
        mIntent = new Intent(intent);
    }

    public Intent getIntent() {
        return mIntent;
    }
}
