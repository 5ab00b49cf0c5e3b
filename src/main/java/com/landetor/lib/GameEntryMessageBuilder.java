/*
 * Packs a source label and an intent into a Message with what set to MSG_HANDLE_INTENT, which is
 * the form GameEntryHandler.processMessage unpacks.
 */
package com.landetor.lib;

import android.content.Intent;
import android.os.Message;

public class GameEntryMessageBuilder {

    public static Message build(String source, Intent intent) {
        Message message = new Message();
        message.what = GameEntryHandler.MSG_HANDLE_INTENT;
        GameEntryHandlerObject handlerObject = new GameEntryHandlerObject();
        handlerObject.setSource(source);
        handlerObject.setIntent(intent);
        message.obj = handlerObject;
        return message;
    }

}
