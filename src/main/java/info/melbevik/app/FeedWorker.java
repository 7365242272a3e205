/*
 * The periodic feed check that NotificationFeed.saveFeed enqueues as the unique work "feed". A run
 * reads the stored token, fetches the feed on a background thread while its coroutine is
 * suspended, and posts one notification for each new, unread item of a known kind; the expiring
 * kinds are reminders, posted only while the reminders setting is "all" (its default). The newest
 * id is kept as last_id, and a 401 from the feed signs the account out. Tapping a notification
 * opens MainActivity with the item, as JSON, in the open extra.
 */
package info.melbevik.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.json.JSONObject;

import unnamed.FeedItem;
import unnamed.FeedResumeContinuation;
import unnamed.Helpers;
import unnamed.NotificationFeed;
import unnamed.Slot;
import unnamed.Stage;
import unnamed.SuccessResult;

public final class FeedWorker implements Stage {
    public final Context context;

    public FeedWorker(Context context) {
        this.context = context;
    }

    /** The worker's suspend function; it answers SuccessResult when the run is done. */
    @Override
    public Object execute(Object argument, Continuation continuation) {
        FeedResumeContinuation frame;
        if (continuation instanceof FeedResumeContinuation
                && (((FeedResumeContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (FeedResumeContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new FeedResumeContinuation(this, continuation);
        }
        if (frame.label == 0) {
            String token = NotificationFeed.readToken(context);
            if (token == null) {
                return new SuccessResult();
            }
            // Suspends while the feed is fetched; the slot resumes the frame, which re-enters here.
            frame.label = 1;
            frame.wrapper = new Slot(() -> NotificationFeed.fetchNotifications(token), frame);
            Helpers.runInBackground("feed", frame.wrapper);
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        ResultKt.throwOnFailure(frame.result);
        try {
            post((List) frame.result);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new SuccessResult();
    }

    /** A null list is the feed's 401: the account is signed out. */
    private void post(List items) throws Exception {
        if (items == null) {
            NotificationFeed.saveFeed(context, null, null, null);
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("largo_feed", 0);
        long lastId = preferences.getLong("last_id", 0L);
        boolean reminders = "all".equals(preferences.getString("reminders", "all"));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("feed", context.getString(R.string.feed_channel),
                NotificationManager.IMPORTANCE_DEFAULT));
        long newest = lastId;
        for (Object element : items) {
            FeedItem item = (FeedItem) element;
            newest = Math.max(newest, item.id);
            if (item.id <= lastId || item.read || !NotificationFeed.knownKinds.contains(item.kind)
                    || (!reminders && NotificationFeed.expiringKinds.contains(item.kind))) {
                continue;
            }
            String open = new JSONObject().put("id", item.id).put("kind", item.kind).put("title", item.title)
                    .put("text", item.text).toString();
            PendingIntent tap = PendingIntent.getActivity(context, (int) item.id,
                    new Intent(context, MainActivity.class).putExtra("open", open),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            manager.notify("feed", (int) item.id, new Notification.Builder(context, "feed")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(item.title)
                    .setContentText(item.text)
                    .setContentIntent(tap)
                    .setAutoCancel(true)
                    .build());
        }
        preferences.edit().putLong("last_id", newest).apply();
    }
}
