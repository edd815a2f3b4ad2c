/*
 * Adapts the Getui SDK to the IPush interface: init starts the SDK with the custom push and intent
 * services, and the on/off calls act on the stored application context.
 */
package com.dw.push.getui;

import android.content.Context;
import android.content.Intent;

import com.dw.push.BTPush;
import com.dw.push.IPush;
import com.dw.push.PushType;
import com.igexin.sdk.PushManager;

public class GetuiPush implements IPush
{
	private Context appContext;
	
	@Override
	public void init(Context context)
	{
		// turnOnPush and turnOffPush do nothing until this is set, so init must run first.
		appContext = context.getApplicationContext();
		try
		{
			PushManager.getInstance().initialize(appContext, GetuiPushService.class);
			PushManager.getInstance().registerPushIntentService(appContext, GetuiIntentService.class);
		} catch (Exception e)
		{
			// A failed SDK start is reported to BTPush as a connect failure carrying the exception
			// message.
			BTPush.notifyOnConnectFail(PushType.GETUI, e.getMessage());
		}
	}
	
	@Override
	public void turnOnPush()
	{
		if (appContext != null)
		{
			try
			{
				PushManager.getInstance().turnOnPush(appContext);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void turnOffPush()
	{
		if (appContext != null)
		{
			try
			{
				PushManager.getInstance().stopService(appContext);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
