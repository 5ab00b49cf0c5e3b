/*
 * Part of the stand-in for the UC channel SDK (a sign-in and billing service, not to be had here);
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a receiver method as the handler of one event number. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
