package com.elmelia.widget.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.WidgetState;
import com.jalnetor.commons.spans.SpanUtils;

public class RemoteViewsHelper {

	public static Intent setClickIntent(RemoteViews remoteViews, int viewId, String action, Intent intent, int requestCode) {
		return buildClickIntent(remoteViews, intent, viewId, action, null, requestCode, false);
	}

	public static Intent setActivityClickIntent(RemoteViews remoteViews, int viewId, String action, Class<? extends Activity> activityClass, int requestCode) {
		return buildClickIntent(remoteViews, null, viewId, action, activityClass, requestCode, false);
	}

	public static Intent setBroadcastClickIntent(RemoteViews remoteViews, int viewId, String action, Class<? extends AppWidgetProvider> broadcastReceiverClass, int requestCode) {
		return buildClickIntent(remoteViews, null, viewId, action, broadcastReceiverClass, requestCode, true);
	}

	private static Intent buildClickIntent(RemoteViews remoteViews, Intent intent, int viewId, String action, Class<?> _class, int requestCode, boolean broadcast) {
		if (intent == null)
			intent = new Intent(WidgetState.context, _class);

		if (action != null) {
			intent.setAction(action);
		}
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, requestCode);
		PendingIntent pi;
		if (broadcast) {
			pi = PendingIntent.getBroadcast(WidgetState.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		} else {
			pi = PendingIntent.getActivity(WidgetState.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		}
		remoteViews.setOnClickPendingIntent(viewId, pi);
		return intent;
	}

	public static void setBackgroundColor(RemoteViews views, int viewId, int color) {
		views.setInt(viewId, "setBackgroundColor", color);
	}

	public static void setBackgroundResource(RemoteViews views, int viewId, int resId) {
		views.setInt(viewId, "setBackgroundResource", resId);
	}

	public static boolean setImageVisible(RemoteViews views, int viewId, boolean isVisible, int drawableId) {
		if (isVisible) {
			views.setImageViewResource(viewId, drawableId);
		}
		return setVisible(views, viewId, isVisible);
	}

	public static void setTextColor(RemoteViews views, int viewId, int fontColor) {
		views.setTextColor(viewId, fontColor);
	}

	public static void setTextSizeSp(RemoteViews views, int viewId, int fontSizeSp) {
		DisplayMetrics metrics = WidgetState.context.getResources().getDisplayMetrics();
		int fontSizePx = (int) (fontSizeSp * metrics.density / metrics.scaledDensity);

		views.setFloat(viewId, "setTextSize", fontSizePx);
	}

	public static void setBoldText(RemoteViews views, int viewId, String text) {
		if (text == null) {
			views.setTextViewText(viewId, "");
			return;
		}
		SpannableString spannable = new SpannableString(text);

		SpanUtils.setSpan(spannable, new StyleSpan(Typeface.BOLD), 0, text.length(), 0);

		views.setTextViewText(viewId, spannable);
	}

	public static void setTextOptionalBold(RemoteViews views, int viewId, String text, boolean bold) {
		if (bold) {
			setBoldText(views, viewId, text);
		} else {
			views.setTextViewText(viewId, text);
		}
	}

	public static boolean setVisible(RemoteViews views, int viewId, boolean isVisible) {
		views.setViewVisibility(viewId, isVisible ? View.VISIBLE : View.GONE);
		return isVisible;
	}

}
