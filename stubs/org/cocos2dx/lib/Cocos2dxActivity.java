/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not to be had here): a plain Activity
 * that the game's AppActivity extends. It draws no scene.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
