/*
 * An immutable login result that WXControlCenter.onLoginNew builds and hands to
 * WXLoginListener.onLoginSuccess.
 */
package com.wx.platform.model;

public class WXUser {
    private final String uid;
    private final String name;
    /**
     * onLoginNew fills channelName from the platform setting and channelId from the channelId
     * setting.
     */
    private final String channelName;
    private final String channelId;
    /**
     * May be null when the channel gave neither a session id nor a sid in extra.
     */
    private final String data;

    /** data is the channel's session id, which the game server verifies. */
    public WXUser(String uid, String name, String channelName, String channelId, String data) {
        this.uid = uid;
        this.name = name;
        this.channelName = channelName;
        this.channelId = channelId;
        this.data = data;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getData() {
        return data;
    }
}
