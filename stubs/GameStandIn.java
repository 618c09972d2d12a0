/*
 * Stand-in for the game that bundles the plug-in, and for the phone it runs on; not part of the
 * plug-in. Run under Robolectric with a payload of your own:
 *
 *   mvn -q test -Dtest=GameStandIn -Dpayload='{"id":1,"type":1,"title":"Hello","text":"World"}'
 *
 * It schedules the push as a game would, fires the alarm as the phone would, prints each
 * notification posted, taps it and prints what that opened. Surefire's default includes leave it
 * out of the tests.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.welvolia.push.WelvoliaPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GameStandIn {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void play() throws Exception {
        String payload = System.getProperty("payload");
        if (payload == null) {
            throw new IllegalArgumentException("give the push as -Dpayload='{\"id\":1,\"type\":1,...}'");
        }
        ShadowLog.stream = System.out;
        // The game's manifest gives its package a launcher activity.
        ComponentName launcher = new ComponentName(app.getPackageName(), app.getPackageName() + ".GameActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        WelvoliaPushManager.scheduleLocalPush(app, payload);

        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        if (alarm != null) {
            System.out.println("alarm set " + (alarm.getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000
                    + " s ahead; firing it now");
            // Fires the alarm at once, unlike AlarmManager on a device, which delivers it only at
            // its trigger time.
            alarm.operation.send();
        }
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (notifications.size() == 0 && System.currentTimeMillis() < end);

        if (notifications.size() == 0) {
            System.out.println("no notification posted");
        }
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            System.out.println("notification " + posted.getId());
            print(posted.getNotification());
            tap(posted.getNotification());
        }
    }

    private void print(Notification n) {
        System.out.println("  channel " + n.getChannelId() + ", group " + n.getGroup());
        System.out.println("  title   " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("  text    " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("  style   " + n.extras.getString(Notification.EXTRA_TEMPLATE));
        if (n.actions != null) {
            for (Notification.Action action : n.actions) {
                System.out.println("  action  " + action.title);
            }
        }
        System.out.println("  layouts " + layout(n.contentView) + ", expanded " + layout(n.bigContentView));
        Bitmap largeIcon = n.getLargeIcon() == null ? null : n.getLargeIcon().getBitmap();
        System.out.println("  large icon " + (largeIcon == null ? "none" : largeIcon.getWidth() + "x" + largeIcon.getHeight()));
        System.out.println("  tap     " + where(n.contentIntent));
    }

    private String layout(RemoteViews views) {
        return views == null || views.getLayoutId() == 0 ? "none"
                : app.getResources().getResourceEntryName(views.getLayoutId());
    }

    private static String where(PendingIntent intent) {
        if (intent == null) {
            return "nothing";
        }
        return (shadowOf(intent).isActivityIntent() ? "opens " : "broadcasts ") + shadowOf(intent).getSavedIntent();
    }

    private void tap(Notification n) throws PendingIntent.CanceledException {
        PendingIntent intent = n.contentIntent;
        if (intent == null && n.actions != null && n.actions.length > 0) {
            intent = n.actions[0].actionIntent;
        }
        if (intent == null) {
            System.out.println("  tapping it does nothing");
            return;
        }
        intent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) {
            System.out.println("  tapped: nothing opened");
            return;
        }
        System.out.println("  tapped: opened action " + opened.getAction() + ", data " + opened.getData()
                + ", component " + opened.getComponent());
        if (opened.getExtras() != null) {
            for (String key : opened.getExtras().keySet()) {
                System.out.println("    extra " + key + " = " + opened.getExtras().get(key));
            }
        }
    }
}
