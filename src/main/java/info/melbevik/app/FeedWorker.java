/*
 * The periodic feed check that NotificationFeed.saveFeed enqueues as the unique work "feed". A run
 * reads the stored token and takes LOCK, suspended while another run holds it, so one run at a
 * time reads and writes last_id; it fetches the feed on a background thread while its coroutine is
 * suspended, posts one notification for each new, unread item of a known kind, and releases LOCK
 * when it finishes or fails. The expiring kinds are reminders, posted only while the reminders
 * setting is "all" (its default). The newest id is kept as last_id, and a 401 from the feed signs
 * the account out. Tapping a notification opens MainActivity with the item, as JSON, in the open
 * extra.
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
import unnamed.ResultSlot;
import unnamed.Slot;
import unnamed.Stage;
import unnamed.SuccessResult;
import unnamed.SuspendOwner;

public final class FeedWorker implements Stage {
    public static final SuspendOwner LOCK = new SuspendOwner(new ResultSlot());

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
        switch (frame.label) {
            case 0:
                String token = NotificationFeed.readToken(context);
                if (token == null) {
                    return new SuccessResult();
                }
                // Suspends until the lock is taken; the lock's frame resumes this one, which re-enters here.
                frame.label = 1;
                frame.wrapper = new Slot(() -> NotificationFeed.fetchNotifications(token), frame);
                if (LOCK.step(this, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                // The lock was free: the run goes on at once.
            case 1:
                ResultKt.throwOnFailure(frame.result);
                // Suspends while the feed is fetched; the slot resumes the frame, which re-enters here.
                frame.label = 2;
                Helpers.runInBackground("feed", frame.wrapper);
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        try {
            ResultKt.throwOnFailure(frame.result);
            try {
                post((List) frame.result);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } finally {
            LOCK.slot.unlock();
        }
        return new SuccessResult();
    }

    /** A null list is the feed's 401: the account is signed out. */
    private void post(List items) throws Exception {
        if (items == null) {
            NotificationFeed.saveFeed(context, null, null, null);
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("largo_feed", Context.MODE_PRIVATE);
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
