package com.welvolia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on a push without a url, and its action button: opens the app named by the
 * "package" extra and hands on the extras (ama_info, ama_extra_info, ama_push_id) for the game to
 * read.
 */
public class WelvoliaPushAction extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(intent.getStringExtra("package"));
        if (launchIntent == null) {
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtras(intent);
        context.startActivity(launchIntent);
    }
}
