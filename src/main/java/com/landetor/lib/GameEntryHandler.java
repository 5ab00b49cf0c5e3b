/*
 * Handles the intent messages built by GameEntryMessageBuilder: a MSG_HANDLE_INTENT message is
 * unpacked and its source and intent are passed to ApiBridge.handleIntent, and any other what
 * value is ignored.
 */
package com.landetor.lib;

import android.os.Looper;
import android.os.Message;

public class GameEntryHandler extends MessageQueueHandler {

    static final int MSG_HANDLE_INTENT = 0;


    public GameEntryHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected void processMessage(Message message) {
        if (message.what == MSG_HANDLE_INTENT) {
            // The cast assumes the message came from GameEntryMessageBuilder; any other obj under
            // this code would throw ClassCastException.
            GameEntryHandlerObject handlerObject = (GameEntryHandlerObject) message.obj;
            ApiBridge.handleIntent(handlerObject.getSource(), handlerObject.getIntent());
        }
    }

    @Override
    protected boolean isStoreMessage(Message message) {
        return true;
    }

}
