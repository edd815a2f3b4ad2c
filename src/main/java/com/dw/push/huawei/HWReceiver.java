/*
 * Receives HMS push broadcasts and forwards them to BTPush tagged with PushType.HUAWEI. Tokens
 * become connect notifications and non-empty pass-through payloads become messages. Every onEvent
 * call is reported as a notification click.
 */
package com.dw.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dw.push.BTPush;
import com.dw.push.PushType;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;

public class HWReceiver extends PushReceiver
{
	@Override
	public void onToken(Context context, String token)
	{
		super.onToken(context, token);
		BTPush.notifyOnConnect(PushType.HUAWEI, token);
	}

	/**
	 * 收到透传消息回调
	 */
	@Override
	public void onPushMsg(Context context, byte[] bytes, String s)
	{
		super.onPushMsg(context, bytes, s);
		Log.i("HWReceiver", "onPushMsg");
		// Decoded as UTF-8; an empty result is dropped.
		String strMsg = new String(bytes, StandardCharsets.UTF_8);
		if(TextUtils.isEmpty(strMsg))
		{
			return;
		}
		BTPush.notifyPassThroughMsgArrived(PushType.HUAWEI, strMsg);
	}

	/**
	 * 收到通知栏点击事件
	 */
	@Override
	public void onEvent(Context context, Event event, Bundle bundle)
	{
		super.onEvent(context, event, bundle);
		// Only the pushMsg extra is read, and it goes in the content slot with null id and title,
		// whatever the event type.
		String title = bundle.getString("pushMsg");
		BTPush.notifyNotificationMsgClick(PushType.HUAWEI, null, null, title);
	}

	@Override
	public void onPushState(Context context, boolean pushState)
	{
		super.onPushState(context, pushState);
		Log.i("MyReceiver", "Push连接状态为:" + pushState);
	}

}
