/*
 * Part of the stand-in for the UC channel SDK (a sign-in and billing service, not to be had here);
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.exception;

/** The call was made without an activity. */
public class AliLackActivityException extends Exception {
}
