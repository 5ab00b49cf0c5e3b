package com.wx.platform.callback;

public interface WXExitListener {
    void onExitSuccess();

    /** The channel shows no exit view: the game shows its own. */
    void onGameExit();

    void onExitFailure(String msg);
}
