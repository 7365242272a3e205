/*
 * Talks to a remote notification service and keeps the credential for it on the device.
 * fetchNotifications sends the token in an App authorization header and turns the JSON items array
 * into FeedItem objects, reporting an unauthorized response as null. saveFeed seals the token with
 * AES-GCM under a key held in the Android keystore, which getFeedKey creates on first use, and
 * writes it with the reminder settings into the largo_feed preferences; readToken reverses that
 * sealing. saveFeed also schedules a periodic worker every six hours, or, given a null token,
 * wipes the preferences and cancels that work.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import info.melbevik.app.FeedWorker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.Result;
import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationFeed {

    /**
     * Eight feed item kinds; expiringKinds below holds three of them.
     */
    public static final Set knownKinds =
            SetsKt.setOf(new String[]{"expiring", "expired", "winback", "gift", "bonus", "refund", "device", "news"});
    public static final Set expiringKinds = SetsKt.setOf(new String[]{"expiring", "expired", "winback"});

    /** Fetches the notification feed. Returns null on HTTP 401. */
    public static ArrayList fetchNotifications(String token) throws IOException, JSONException {
        URLConnection connection = new URL(System.getProperty("melbevik.feed.url", "https://app.feed-service.example/api/notifications")).openConnection();
        connection.getClass();
        HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
        // Both timeouts are 15 seconds, so a stalled server ends the call with an IOException
        // rather than blocking the caller indefinitely.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setRequestProperty("Accept", "application/json");
        // The token follows the App scheme word unchanged, so callers pass the plain token, not
        // the sealed form stored in preferences.
        httpURLConnection.setRequestProperty("Authorization", "App ".concat(token));
        httpURLConnection.setRequestProperty("User-Agent", "ExampleVPN/0.1 (Android)");
        try {
            // A 401 is returned as null rather than thrown, so callers can tell a rejected token
            // from other failures; any other non-200 status, for example 500, throws
            // IllegalStateException with the message HTTP 500.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return null;
            }
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + httpURLConnection.getResponseCode());
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            inputStream.getClass();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
            String body;
            // If reading the body fails, the reader is closed with that read error attached and
            // the same error propagates; on success the reader is closed normally below.
            try {
                body = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable readError) {
                CloseableKt.closeFinally(bufferedReader, readError);
                throw readError;
            }
            bufferedReader.close();
            // The body must be a JSON object with an items array; a missing or non-array items
            // field throws JSONException, while an empty array yields an empty list.
            JSONArray items = new JSONObject(body).getJSONArray("items");
            IntRange range = RangesKt.until(0, items.length());
            ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator it = range.iterator();
            while (it.hasNext()) {
                JSONObject item = items.getJSONObject(((IntIterator) it).nextInt());
                // The opt accessors fill gaps with defaults, a missing id becoming 0 and a missing
                // read flag false, so one incomplete item does not abort the whole list.
                long id = item.optLong("id");
                String kind = item.optString("kind");
                kind.getClass();
                boolean read = item.optBoolean("read");
                Object parsed;
                // created_at is parsed as an ISO-8601 instant; a missing or malformed value is
                // caught here, and the item keeps a null timestamp instead of failing the fetch.
                try {
                    parsed = Instant.parse(item.optString("created_at"));
                } catch (Throwable th) {
                    parsed = new Result.Failure(th);
                }
                Instant createdAt = (Instant) (parsed instanceof Result.Failure ? null : parsed);
                String title = item.optString("title");
                title.getClass();
                String text = item.optString("text");
                text.getClass();
                // Items keep the order of the JSON array.
                arrayList.add(new FeedItem(id, kind, read, createdAt, title, text));
            }
            return arrayList;
        } finally {
            // Runs on every exit path, including the null return and thrown errors, so the
            // connection is always released.
            httpURLConnection.disconnect();
        }
    }

    /** Returns the AndroidKeyStore AES key used to seal the stored token, creating it on first use. */
    public static SecretKey getFeedKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        // AndroidKeyStore must be loaded with a null parameter before use; the key stays inside
        // the keystore and is looked up by alias on every call.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key storedKey = keyStore.getKey("largo_feed_token", null);
        // Anything under the alias that is not a secret key counts as absent, and a new key is
        // generated.
        SecretKey secretKey = storedKey instanceof SecretKey ? (SecretKey) storedKey : null;
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // One key serves both saveFeed and readToken; it is restricted to GCM without padding,
        // matching the transformation both methods request.
        keyGenerator.init(new KeyGenParameterSpec.Builder("largo_feed_token", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .build());
        SecretKey generated = keyGenerator.generateKey();
        generated.getClass();
        return generated;
    }

    /**
     * The stored feed token, or null if absent or unreadable.
     * At-rest format: Base64(12-byte IV ‖ ciphertext+tag).
     */
    public static String readToken(Context context) {
        // A missing token returns null without touching the keystore.
        String stored = context.getSharedPreferences("largo_feed", Context.MODE_PRIVATE).getString("token", null);
        if (stored == null) {
            return null;
        }
        try {
            // No line wrapping, to match the encoding in saveFeed.
            byte[] sealed = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV and the tag is 128 bits. Data
            // shorter than 12 bytes, a different key or altered bytes make GCM fail, which lands
            // in the catch and yields null.
            cipher.init(Cipher.DECRYPT_MODE, getFeedKey(), new GCMParameterSpec(128, sealed, 0, 12));
            byte[] plain = cipher.doFinal(sealed, 12, sealed.length - 12);
            plain.getClass();
            return new String(plain, Charsets.UTF_8);
        } catch (Exception unused) {
            return null; // key missing or data unreadable: no usable token
        }
    }

    /**
     * Stores the feed token (encrypted) together with the reminder settings and
     * schedules the periodic feed worker. A null token clears the stored state
     * and cancels the feed work.
     */
    public static void saveFeed(Context context, String token, String reminders, String expireAt) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Throws NullPointerException for a null context before any preferences are touched.
        context.getClass();
        SharedPreferences sharedPreferences = context.getSharedPreferences("largo_feed", Context.MODE_PRIVATE);
        // A null token signs out: every key in the preferences file, reminders and expire_at
        // included, is cleared, and a task that cancels work named feed is launched on the work
        // manager's serial executor.
        if (token == null) {
            sharedPreferences.edit().clear().apply();
            WorkManagerHub workManager = WorkManagerHub.getInstance(context);
            SerialTaskExecutor serialExecutor = (SerialTaskExecutor) workManager.taskExecutor.serialExecutor;
            serialExecutor.getClass();
            ConfigLoader.launch(workManager.config.tracer, "CancelWorkByName_feed", serialExecutor, new CancelCallback(0, workManager));
            return;
        }
        // reminders and expire_at are rewritten on every call, even when the token itself is
        // unchanged.
        SharedPreferences.Editor editor = sharedPreferences.edit()
                .putString("reminders", reminders)
                .putString("expire_at", expireAt);
        // Re-encryption is skipped when the stored token decrypts to the same value; an unreadable
        // stored token reads as null and is therefore always replaced, and any new token also
        // drops last_id.
        if (!Helpers.equal(readToken(context), token)) {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the cipher picks a fresh one, read back
            // with getIV; readToken assumes it is 12 bytes long.
            cipher.init(Cipher.ENCRYPT_MODE, getFeedKey());
            byte[] iv = cipher.getIV();
            iv.getClass();
            byte[] bytes = token.getBytes(Charsets.UTF_8);
            bytes.getClass();
            byte[] sealed = cipher.doFinal(bytes);
            sealed.getClass();
            // Lays out the IV followed by ciphertext with tag; with a 12-byte IV, a 20-byte token
            // gives 12 + 20 + 16 = 48 bytes, which is 64 Base64 characters.
            byte[] stored = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            String encoded = Base64.encodeToString(stored, Base64.NO_WRAP);
            encoded.getClass();
            editor.putString("token", encoded).remove("last_id");
        }
        editor.apply();
        WorkRequestBuilder workRequestBuilder = new WorkRequestFactory(FeedWorker.class, 1);
        PeriodicWorkSpec workSpec = workRequestBuilder.workSpec;
        workSpec.getClass();
        // Six hours is 21,600,000 ms, far above the 300,000 ms minimum checked next, so the
        // exception only fires if the interval is lowered below five minutes.
        long millis = TimeUnit.HOURS.toMillis(6L);
        workSpec.intervalDuration = millis;
        if (300000 > millis) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + millis + " is less than minimum 300000.");
        }
        // The flex window is set to the full interval.
        workSpec.flexDuration = millis;
        NetworkRequestSpec parentSpec = new NetworkRequestSpec(null);
        Set contentUriTriggers = CollectionsKt.toSet(new LinkedHashSet());
        WorkConstraints constraints = new WorkConstraints(parentSpec, 2, false, false, false, false, -1L, -1L, contentUriTriggers);
        workSpec.constraints = constraints;
        PeriodicRequest workRequest = (PeriodicRequest) workRequestBuilder.build();
        WorkManagerHub workManager = WorkManagerHub.getInstance(context);
        // Enqueued under the name feed, the same name the null-token branch cancels.
        new WorkEnqueuer(workManager, "feed", 2, Collections.singletonList(workRequest), 0).enqueue();
    }
}
