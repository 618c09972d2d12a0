/*
 * Turns JSON push descriptions into Android notifications, either at once or later through an
 * AlarmManager alarm that broadcasts back to this same receiver class. scheduleLocalPush parses
 * the JSON and creates the channel. It then either calls handlePush on the shared instance or
 * schedules a broadcast that carries the raw JSON under JSON_DATA_KEY, which onReceive reads and
 * hands to handlePush. handlePush fills default channel and group names, then sends positive-type
 * payloads with an image URL longer than five characters to showPush and the rest to
 * showPushInfoOnly. Both builders pick a style or RemoteViews layout by payload.type, attach a
 * PendingIntent from createContentIntent, and post with payload.id as the notification id.
 */
package com.welvolia.push;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import model.PushCallback;
import model.PushImages;
import model.PushPayload;

/**
 * Used two ways: as the target of the explicit broadcast that scheduleLocalPush schedules, and as
 * a plain object reached through getInstance for pushes with no delay.
 */
public class WelvoliaPushManager extends BroadcastReceiver {
    /**
     * Extra name that carries the raw JSON from scheduleLocalPush to onReceive. The intent is
     * written and read through this one field, so both ends see the same key only while its value
     * stays the same.
     */
    public static String JSON_DATA_KEY = "ama_jsonData";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WelvoliaPushManager instance;
    /**
     * Gates every log call. log checks it again, so the outer checks only skip building the
     * message string.
     */
    private static boolean loggingEnabled = true;
    /**
     * Overwritten by the fixed-layout branches of showPush and showPushInfoOnly. Each branch reads
     * them only within itself, so they hold whichever views were built last.
     */
    RemoteViews compactViews;
    RemoteViews expandedViews;

    /**
     * Only types 1 and 2 set a style. Type 1 shows largeIcon as the big picture and passes null so
     * no large icon appears in the expanded state. Type 2 sets a MediaStyle, and any other type
     * leaves the builder unchanged. context is not read.
     */
    private void applyStyle(Context context, PushPayload payload, NotificationCompat.Builder builder, Bitmap largeIcon) {
        switch (payload.type) {
            case 1: {
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(largeIcon).bigLargeIcon((Bitmap) null));
            }
            break;
            case 2: {
                builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle());
            }
            break;

        }

    }

    /**
     * Matches with contains rather than startsWith, so either fixed substring may appear anywhere
     * in the lowercased package name.
     */
    public static boolean isWelvoliaApp(Context context) {
        String packageName = context.getPackageName().toLowerCase();
        if (packageName.contains("com.welvolia.")) {
            return true;
        }
        if (packageName.contains("com.youmusic.magictiles")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills only the fields whose names are non-empty and lack "http"; such names are treated as
     * paths inside the APK's assets. Names that contain http are left to the download task, so for
     * a given payload each image comes from exactly one source. When an asset fails to open, the
     * error is logged and that field keeps whatever value it had.
     */
    private void loadImages(Context context, PushImages images, String largeIconUrl, String bigImageUrl) {
        if (largeIconUrl != null && largeIconUrl.length() > 0 && !largeIconUrl.contains("http")) {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream;
            try {
                inputStream = assetManager.open(largeIconUrl);
                // decodeStream returns null for data it cannot decode, so the field can end up
                // null without any exception.
                images.largeIcon = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                if (loggingEnabled) {
                    log("Load StreamingAsset Error:" + e.getMessage());
                }
            }

        }
        if (bigImageUrl != null && bigImageUrl.length() > 0 && !bigImageUrl.contains("http")) {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream;
            try {
                inputStream = assetManager.open(bigImageUrl);
                images.bigImage = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                if (loggingEnabled) {
                    log("Load StreamingAsset Error:" + e.getMessage());
                }
            }

        }


    }

    /**
     * Create notification channel. Must create before display notification
     *
     * @param channelId   Channel Code. If Null or Empty("") set to default AmaPush
     */
    public static void createChannel(Context context, String channelId, String channelName, String description) {
        // Does nothing for packages that fail isWelvoliaApp, and also below Android 8 (API 26),
        // where notification channels do not exist.
        if (!isWelvoliaApp(context)) {
            log("Just Support for Welvolia Game");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);

            try {
                notificationManager.getNotificationChannel(channelId);
            } catch (Exception e) {
                log("Get Channel exception:" + e.getMessage());
            }

            try {
                if (loggingEnabled) {
                    log("Get Channel for Oreo:" + channelId);
                }
                // A null or empty id falls back to "AmaPush", the same default handlePush gives
                // payload.channelId. A push that names no channel therefore posts on this channel.
                if (channelId == null || channelId.length() < 1) {
                    channelId = "AmaPush";
                }
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setDescription(description);
                // Creating a channel whose id already exists does not fail; the platform keeps it
                // and updates its name and description. That is why this can be called for every
                // scheduled push.
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                log("CreateNotificationChannel exception:" + e.getMessage());
            }

        }
    }

    private PendingIntent createContentIntent(Context context, PushPayload payload) {
        if (payload.url != null && payload.url.length() > 5) {
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.url));
            int viewFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            // All URL pushes share request code 0. PendingIntents are matched on the intent's data
            // as well, so two different URLs still get separate intents.
            return PendingIntent.getActivity(context, 0, resultIntent, viewFlags);
        } else {
            Gson gson = new Gson();
            // The payload is serialized after handlePush has filled in the default channelId and
            // group, so the receiving action sees those defaults.
            String dataInfo = gson.toJson(payload);
            Intent actionIntent = new Intent(context, WelvoliaPushAction.class);
            actionIntent.putExtra("ama_info", dataInfo);
            actionIntent.putExtra("ama_extra_info", payload.extraInfo);

            actionIntent.putExtra("package", context.getPackageName());
            actionIntent.putExtra("ama_push_id", payload.id);
            // The request code is payload.id, so each push id keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras when the same id is reused. A game targeting
            // API 31 or above must also say whether the intent is mutable.
            return PendingIntent.getBroadcast(context, payload.id,
                    actionIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        }

    }

    /**
     * Shared by the immediate path of scheduleLocalPush and by onReceive for alarms. The JSON is
     * parsed again from the string. Parsing errors are not caught here, so on the immediate path
     * they reach the catch in scheduleLocalPush.
     */
    private void  handlePush(Context context, String jsonDataInfo) {
        if (loggingEnabled) {
            log(jsonDataInfo);
        }
        // Converting JSON to a Java object with Gson
        Gson gson = new Gson();
        PushPayload payload = gson.fromJson(jsonDataInfo, PushPayload.class);
        // A type of zero or below is only logged here. The later type check then skips such a
        // payload, so nothing is shown.
        if (payload.type <= 0) {
            if (loggingEnabled) {
                log("Can not push with type message is lower than 0 ");
            }
        }

        // Defaults are written into the payload before it is serialized again for the tap action,
        // so WelvoliaPushAction receives these filled values.
        if (payload.channelId == null || payload.channelId.length() < 1) {
            payload.channelId = "AmaPush";
        }
        if (payload.group == null || payload.group.length() < 1) {
            payload.group = "AmaGroup";
        }

        if (payload.type > 0) {
            // The route depends only on URL length, not on whether the URL is remote. For example,
            // imageUrl "icon.png" (8 characters) goes to showPush, which loads it from assets.
            // "a.png" (5 characters) goes to showPushInfoOnly, and the image is never used.
            if ((payload.imageUrl != null && payload.imageUrl.length() > 5) || (payload.bigImageUrl != null && payload.bigImageUrl.length() > 5)) {
                showPush(context, payload);
            } else {
                showPushInfoOnly(context, payload);
            }
        }

    }

    /**
     * Builds the notification without loading any image; the app icon bitmap serves as the large
     * icon and as the picture in custom layouts. Types 1 and 3 get BigTextStyle and an optional
     * button. Type 5 uses a fixed layout, types 7 and 8 use a layout named by payload.layoutName,
     * and any other positive type uses a second fixed layout.
     */
    private void showPushInfoOnly(Context context, PushPayload payload) {
        ApplicationInfo info = context.getApplicationInfo();
        int iconId = info.icon;
        if (payload.iconName != null && payload.iconName.length() > 0) {
            try {
                // iconName is looked up as a drawable in the app's own package. The app icon stays
                // when iconName is empty or names no drawable.
                iconId = context.getResources().getIdentifier(payload.iconName, "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name; 0 is not a valid small
                // icon, so the app icon is put back.
                if (iconId == 0) {
                    iconId = info.icon;
                }
            } catch (Exception e) {
                log("Get Icon Exception:" + e.getMessage());
            }
        }
        // Decoded from info.icon rather than the chosen iconId, so the large icon here is the app
        // icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), info.icon);

        PendingIntent contentIntent = null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, payload.channelId)
                .setSmallIcon(iconId)
                .setLargeIcon(bitmap)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true);
        if (payload.title != null && payload.title.length() > 0) {
            builder.setContentTitle(payload.title);
        }
        if (payload.text != null && payload.text.length() > 0) {
            builder.setContentText(payload.text);
        }
        if (payload.sound != null && payload.sound.length() > 0) {
            int sid = context.getResources().getIdentifier(payload.sound, "raw", context.getPackageName());
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sid);
            builder.setSound(uri);
        }

        if(payload.vibrate){
            // In a vibration pattern the first entry is a delay, so this waits 1000 ms and then
            // vibrates for 1000 ms. On Android 8 and later the channel's vibration settings apply
            // instead.
            builder.setVibrate(new long[] { 1000, 1000});
        }
        builder.setGroup(payload.group);
        switch (payload.type) {
            case 1:
            case 3:
                contentIntent = createContentIntent(context, payload);

                NotificationCompat.BigTextStyle bigTextStyle  = new NotificationCompat.BigTextStyle()
                        .bigText(payload.text).setSummaryText(payload.text);
                builder.setStyle(bigTextStyle);
                if (payload.buttonText != null && payload.buttonText.length() > 0) {
                    int bIcon= info.icon;
                    // Values 1 to 6 each pick a bundled drawable; any other buttonIcon keeps the
                    // app icon chosen above.
                    switch (payload.buttonIcon) {
                        case 1: {
                            bIcon=R.drawable.a;
                        }
                        break;
                        case 2: {
                            bIcon=R.drawable.b;
                        }
                        break;
                        case 3: {
                            bIcon=R.drawable.c;
                        }
                        break;
                        case 4: {
                            bIcon=R.drawable.d;
                        }
                        break;
                        case 5: {
                            bIcon=R.drawable.e;
                        }break;
                        case 6: {
                            bIcon=R.drawable.f;
                        }break;
                    }


                    // The button fires the same PendingIntent as a tap on the body. It is added
                    // even when contentIntentEnabled is false.
                    builder.addAction(bIcon, payload.buttonText, contentIntent);
                }
                break;

            case 5: {
                // Three text views get title, text and buttonText. The same views fill both the
                // collapsed and the expanded slot.
                RemoteViews customViews = new RemoteViews(context.getPackageName(), R.layout.c);
                customViews.setTextViewText(R.id.h, payload.title);
                customViews.setTextViewText(R.id.g, payload.text);
                customViews.setTextViewText(R.id.a, payload.buttonText);

                builder.setCustomContentView(customViews)
                        .setCustomBigContentView(customViews);

                contentIntent = createContentIntent(context, payload);
            }

            break;
            case 7:
            case 8: {
                try {
                    // layoutName is resolved at runtime. Any exception while building or filling
                    // the views is caught and logged, and the notification is still posted with
                    // the title, text and settings already on the builder.
                    int layoutId = context.getResources().getIdentifier(payload.layoutName, "layout", context.getPackageName());
                    RemoteViews customViews = new RemoteViews(context.getPackageName(), layoutId);
                    customViews.setTextViewText(R.id.h, payload.title);
                    customViews.setTextViewText(R.id.g, payload.text);
                    // The app icon bitmap fills the image view here, because this path loads no
                    // images.
                    customViews.setImageViewBitmap(R.id.e, bitmap);

                    customViews.setTextViewText(R.id.b, payload.text1);
                    customViews.setTextViewText(R.id.c, payload.text2);
                    customViews.setTextViewText(R.id.d, payload.text3);


                    builder.setCustomContentView(customViews)
                            .setCustomBigContentView(customViews);

                } catch (Exception e) {
                    if (loggingEnabled) {
                        log("Create CUSTOM_BY_APP exception:" + e.getMessage());
                    }
                }


                contentIntent = createContentIntent(context, payload);
            }

            break;
            default: {
                // Get custom layout and change the text of the textViews with the text from the payload
                expandedViews = new RemoteViews(context.getPackageName(), R.layout.b);
                expandedViews.setTextViewText(R.id.h, payload.title);
                expandedViews.setTextViewText(R.id.g, payload.text);
                expandedViews.setImageViewBitmap(R.id.e, bitmap);

                builder.setCustomContentView(expandedViews)
                        .setCustomBigContentView(expandedViews);

                contentIntent = createContentIntent(context, payload);
            }
            break;
        }
        if(payload.contentIntentEnabled){
            // When contentIntentEnabled is false, a tap on the body does nothing. The intent is
            // still created so that an action button can use it.
            builder.setContentIntent(contentIntent);
        }

        // Show notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // payload.id is the notification id, so a later push with the same id replaces this
        // notification instead of adding a new one.
        notificationManager.notify(payload.id, builder.build());
        if (loggingEnabled) {
            log("Prepare finish for OnCreatePushWithInfoOnly Finish");
        }
    }

    /**
     * Downloading runs on an AsyncTask. Everything after that runs in onSuccess on the main thread
     * once the task finishes: asset loading, building, and notify.
     */
    private void showPush(Context context, PushPayload payload) {
        // handlePush only calls here when one URL is longer than five characters, so from that
        // path this early return is never taken.
        if ((payload.imageUrl == null || payload.imageUrl.length() <= 0)
                && (payload.bigImageUrl == null || payload.bigImageUrl.length() <= 5)) {
            return;
        }
        fetchImages(payload.imageUrl, payload.bigImageUrl, new PushCallback() {
            @Override
            public void onSuccess(Object result) {
                ApplicationInfo info = context.getApplicationInfo();
                int iconId = info.icon;
                if (payload.iconName != null && payload.iconName.length() > 0) {
                    try {
                        iconId = context.getResources().getIdentifier(payload.iconName, "drawable", context.getPackageName());
                        if (iconId == 0) {
                            iconId = info.icon;
                        }
                    } catch (Exception e) {
                        log("Get Icon Exception:" + e.getMessage());
                    }
                }
                // The result is null when either download threw, and an empty holder takes its
                // place so that asset loading can still fill it.
                PushImages images = (PushImages) result;
                if (images == null) {
                    images = new PushImages();
                }
                // Runs after the download, so asset names, which the download skipped, fill the
                // fields it left empty.
                loadImages(context, images, payload.imageUrl, payload.bigImageUrl);
                Bitmap largeIcon = images.largeIcon;
                Bitmap bigImage = images.bigImage;
                PendingIntent contentIntent = null;

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, payload.channelId)
                        .setSmallIcon(iconId)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setWhen(System.currentTimeMillis())
                        .setShowWhen(true)
                        .setAutoCancel(true);
                // There is no fallback to the app icon here. If no large icon was loaded, the
                // notification has no large icon.
                if (largeIcon != null) {
                    builder.setLargeIcon(largeIcon);
                }
                if (payload.title != null && payload.title.length() > 0) {
                    builder.setContentTitle(payload.title);
                }
                if (payload.text != null && payload.text.length() > 0) {
                    builder.setContentText(payload.text);
                }
                if (payload.sound != null && payload.sound.length() > 0) {
                    if (loggingEnabled) {
                        log("Set Sound:" + payload.sound);
                    }
                    int sid = context.getResources().getIdentifier(payload.sound, "raw", context.getPackageName());
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sid);
                    builder.setSound(uri);
                }
                if (payload.vibrate) {
                    builder.setVibrate(new long[]{1000, 1000});
                }
                builder.setGroup(payload.group);
                // Types 1 and 2 use applyStyle. Type 3 uses one fixed layout, 4 uses two fixed
                // layouts, 5 a layout found by the fixed name "custom_s2_small", 7 one layout
                // named by layoutName, and 8 two named layouts. Any other type, such as 6, gets no
                // style or layout, and its content intent stays null.
                switch (payload.type) {
                    case 1:
                    case 2:
                        applyStyle(context, payload, builder, largeIcon);
                        contentIntent = createContentIntent(context, payload);
                        if (payload.buttonText != null && payload.buttonText.length() > 0) {
                            // The default here is R.drawable.d, not the app icon as in
                            // showPushInfoOnly. A buttonIcon of 4, or any unlisted value, keeps
                            // that default.
                            int bIcon = R.drawable.d;
                            switch (payload.buttonIcon) {
                                case 1: {
                                    bIcon = R.drawable.a;
                                }
                                break;
                                case 2: {
                                    bIcon = R.drawable.b;
                                }
                                break;
                                case 3: {
                                    bIcon = R.drawable.c;
                                }
                                break;
                                case 5: {
                                    bIcon = R.drawable.e;
                                }
                                break;
                                case 6: {
                                    bIcon = R.drawable.f;
                                }
                                break;
                            }
                            builder.addAction(bIcon, payload.buttonText, contentIntent);

                        }
                        break;

                    case 5: {
                        // The layout is found by name at runtime rather than through a generated
                        // id.
                        int layoutId = context.getResources().getIdentifier("custom_s2_small", "layout", context.getPackageName());
                        RemoteViews customViews = new RemoteViews(context.getPackageName(), layoutId);
                        customViews.setTextViewText(R.id.h, payload.title);
                        customViews.setTextViewText(R.id.g, payload.text);
                        customViews.setTextViewText(R.id.a, payload.buttonText);

                        builder.setCustomContentView(customViews)
                                .setCustomBigContentView(customViews);

                        contentIntent = createContentIntent(context, payload);
                    }

                    break;

                    // Only the big image is shown. The image view is left as the layout defines it
                    // when bigImage did not load.
                    case 3: {
                        // Get custom layout and change the text of the textViews with the text from the payload
                        expandedViews = new RemoteViews(context.getPackageName(), R.layout.b);
                        expandedViews.setTextViewText(R.id.h, payload.title);
                        expandedViews.setTextViewText(R.id.g, payload.text);
                        if (bigImage != null) {
                            expandedViews.setImageViewBitmap(R.id.e, bigImage);
                        }

                        builder.setCustomContentView(expandedViews)
                                .setCustomBigContentView(expandedViews);

                        contentIntent = createContentIntent(context, payload);
                    }
                    break;
                    // The views that hold both largeIcon and bigImage go into the big-content
                    // slot. The views that hold only bigImage fill the collapsed slot.
                    case 4: {
                        compactViews = new RemoteViews(context.getPackageName(), R.layout.a);
                        expandedViews = new RemoteViews(context.getPackageName(), R.layout.b);

                        compactViews.setTextViewText(R.id.h, payload.title);
                        expandedViews.setTextViewText(R.id.h, payload.title);

                        compactViews.setTextViewText(R.id.g, payload.text);
                        expandedViews.setTextViewText(R.id.g, payload.text);

                        if (largeIcon != null) {
                            compactViews.setImageViewBitmap(R.id.f, largeIcon);
                        }

                        if (bigImage != null) {
                            compactViews.setImageViewBitmap(R.id.e, bigImage);
                            expandedViews.setImageViewBitmap(R.id.e, bigImage);
                        }

                        builder.setCustomContentView(expandedViews)
                                .setCustomBigContentView(compactViews);

                        contentIntent = createContentIntent(context, payload);
                    }
                    break;
                    case 7: {
                        try {
                            // As in showPushInfoOnly, an exception while building the views only
                            // drops the custom layout, and the plain notification is still posted.
                            int layoutId = context.getResources().getIdentifier(payload.layoutName, "layout", context.getPackageName());
                            RemoteViews customViews = new RemoteViews(context.getPackageName(), layoutId);
                            customViews.setTextViewText(R.id.h, payload.title);
                            customViews.setTextViewText(R.id.g, payload.text);
                            if (bigImage != null) {
                                customViews.setImageViewBitmap(R.id.e, bigImage);
                            }
                            customViews.setTextViewText(R.id.b, payload.text1);
                            customViews.setTextViewText(R.id.c, payload.text2);
                            customViews.setTextViewText(R.id.d, payload.text3);


                            builder.setCustomContentView(customViews)
                                    .setCustomBigContentView(customViews);

                        } catch (Exception e) {
                            if (loggingEnabled) {
                                log("Create CUSTOM_BY_APP Image exception:" + e.getMessage());
                            }
                        }


                        contentIntent = createContentIntent(context, payload);
                    }
                    break;

                    // Needs both layoutName and expandedLayoutName. The first fills the collapsed
                    // slot and the second the expanded slot; only the expanded one receives
                    // largeIcon. Any exception drops both custom views and leaves the plain
                    // notification.
                    case 8: {
                        try {
                            int layoutId = context.getResources().getIdentifier(payload.layoutName, "layout", context.getPackageName());
                            RemoteViews compactView = new RemoteViews(context.getPackageName(), layoutId);


                            compactView.setTextViewText(R.id.h, payload.title);
                            compactView.setTextViewText(R.id.g, payload.text);
                            compactView.setTextViewText(R.id.b, payload.text1);
                            compactView.setTextViewText(R.id.c, payload.text2);
                            compactView.setTextViewText(R.id.d, payload.text3);


                            int expandId = context.getResources().getIdentifier(payload.expandedLayoutName, "layout", context.getPackageName());
                            RemoteViews expandedView = new RemoteViews(context.getPackageName(), expandId);

                            expandedView.setTextViewText(R.id.h, payload.title);
                            expandedView.setTextViewText(R.id.g, payload.text);
                            expandedView.setTextViewText(R.id.b, payload.text1);
                            expandedView.setTextViewText(R.id.c, payload.text2);
                            expandedView.setTextViewText(R.id.d, payload.text3);


                            if (largeIcon != null) {
                                expandedView.setImageViewBitmap(R.id.f, largeIcon);
                            }
                            if (bigImage != null) {
                                expandedView.setImageViewBitmap(R.id.e, bigImage);
                                compactView.setImageViewBitmap(R.id.e, bigImage);
                            }

                            builder.setCustomContentView(compactView)
                                    .setCustomBigContentView(expandedView);

                        } catch (Exception e) {
                            if (loggingEnabled) {
                                log("Create CUSTOM_BY_APP Image exception:" + e.getMessage());
                            }
                        }


                        contentIntent = createContentIntent(context, payload);
                    }

                    break;
                }
                if(payload.contentIntentEnabled){
                    builder.setContentIntent(contentIntent);
                }
                // Show notification
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // The same id rule applies as in showPushInfoOnly: a later push with this id
                // replaces the notification.
                notificationManager.notify(payload.id, builder.build());
            }
        });
    }


    /**
     * Schedule Local Push with delay seconds
     */
    public static void scheduleLocalPush(Context context, String jsonDataInfo) {
        // Foreign packages are rejected before anything is parsed.
        if (!isWelvoliaApp(context)) {
            log("Just Support for Welvolia Game");
            return;
        }
        try {
            // Converting JSON Object to Java Object
            Gson gson = new Gson();
            // Parsed here only to read id, channelId, type and delaySeconds. What handlePush or
            // the alarm receives is the raw string, not this object, so the defaults handlePush
            // fills are never stored in the alarm.
            PushPayload payload = gson.fromJson(jsonDataInfo, PushPayload.class);
            if (payload.type <= 0) {
                if (loggingEnabled) {
                    log("Can not push with type message is lower than 0 ");
                }
            }
            // Uses the raw channelId before handlePush fills defaults. createChannel maps an empty
            // id to "AmaPush" itself, which matches the default handlePush later gives the
            // payload.
            createChannel(context, payload.channelId, "Push Notification", "Push In Game");
            // Create Intent
            Intent alarmIntent = new Intent(context, WelvoliaPushManager.class);
            // Set JSON data into Intent
            alarmIntent.putExtra(JSON_DATA_KEY, jsonDataInfo);
            // Fetch Unique Request code from JSon Data
            int requestCode = payload.id;
            // FLAG_CANCEL_CURRENT keyed by payload.id cancels any earlier PendingIntent with the
            // same id, so a pending alarm for that id stops firing. This happens even when
            // delaySeconds is zero or below and no alarm is set. FLAG_IMMUTABLE (API 23 on) is
            // needed by games targeting API 31 or above, which must say whether it is mutable.
            int flags = PendingIntent.FLAG_CANCEL_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // Create Pending Intent
            PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, alarmIntent, flags);
            // A delay of zero or less shows the push at once through the shared instance, on the
            // calling thread, and the PendingIntent built above is never scheduled.
            if (payload.delaySeconds <= 0) {
                getInstance().handlePush(context, jsonDataInfo);
            } else {
                // Get the current time stamp
                long timeToSend = System.currentTimeMillis();
                if (loggingEnabled) {
                    log("Time now:" + timeToSend);
                }

                // Add delay Values to be invoked
                timeToSend = timeToSend + ((payload.delaySeconds) * 1000L);
                if (loggingEnabled) {
                    log("Time Invoke:" + timeToSend);
                }
                // Get the Alarm Service
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Set alarm at the given time
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeToSend, pending);
                if (loggingEnabled) {
                    log("CreateNormalLocalPush:Finish");

                }
            }


        } catch (Exception e) {
            if (loggingEnabled) {
                // Any failure, including malformed JSON or an exception from the immediate
                // handlePush, is only logged, so the caller never sees an error.
                log("RegisterPushNotification exception:" + e.getMessage());
            }
        }
    }

    /**
     * Downloads the images in the background and passes them to the callback.
     */
    private void fetchImages(String largeIconUrl, String bigImageUrl, PushCallback callback) {
        // Each task keeps its own callback, so every push gets the result of its own download.
        ImageLoadTask task = new ImageLoadTask();
        // The task calls this callback from onPostExecute, on the main thread.
        task.successCallback = callback;
        // Argument order matters: doInBackground reads index 0 as the large icon URL and index 1
        // as the big image URL.
        task.execute(largeIconUrl, bigImageUrl);
    }


    private static void log(String message) {
        if (loggingEnabled) {
            Log.d("WelvoliaPushManager", message);
        }
    }

    /**
     * Creates the shared instance on first use. Among the methods here, only the immediate path of
     * scheduleLocalPush goes through it.
     */
    public static WelvoliaPushManager getInstance() {
        if (instance == null) {
            instance = new WelvoliaPushManager();
        }
        return instance;
    }

    // Receives the scheduled broadcast
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for the alarm broadcast that scheduleLocalPush scheduled. An intent with no JSON
        // extra, or an empty one, is ignored.
        if (loggingEnabled) {
            log("WelvoliaPushManager onReceive");
        }
        // Receive json data
        String jsonData = intent.getStringExtra(JSON_DATA_KEY);
        // Check if received data having Content
        if (jsonData != null && jsonData.length() > 0) {
            if (loggingEnabled) {
                log("WelvoliaPushManager onReceive Begin");
            }
            // With images, showPush hands the work to an AsyncTask, so the notification may be
            // posted after onReceive has returned.
            handlePush(context, jsonData);
        }
    }

    /**
     * An inner, non-static class, so each task holds a reference to the manager that created it.
     */
    public class ImageLoadTask extends AsyncTask<String, String, PushImages> {
        private PushCallback successCallback;

        @Override
        protected PushImages doInBackground(String... urlStrings) {
            // Expects exactly two arguments, which is what fetchImages passes.
            return downloadBitmaps(urlStrings[0], urlStrings[1]);
        }

        @Override
        protected void onPostExecute(PushImages result) {
            if (successCallback != null) {
                successCallback.onSuccess(result);
            }
        }

        /**
         * Downloads only URLs longer than five characters that contain "http", the icon first and
         * then the big image. Any exception in either download discards both and returns null. For
         * example, if the icon loads but the big image request fails, both images are lost, and
         * onSuccess replaces the null with an empty holder before asset loading.
         */
        private PushImages downloadBitmaps(String largeIconUrl, String bigImageUrl) {
            PushImages images = new PushImages();
            try {
                if (largeIconUrl != null && largeIconUrl.length() > 5 && largeIconUrl.contains("http")) {
                    URL url = new URL(largeIconUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, so the field can stay
                    // null even when the download succeeded.
                    images.largeIcon = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                }
                if (bigImageUrl != null && bigImageUrl.length() > 5 && bigImageUrl.contains("http")) {
                    URL url = new URL(bigImageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    images.bigImage = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                }
                return images;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
