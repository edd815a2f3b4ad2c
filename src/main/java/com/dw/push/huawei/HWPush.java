/*
 * Drives the HMS push API client behind the IPush interface. init stores the application context,
 * hooks activity lifecycle callbacks and builds the client. The first created activity triggers
 * the first connect, and each resumed activity is remembered because connecting and error
 * resolution both need one. Success requests a token; failures go to the HMS resolution UI, retry,
 * or are reported to BTPush. Resolution results return only if the host forwards them to
 * onActivityResult.
 */
package com.dw.push.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dw.push.BTPush;
import com.dw.push.IPush;
import com.dw.push.PushType;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import java.lang.ref.WeakReference;

public class HWPush implements IPush, HuaweiApiClient.ConnectionCallbacks,
		HuaweiApiClient.OnConnectionFailedListener
{
	/**
	 * Request code handed to resolveError and matched in onActivityResult to recognise that
	 * resolution's result.
	 */
	public static final int REQUEST_HMS_RESOLVE_ERROR = 65450;
	private Context appContext;
	private HuaweiApiClient apiClient;
	/**
	 * Weak so a finished activity is not kept alive; null until the first onActivityResumed, and
	 * turnOnPush does nothing until then.
	 */
	private WeakReference<Activity> currentActivity;
	/**
	 * Guards the one-time connect from onActivityCreated; it is never reset, so later activities
	 * do not connect through this path.
	 */
	private boolean initialConnectStarted = false;
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
	{
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{
			if (!initialConnectStarted)
			{
				initialConnectStarted = true;
				connectWithActivity(activity);
			}
		}
		
		@Override
		public void onActivityStarted(Activity activity)
		{
		}
		
		@Override
		public void onActivityResumed(Activity activity)
		{
			currentActivity = new WeakReference<>(activity);
		}
		
		@Override
		public void onActivityPaused(Activity activity)
		{
		}
		
		@Override
		public void onActivityStopped(Activity activity)
		{
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState)
		{
		}
		
		@Override
		public void onActivityDestroyed(Activity activity)
		{
		}
	};
	
	@Override
	public void init(Context context)
	{
		appContext = context.getApplicationContext();
		if(appContext instanceof Application)
		{
			Application app = (Application)appContext;
			// Unregistering first keeps a repeated init, such as the one in onConnectionFailed,
			// from registering the same callbacks twice.
			app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		apiClient = new HuaweiApiClient.Builder(appContext)
				.addApi(HuaweiPush.PUSH_API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}
	
	@Override
	public void turnOnPush()
	{
		// Skipped when already connected or connecting, so repeated retries cannot stack.
		if (apiClient != null && currentActivity != null && !apiClient.isConnected()
				&& !apiClient.isConnecting())
		{
			Activity activity = this.currentActivity.get();
			if (activity != null)
			{
				try
				{
					apiClient.connect(activity);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void turnOffPush()
	{
		if (apiClient != null && apiClient.isConnected())
		{
			try
			{
				apiClient.disconnect();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_HMS_RESOLVE_ERROR)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Codes 0 and 8 retry the connection, while 13 and unknown codes are only logged;
				// a missing extra reads as 0.
				int errorCode = data.getIntExtra("intent.extra.RESULT", 0);
				if (errorCode == 0)
				{
					Log.i("PushMgr", "错误成功解决");
					turnOnPush();
				}
				else if (errorCode == 13)
				{
					Log.i("IPush", "解决错误过程被用户取消");
				}
				else if (errorCode == 8)
				{
					Log.i("IPush", "发生内部错误，重试可以解决");
					turnOnPush();
				}
				else
				{
					Log.w("IPush", "未知返回码:" + errorCode);
				}
			}
			else
			{
				Log.w("IPush", "调用解决方案发生错误");
			}
		}
	}
	
	@Override
	public void onConnected()
	{
		Log.d("IPush", "华为Push连接成功");
		requestToken();
	}
	
	@Override
	public void onConnectionSuspended(int errCode)
	{
		Log.w("IPush", "华为Push异常断开连接，错误码:" + errCode);
		turnOnPush();
		BTPush.notifyOnDisconnect(PushType.HUAWEI);
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		int errCode = -1;
		if (result != null)
		{
			errCode = result.getErrorCode();
		}
		// Copied into a final local so the posted Runnable can capture it; a null result is
		// treated as code -1.
		final int resolvableErrorCode = errCode;
		Log.e("IPush", "华为Push连接失败，错误吗:" + errCode);
		if (HuaweiApiAvailability.getInstance().isUserResolvableError(errCode))
		{
			// resolveError shows UI, so it is posted to the main looper, and it is skipped when no
			// resumed activity is still alive.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					if (currentActivity != null)
					{
						Activity activity = currentActivity.get();
						if (activity != null)
						{
							HuaweiApiAvailability.getInstance().resolveError(activity,
									resolvableErrorCode, REQUEST_HMS_RESOLVE_ERROR);
						}
					}
				}
			});
		}
		else
		{
			// Unresolvable codes either retry via turnOnPush, rebuild the client, only log, or
			// report a failure to BTPush; unlisted codes reach the default report with the code.
			switch (errCode)
			{
				case 907135000:
					Log.w("IPush", "华为HMS服务，参数错误");
					break;
				case 907135001:
					turnOnPush();
					break;
				case 907135002:
					BTPush.notifyOnConnectFail(PushType.HUAWEI, "Service doesn't exist");
					break;
				case 907135003:
					Log.w("IPush", "华为HMS服务，Client无效");
					// Rebuilds the client: disconnect the old one, drop it, re-run init with the
					// stored context, then connect the new one with the last resumed activity.
					turnOffPush();
					apiClient = null;
					init(appContext);
					turnOnPush();
					break;
				case 907135004:
					turnOnPush();
					break;
				case 907135005:
					Log.w("IPush", "华为HMS服务，当前区域不支持此业务");
					BTPush.notifyOnConnectFail(PushType.HUAWEI, "当前区域不支持此业务");
					break;
				case 907135006:
					turnOnPush();
					break;
				default:
					BTPush.notifyOnConnectFail(PushType.HUAWEI, "错误码:" + errCode);
			}
		}
	}
	
	private void requestToken()
	{
		if (apiClient != null && apiClient.isConnected())
		{
			// Asked for only while connected, and the asynchronous result goes to the callback's
			// handleTokenResult.
			HuaweiPush.HuaweiPushApi.getToken(apiClient).setResultCallback(new ResultCallback<TokenResult>()
			{
				@Override
				public void onResult(TokenResult tokenResult)
				{
					handleTokenResult(tokenResult);
				}
				
				private void handleTokenResult(TokenResult tokenResult)
				{
				}
			});
		}
	}
	
	private void connectWithActivity(Activity activity)
	{
		// Same guards as turnOnPush, but uses the activity from onActivityCreated, since
		// currentActivity may still be unset when the first activity is created.
		if (apiClient != null && !apiClient.isConnected() && !apiClient.isConnecting() && activity != null)
		{
			try
			{
				apiClient.connect(activity);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
