/*
 * Part of the stand-in for the UC channel SDK (a sign-in and billing service, not to be had here);
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.even;

/** The game's receiver: its methods marked with {@link Subscribe} get the SDK's events. */
public abstract class SDKEventReceiver {
}
