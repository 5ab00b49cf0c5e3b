/*
 * Part of the stand-in for the UC channel SDK (a sign-in and billing service, not to be had here);
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** The named parameters of an SDK call. */
public class SDKParams extends HashMap<String, Object> {
}
