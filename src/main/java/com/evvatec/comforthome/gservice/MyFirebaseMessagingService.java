/*
 * Receives Firebase push messages and turns each data payload into app actions. The payload's
 * message entry is split on semicolons: the first part is a topic code that dispatchMessage
 * routes, and the third part, when present, is a JSON body the handlers read. Handlers post device
 * events on EventBus, show a notification whose tap action depends on the topic, or refresh the
 * session and force a logout when the server rejects it. Every data message also schedules a
 * MyJobService run carrying the payload.
 */
package com.evvatec.comforthome.gservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evvatec.comforthome.activity.LoginActivity;
import com.evvatec.comforthome.activity.ShareResponseActivity;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.event.DeviceStatusEvent;
import com.evvatec.comforthome.event.DeviceMessageEvent;
import com.evvatec.comforthome.api.SessionUpdateApi;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.Sn8Util;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.ViewManager;
import com.evvatec.comforthome.util.WifiUtils;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvatec.comforthome.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
		@Override
		public void handleIntent(Intent intent) {
				super.handleIntent(intent);
		}

		@Override
		public void onMessageReceived(RemoteMessage remoteMessage) {
				Log.e("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

				List<String> messageList;

				// Check if message contains a data payload.
				if (remoteMessage.getData().size() > 0) {
						Log.e("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

						String messageJSON = remoteMessage.getData().get("message");
						// After splitting, index 0 holds the topic code and index 2 the JSON body;
						// index 1 is not read in this class. An empty list skips dispatch.
						messageList = Sn8Util.split(messageJSON, ";");
						if (messageList.size() > 0)
								dispatchMessage(messageList);

						// The job is scheduled for every data message, whether or not its topic
						// was handled, and receives the payload map's toString form rather than
						// JSON.
						scheduleSyncJob(remoteMessage.getData().toString());
				}

				// Check if message contains a notification payload.
				if (remoteMessage.getNotification() != null) {
						Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
				}
		}

		private void scheduleSyncJob(String string) {
				Bundle extras = new Bundle();
				extras.putString("data", string);
				{
						FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

						Job.Builder jobBuilder = dispatcher.newJobBuilder();
						jobBuilder.setService(MyJobService.class);
						jobBuilder.setExtras(extras);
						jobBuilder.setTag("my-job-tag");
						Job myJob = jobBuilder.build();
						dispatcher.schedule(myJob);
				}
		}

		private void dispatchMessage(List<String> messageList) {
				// Routes on the topic code. Owner deletion is ignored, online off and on become
				// sticky status events 0 and 1, share offers and activations raise notifications,
				// the three report topics share one handler, and unknown codes are only logged.
				switch (messageList.get(0)) {
						case "user/login":
								updateSession(messageList);
								break;

						case "appliance/owner/delete":
								break;

						case "appliance/online/status/off":
								postApplianceEvent(messageList, "0");

								break;
						case "appliance/online/status/on":
								postApplianceEvent(messageList, "1");
								break;
						case "appliance/user/share/send":
								showNotification(messageList);
								break;
						case "appliance/active":
								handleUserChange(messageList);
								break;
						case "appliance/status/report":
						case "appliance/vital/data/report":
						case "appliance/special/status/report":
								// 运行状态变化
								handleStatusMessage(messageList);
								break;
						default:
								Log.e("devlog", "自定义消息");
								break;
				}
		}

		/**
		 * Posts a DeviceMessageEvent built from the msg and applianceId fields. With fewer than
		 * three parts the body is an empty string, which JSONObject rejects, so the event still
		 * goes out with both fields empty.
		 */
		private void handleStatusMessage(List<String> messageList) {
				String message = "";
				String applianceId = "";
				JSONObject json = null;
				try {
						json = new JSONObject(messageList.size() > 2 ? messageList.get(2) : "");
						message = json.optString("msg");
						applianceId = json.optString("applianceId");
				} catch (JSONException e) {
						e.printStackTrace();
				}
				EventBus.getDefault().post(new DeviceMessageEvent(message, applianceId));
		}

		/**
		 * Both ids default to empty, so a missing or unparseable body makes them equal and nothing
		 * happens. Otherwise a sticky status 2 event is posted, so subscribers that register later
		 * still receive it, and a notification that relaunches the app is shown.
		 */
		private void handleUserChange(List<String> messageList) {
				String newUser = "";
				String oldUser = "";
				String applianceId = "";
				JSONObject json = null;
				try {
						json = new JSONObject(messageList.size() > 2 ? messageList.get(2) : "");
						newUser = json.optString("newUserId");
						oldUser = json.optString("oldUserId");
						applianceId = json.optString("applianceId");
				} catch (JSONException e) {
						e.printStackTrace();
				}
				if (newUser.equals(oldUser)) return;
				EventBus.getDefault().postSticky(new DeviceStatusEvent("2", applianceId));
				showNotification(messageList);
		}

		/**
		 * The notification text is the tips field of the JSON body, empty when that is missing or
		 * unparseable, and it plays the default notification sound.
		 */
		private void showNotification(List<String> message) {
				JSONObject json = null;
				String content = "";
				try {
						json = new JSONObject(message.size() > 2 ? message.get(2) : "");
						content = json.optString("tips");
				} catch (JSONException e) {
						e.printStackTrace();
				}

				String channelId = getString(R.string.default_notify_channel_id);
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder =
						new NotificationCompat.Builder(this, channelId)
								.setSmallIcon(R.drawable.icon)
								.setContentTitle(getString(R.string.app_name))
								.setContentText(content)
								.setAutoCancel(true)
								.setSound(defaultSoundUri)
								.setContentIntent(buildContentIntent(message));

				NotificationManager notificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// Since android Oreo notification channel is needed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel channel = new NotificationChannel(channelId,
								"Channel human readable title",
								NotificationManager.IMPORTANCE_DEFAULT);
						notificationManager.createNotificationChannel(channel);
				}

				// A fixed id of 0 means each new notification replaces the one still shown from an
				// earlier message.
				notificationManager.notify( /*ID of notification*/0, notificationBuilder.build());
		}

		/**
		 * Chooses the tap action by topic: a share offer opens ShareResponseActivity with the raw
		 * JSON body as jsonValue, while every other topic relaunches the app through its launcher
		 * intent.
		 */
		private PendingIntent buildContentIntent(List<String> messageList) {
				PendingIntent contentIntent = null;
				String code = messageList.get(0);
				switch (code) {
						case "appliance/user/share/send":
								Intent activationResponseIntent = new Intent(this, ShareResponseActivity.class)
										.putExtra("jsonValue", messageList.size() > 2 ? messageList.get(2) : "");
								activationResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Request code 0 with FLAG_UPDATE_CURRENT means a later share
								// notification rewrites the extras of an earlier pending intent,
								// and FLAG_ONE_SHOT lets it fire only once.
								contentIntent = PendingIntent.getActivity(this, 0, activationResponseIntent,
										PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
								break;
						default:
								Intent intent = getPackageManager()
										.getLaunchIntentForPackage(getPackageName());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								// Using the current time, truncated to int, as the request code
								// keeps each launch pending intent separate from earlier ones.
								contentIntent = PendingIntent.getActivity(
										this,
										(int) System.currentTimeMillis(),
										intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
								break;
				}
				return contentIntent;
		}

		/**
		 * Refreshes the session; when the server rejects it, the user is asked to log in again.
		 */
		public void updateSession(final List<String> messages) {
				// The request carries a fixed src of 39, the current session id, a timestamp and
				// the locale code; these four entries are signed together with the endpoint path.
				Map<String, String> map = new HashMap<String, String>();
				map.put("src", "39");
				map.put("sessionId", IOTUserSession.getSessionId());
				map.put("stamp", TimeUtil.getStamp());
				map.put("language", LocaleUtils.getLocaleCode(Application.getAppContext()));
				final String sign = WifiUtils.buildSignedQuery(map, "/v1/user/session/update");
				// The sign entry is added after signing, so it is not part of the signed data.
				map.put("sign", sign);
				// The call runs on an IO thread and delivers on the main thread, because the
				// failure path opens a dialog on the current activity. Network errors are only
				// logged.
				SessionUpdateApi.gson().updateSession(map)
						.subscribeOn(Schedulers.io())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.unsubscribeOn(Schedulers.io())
						.subscribe(new Subscriber<BaseResponse>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable throwable) {
										Log.e("test", String.valueOf(throwable.getMessage()));
								}

								@Override
								public void onNext(BaseResponse baseResponse) {
										if (!baseResponse.isSuccessful()) {
												// When the login screen is already the current
												// activity, a rejected session is ignored; otherwise
												// the user gets the logout dialog and a notification
												// that opens the app.
												if (ViewManager.getInstance().currentActivity().getClass().toString().contains("LoginActivity"))
														return;
												MyFirebaseMessagingService.this.forceLogout();
												showNotification(messages);
										}
								}
						});
		}

		/**
		 * Shows a warning dialog on the current activity. Only confirming opens the login screen
		 * and then blanks the stored session fields; cancelling leaves the session as it was.
		 */
		public void forceLogout() {
				final String title = getString(R.string.dialog_title_warning);
				final String content = getString(R.string.login_status_16);
				DialogUtil.showDialog(ViewManager.getInstance().currentActivity(), title, content, new DialogUtil.DialogCallback() {
						@Override
						public void onConfirm() {
								IntentUtils.startActivity(ViewManager.getInstance().currentActivity(), LoginActivity.class);
								IOTUserSession.setAccessToken("");
								IOTUserSession.setNickname("");
								IOTUserSession.setOriginPrivateVersion("");
								IOTUserSession.setSessionId("");
								IOTUserSession.setVersionCode("");
								IOTUserSession.setLeftCount("");
								IOTUserSession.setRandomData("");
						}

						@Override
						public void cancel() {
						}
				});
		}

		/**
		 * Posts a sticky status event, 0 for offline or 1 for online, with the applianceId from
		 * the body, empty when the body is missing or unparseable.
		 */
		private void postApplianceEvent(List<String> messageList, String status) {
				String applianceId = "";
				JSONObject json = null;
				try {
						json = new JSONObject(messageList.size() > 2 ? messageList.get(2) : "");
						applianceId = json.optString("applianceId");
				} catch (JSONException e) {
						e.printStackTrace();
				}
				EventBus.getDefault().postSticky(new DeviceStatusEvent(status, applianceId));
		}
}
