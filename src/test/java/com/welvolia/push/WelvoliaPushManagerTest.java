/*
 * Runs WelvoliaPushManager and WelvoliaPushAction under Robolectric and checks the channels,
 * notifications, alarms and pending intents they leave in the shadowed system services. Each test
 * builds a JSON payload, hands it to scheduleLocalPush and reads the posted notification back by
 * id from the shadow NotificationManager. The main looper is idled so that queued work runs. A
 * local HTTP server is started before each test and stopped after it. It serves one PNG for any
 * path ending in .png and 404 for the rest, so image pushes download a real bitmap or fail on
 * purpose.
 */
package com.welvolia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Robolectric supplies the Android classes on the JVM, so shadowOf can read notifications, alarms
 * and started activities without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class WelvoliaPushManagerTest {
    private Application app;
    /**
     * Created anew in setUp and stopped in tearDown, so each test gets its own listener and port.
     */
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The game that bundles the plug-in gives the application icon.
        app.getApplicationInfo().icon = R.drawable.f;
        // The path is relative to the working directory. shortHttpBigImageUrlIsDownloaded expects
        // the bitmap decoded from these bytes to be 64 pixels wide.
        byte[] png = Files.readAllBytes(Paths.get("stubs/assets/banner.png"));
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path suffix decides the answer, so big.png and icon.png get the same bytes,
            // while a path like missing gets a 404.
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // A length of -1 tells HttpServer there is no body. A found file sends its exact byte
            // count.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            // Closing the exchange ends the response so the client's read can finish.
            exchange.close();
        });
        server.start();
        // The bound port is read back here because port 0 was requested above.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Gives null while nothing is posted under this id, and push uses that null as its "not yet"
     * signal.
     */
    private Notification posted(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** Schedules the push and waits, bounded, for the image task to post it. */
    private Notification push(int id, String json) throws InterruptedException {
        // The id is prefixed to the caller's fields, so push(7, "\"type\":6") sends
        // {"id":7,"type":6}. The json argument must therefore be non-empty, or the payload ends in
        // a stray comma.
        WelvoliaPushManager.scheduleLocalPush(app, "{\"id\":" + id + "," + json + "}");
        long end = System.currentTimeMillis() + 5000;
        // Idling runs the work queued on the main thread, and the short sleep gives background
        // work time to finish. The loop ends as soon as the notification appears or after five
        // seconds, so a push that never posts returns null instead of hanging the test.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (posted(id) == null && System.currentTimeMillis() < end);
        return posted(id);
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is absent from the inflated tree.
     */
    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    /**
     * Inflates the RemoteViews into real views, with a throwaway FrameLayout as parent, so their
     * text and images can be read.
     */
    private View apply(RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    private ScheduledAlarm nextAlarm() {
        // Peeking leaves the alarm in place and gives null when none is set.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    @Test
    public void createChannelUsesTheGivenIdOrAmaPush() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        WelvoliaPushManager.createChannel(app, "news", "News", "Daily news");
        NotificationChannel channel = manager.getNotificationChannel("news");
        assertEquals("News", channel.getName());
        assertEquals("Daily news", channel.getDescription());

        // An empty id and a null id both land on the AmaPush channel. The second call replaces the
        // name "Empty" with "Null", so the same channel is reused.
        WelvoliaPushManager.createChannel(app, "", "Empty", "d");
        assertEquals("Empty", manager.getNotificationChannel("AmaPush").getName());
        WelvoliaPushManager.createChannel(app, null, "Null", "d");
        assertEquals("Null", manager.getNotificationChannel("AmaPush").getName());
    }

    @Test
    public void otherPackagesAreRefused() throws Exception {
        // The first two packages count as Welvolia apps despite their mixed case and differing
        // names, while the third does not.
        assertTrue(WelvoliaPushManager.isWelvoliaApp(packaged("game.COM.Welvolia.piano")));
        assertTrue(WelvoliaPushManager.isWelvoliaApp(packaged("com.YouMusic.MagicTiles3")));
        Context other = packaged("piano.dance.music.game.beat");
        assertFalse(WelvoliaPushManager.isWelvoliaApp(other));

        // Under the refused package, no call has an effect: no channel is made, the immediate push
        // is not posted, and the 60-second push sets no alarm.
        WelvoliaPushManager.createChannel(other, "news", "News", "d");
        WelvoliaPushManager.scheduleLocalPush(other, "{\"id\":1,\"type\":1,\"title\":\"T\"}");
        WelvoliaPushManager.scheduleLocalPush(other, "{\"id\":2,\"type\":1,\"delaySeconds\":60}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getSystemService(NotificationManager.class).getNotificationChannel("news"));
        assertNull(posted(1));
        assertNull(nextAlarm());
    }

    private Context packaged(String packageName) {
        // Passes every call on to the real application except getPackageName, so only the package
        // check sees the fake name.
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void noDelayPostsAtOnceWithDefaults() throws Exception {
        // Without channelId or group, the notification falls back to AmaPush and AmaGroup, and the
        // AmaPush channel exists afterwards.
        Notification n = push(7, "\"type\":6,\"title\":\"Hello\",\"text\":\"World\"");
        assertEquals("AmaPush", n.getChannelId());
        assertEquals("AmaGroup", n.getGroup());
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("AmaPush"));

        // Explicit channelId and group override both defaults.
        n = push(8, "\"type\":6,\"channelId\":\"news\",\"group\":\"g1\"");
        assertEquals("news", n.getChannelId());
        assertEquals("g1", n.getGroup());
    }

    @Test
    public void typeZeroOrBadJsonPostsNothing() throws Exception {
        // Type 0, malformed JSON and a null payload must all be dropped without throwing and
        // without posting anything.
        WelvoliaPushManager.scheduleLocalPush(app, "{\"id\":1,\"type\":0,\"title\":\"T\"}");
        WelvoliaPushManager.scheduleLocalPush(app, "{not json");
        WelvoliaPushManager.scheduleLocalPush(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void delaySetsAnAlarmThatPostsWhenItFires() throws Exception {
        String json = "{\"id\":4,\"type\":6,\"title\":\"Later\",\"delaySeconds\":90}";
        long before = System.currentTimeMillis();
        WelvoliaPushManager.scheduleLocalPush(app, json);
        ScheduledAlarm alarm = nextAlarm();
        assertNull(posted(4));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(shadowOf(alarm.operation).isImmutable());
        // The trigger time must lie between before+90000 and now+90000 ms, which tolerates the
        // time the call itself takes.
        assertTrue(alarm.getTriggerAtMs() >= before + 90_000);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 90_000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The alarm carries the original JSON string unchanged, so the receiver can rebuild the
        // push when the alarm fires.
        assertEquals(json, intent.getStringExtra(WelvoliaPushManager.JSON_DATA_KEY));

        // Sending the operation stands in for the alarm firing, and idling lets the receiver run
        // and post.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later", posted(4).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void schedulingTheSameIdCancelsTheEarlierAlarm() {
        WelvoliaPushManager.scheduleLocalPush(app, "{\"id\":4,\"type\":6,\"delaySeconds\":90}");
        PendingIntent first = nextAlarm().operation;
        // Scheduling id 4 again must cancel the PendingIntent of the first alarm, so only one push
        // per id stays pending.
        WelvoliaPushManager.scheduleLocalPush(app, "{\"id\":4,\"type\":6,\"delaySeconds\":30}");
        assertTrue(shadowOf(first).isCanceled());
    }

    @Test
    public void broadcastWithoutJsonPostsNothing() {
        // A broadcast with no JSON extra must be ignored rather than crash.
        new WelvoliaPushManager().onReceive(app, new Intent(app, WelvoliaPushManager.class));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void infoOnlyBigTextWithButton() throws Exception {
        // Type 1 with text and no image uses BigTextStyle. buttonIcon 3 maps to drawable c, and
        // iconName "e" selects drawable e as the small icon.
        Notification n = push(1, "\"type\":1,\"title\":\"T\",\"text\":\"Long text\",\"buttonText\":\"Play\","
                + "\"buttonIcon\":3,\"iconName\":\"e\"");
        assertEquals("android.app.Notification$BigTextStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Long text", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Play", n.actions[0].title.toString());
        assertEquals(R.drawable.c, n.actions[0].getIcon().getResId());
        assertEquals(R.drawable.e, n.getSmallIcon().getResId());

        // With no image, buttonIcon 9 and a missing iconName both fall back to the application
        // icon f set in setUp.
        n = push(3, "\"type\":3,\"text\":\"x\",\"buttonText\":\"Go\",\"buttonIcon\":9");
        assertEquals(R.drawable.f, n.actions[0].getIcon().getResId());
        assertEquals(R.drawable.f, n.getSmallIcon().getResId());

        // An iconName that names no drawable also falls back to the application icon.
        n = push(4, "\"type\":1,\"iconName\":\"nosuch\"");
        assertEquals(R.drawable.f, n.getSmallIcon().getResId());
    }

    @Test
    public void infoOnlyCustomLayouts() throws Exception {
        // Type 5 uses layout c and shows the button text in view a.
        Notification n = push(5, "\"type\":5,\"title\":\"T\",\"text\":\"x\",\"buttonText\":\"Play\"");
        assertEquals(R.layout.c, n.contentView.getLayoutId());
        assertEquals("Play", text(apply(n.contentView), R.id.a).toString());

        // Type 7 takes its collapsed layout from layoutName, and its expanded view shows the title
        // in h.
        n = push(7, "\"type\":7,\"title\":\"T\",\"layoutName\":\"c\"");
        assertEquals(R.layout.c, n.contentView.getLayoutId());
        assertEquals("T", text(apply(n.bigContentView), R.id.h).toString());

        // Type 2 without images uses layout b, with the text in view g.
        n = push(2, "\"type\":2,\"title\":\"T\",\"text\":\"x\"");
        assertEquals(R.layout.b, n.contentView.getLayoutId());
        assertEquals("x", text(apply(n.contentView), R.id.g).toString());
    }

    @Test
    public void imagePushStyles() throws Exception {
        // An http imageUrl is fetched from the local server into a large icon with
        // BigPictureStyle. With an image, buttonIcon 9 maps to drawable d rather than the
        // application icon.
        Notification n = push(1, "\"type\":1,\"title\":\"T\",\"imageUrl\":\"" + base + "icon.png\","
                + "\"buttonText\":\"Play\",\"buttonIcon\":9");
        assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(n.getLargeIcon());
        assertEquals(R.drawable.d, n.actions[0].getIcon().getResId());

        // A bare file name instead of an http URL still yields a large icon. Type 2 with an image
        // gives MediaStyle, and buttonIcon 2 maps to drawable b.
        n = push(2, "\"type\":2,\"title\":\"T\",\"imageUrl\":\"banner.png\",\"buttonText\":\"Play\",\"buttonIcon\":2");
        assertEquals("android.app.Notification$MediaStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(n.getLargeIcon());
        assertEquals(R.drawable.b, n.actions[0].getIcon().getResId());

        n = push(3, "\"type\":1,\"imageUrl\":\"banner.png\",\"iconName\":\"nosuch\"");
        assertEquals(R.drawable.f, n.getSmallIcon().getResId());
    }

    @Test
    public void twoImagePushesEachPostTheirOwn() throws Exception {
        // The first push is not awaited before the second starts, so both image tasks overlap.
        // Each notification must still keep its own title.
        WelvoliaPushManager.scheduleLocalPush(app, "{\"id\":1,\"type\":1,\"title\":\"A\",\"imageUrl\":\"banner.png\"}");
        push(2, "\"type\":1,\"title\":\"B\",\"imageUrl\":\"" + base + "icon.png\"");
        assertEquals("A", posted(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("B", posted(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void imagePushLayouts() throws Exception {
        String image = "\"title\":\"T\",\"text\":\"x\",\"buttonText\":\"Play\",\"bigImageUrl\":\"banner.png\"";
        // Type 4 uses b collapsed and a expanded, and the big image ends up as a drawable in view
        // e.
        Notification n = push(4, "\"type\":4," + image);
        assertEquals(R.layout.b, n.contentView.getLayoutId());
        assertEquals(R.layout.a, n.bigContentView.getLayoutId());
        assertNotNull(((ImageView) apply(n.bigContentView).findViewById(R.id.e)).getDrawable());

        n = push(5, "\"type\":5," + image);
        assertEquals("Play", text(apply(n.contentView), R.id.a).toString());

        n = push(7, "\"type\":7,\"layoutName\":\"c\"," + image);
        assertEquals(R.layout.c, n.contentView.getLayoutId());

        // Type 8 takes both layouts from the payload, collapsed from layoutName c and expanded
        // from expandedLayoutName a.
        n = push(8, "\"type\":8,\"layoutName\":\"c\",\"expandedLayoutName\":\"a\",\"text1\":\"one\"," + image);
        assertEquals(R.layout.c, n.contentView.getLayoutId());
        assertEquals(R.layout.a, n.bigContentView.getLayoutId());
    }

    @Test
    public void shortHttpBigImageUrlIsDownloaded() throws Exception {
        // An http bigImageUrl is downloaded, and the 64-pixel width checks that the server's PNG
        // was decoded rather than a placeholder.
        Notification n = push(3, "\"type\":3,\"title\":\"T\",\"text\":\"x\",\"bigImageUrl\":\"" + base + "big.png\"");
        assertEquals(R.layout.b, n.contentView.getLayoutId());
        BitmapDrawable image = (BitmapDrawable) ((ImageView) apply(n.contentView).findViewById(R.id.e)).getDrawable();
        assertEquals(64, image.getBitmap().getWidth());
    }

    @Test
    public void failedDownloadStillPosts() throws Exception {
        // The server answers 404 for this path. The notification must still post, with no drawable
        // in view e.
        Notification n = push(3, "\"type\":3,\"title\":\"T\",\"bigImageUrl\":\"" + base + "missing\"");
        assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(((ImageView) apply(n.contentView).findViewById(R.id.e)).getDrawable());
    }

    @Test
    public void tapOpensTheUrlOrBroadcastsToTheAction() throws Exception {
        // With url and contentIntentEnabled, tapping opens the url through an ACTION_VIEW activity
        // intent.
        Notification n = push(1, "\"type\":1,\"url\":\"https://example.org/x\",\"contentIntentEnabled\":true");
        Intent view = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/x"), view.getData());

        // Without a url, the tap is an immutable broadcast to WelvoliaPushAction carrying the
        // payload JSON as ama_info, the extraInfo, the app's package and the push id.
        n = push(2, "\"type\":1,\"title\":\"T\",\"extraInfo\":\"level=3\",\"contentIntentEnabled\":true");
        Intent action = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isBroadcastIntent());
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertEquals(new ComponentName(app, WelvoliaPushAction.class), action.getComponent());
        assertTrue(action.getStringExtra("ama_info").contains("\"title\":\"T\""));
        assertEquals("level=3", action.getStringExtra("ama_extra_info"));
        assertEquals("com.welvolia.push", action.getStringExtra("package"));
        assertEquals(2, action.getIntExtra("ama_push_id", 0));

        // Without contentIntentEnabled there is no tap intent, yet the button still broadcasts.
        n = push(3, "\"type\":1,\"buttonText\":\"Play\"");
        assertNull(n.contentIntent);
        assertTrue(shadowOf(n.actions[0].actionIntent).isBroadcastIntent());
    }

    @Test
    public void tapOpensTheGameWithTheExtras() throws Exception {
        // Registers a launcher activity for the app's package so that getLaunchIntentForPackage in
        // WelvoliaPushAction finds it.
        ComponentName launcher = new ComponentName("com.welvolia.push", "com.welvolia.push.Game");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Notification n = push(6, "\"type\":1,\"extraInfo\":\"level=3\",\"contentIntentEnabled\":true");
        // The broadcast reaches WelvoliaPushAction, which starts the launcher with the new-task
        // flag and the extras copied across.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("level=3", started.getStringExtra("ama_extra_info"));
        assertEquals(6, started.getIntExtra("ama_push_id", 0));
        assertTrue(started.getStringExtra("ama_info").contains("\"id\":6"));
    }

    @Test
    public void actionWithoutLaunchIntentOpensNothing() {
        // No launcher is registered for this package, so the launch intent is null and nothing is
        // started.
        Intent tap = new Intent(app, WelvoliaPushAction.class).putExtra("package", "com.welvolia.missing");
        new WelvoliaPushAction().onReceive(app, tap);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
