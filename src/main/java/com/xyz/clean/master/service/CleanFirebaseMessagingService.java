/*
 * Receives Firebase Cloud Messaging messages and, when one carries a data payload, only writes
 * that payload to the debug log under the tag "receive".
 */
package com.xyz.clean.master.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CleanFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getData().size() > 0) {
            Log.d("receive", remoteMessage.getData() + "str");
        }
    }
}
