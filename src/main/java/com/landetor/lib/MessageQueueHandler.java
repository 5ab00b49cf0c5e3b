/*
 * Handler that can be paused: while paused, each incoming message is buffered or dropped as
 * isStoreMessage decides, and resume() re-sends buffered ones in arrival order for processMessage.
 */
package com.landetor.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

public abstract class MessageQueueHandler extends Handler
{
	private final String TAG = "MessageQueueHandler";
	final Vector<Message> messageQueueBuffer = new Vector<Message>();
	private boolean paused;

	public MessageQueueHandler(Looper looper)
	{
		super(looper);
	}

	protected abstract boolean isStoreMessage(Message message);

	protected abstract void processMessage(Message message);

	public final void resume()
	{
		Log.i(TAG, "resume()");
		paused = false;
		while (messageQueueBuffer.size() > 0)
		{
			Message msg = messageQueueBuffer.elementAt(0);
			messageQueueBuffer.removeElementAt(0);
			sendMessage(msg);
		}
	}

	public final void pause()
	{
		paused = true;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (paused)
		{
			if (isStoreMessage(msg))
			{
				// The Looper recycles msg once this method returns, so a copy is stored instead of
				// the original.
				Message msgCopy = new Message();
				msgCopy.copyFrom(msg);
				messageQueueBuffer.add(msgCopy);
			}
		} else
		{
			processMessage(msg);
		}
	}

}
