package com.xyz.clean.master.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.xyz.clean.master.KoalaApplication;

public class AnalyticsLogger {

	/**
	 * Track selection of content from a list or collection. For example,
	 * tapping on a song in a playlist is an example of “selecting content”.
	 * 
	 * @param content_type
	 *            Specifies the type of selected content. For example, "image",
	 *            "story".
	 * @param typeId
	 *            A value that uniquely identifies the selected content. For
	 *            example, "Item A".
	 * @param typeName
	 *            The name of the selected content. For example, "A".
	 */
	public static void logContentSelected(String content_type, String typeId, String typeName) {
		// content_type is required. When it is null or empty, only a debug line is logged and no
		// event is sent.
		if (TextUtils.isEmpty(content_type)) {
			Log.d("FirebaseAnalytics", "Event category can't be null");
			return;
		}
		// Sets the event trigger and attach parameters.
		Bundle params = new Bundle();
		// Sent as a SELECT_CONTENT event. Id and name are attached only when non-empty, so absent
		// values are left out rather than sent blank.
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
		if (!TextUtils.isEmpty(typeId))
			params.putString(FirebaseAnalytics.Param.ITEM_ID, typeId);
		if (!TextUtils.isEmpty(typeName))
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, typeName);
		// Needs KoalaApplication's instance and its analytics object to be available.
		KoalaApplication.getInstance().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	/**
	 * This event signifies that an item was viewed.
	 */
	public static void logItemViewed(String actionName, String typeName) {
		// actionName is sent as ITEM_CATEGORY and is required. Empty input sends nothing.
		if (TextUtils.isEmpty(actionName)) {
			Log.d("FirebaseAnalytics", "Event category can't be null");
			return;
		}
		// Sets the event trigger and attach parameters.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, actionName);
		// typeName is reused as both item name and item id.
		if (!TextUtils.isEmpty(typeName)){
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, typeName);
			params.putString(FirebaseAnalytics.Param.ITEM_ID, typeName);
		}
		KoalaApplication.getInstance().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
	}

}
