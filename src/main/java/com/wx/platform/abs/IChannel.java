package com.wx.platform.abs;

public abstract class IChannel {
    /** The channel's account id of the signed-in user, set at login. */
    public static String channelId = "";
}
