/*
 * Receives callbacks from the Getui SDK's intent service and forwards each event to BTPush tagged
 * with PushType.GETUI. The client id becomes a connect notification, and a non-empty transmit
 * payload becomes a pass-through message. Notification arrivals and clicks are forwarded with
 * their id, title and content. Online-state changes are only logged, and the service-pid and
 * command-result callbacks do nothing.
 */
package com.dw.push.getui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dw.push.BTPush;
import com.dw.push.PushType;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService
{
	@Override
	public void onReceiveServicePid(Context context, int i)
	{ }
	
	@Override
	public void onReceiveClientId(Context context, String clientId)
	{
		Log.i("GTIntentService", "onReceiveClientId -> clientId = " + clientId);
		// The client id is reported as the connection token without any null or empty check.
		BTPush.notifyOnConnect(PushType.GETUI, clientId);
	}
	
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage message)
	{
		byte[] data = message.getPayload();
		if(data != null)
		{
			// Decoded with the platform default charset; a payload that decodes to an empty string
			// is dropped rather than forwarded.
			String strMessage = new String(data);
			if(TextUtils.isEmpty(strMessage))
			{
				return;
			}
			BTPush.notifyPassThroughMsgArrived(PushType.GETUI, strMessage);
		}
	}
	
	@Override
	public void onReceiveOnlineState(Context context, boolean b)
	{
		Log.i("GTIntentService", "onReceiveOnlineState -> " + b);
	}
	
	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage message)
	{
		// A null message is ignored, so BTPush only sees arrivals that carry an id, title and
		// content.
		if(message == null)
		{
			return;
		}
		String msgId = message.getMessageId();
		String title = message.getTitle();
		String content = message.getContent();
		BTPush.notifyNotificationMsgArrived(PushType.GETUI, msgId, title, content);
	}
	
	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage message)
	{
		if(message == null)
		{
			return;
		}
		String msgId = message.getMessageId();
		String title = message.getTitle();
		String content = message.getContent();
		BTPush.notifyNotificationMsgClick(PushType.GETUI, msgId, title, content);
	}
	
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage)
	{ }
}
