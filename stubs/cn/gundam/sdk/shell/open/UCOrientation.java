/*
 * Part of the stand-in for the UC channel SDK (a sign-in and billing service, not to be had here);
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
