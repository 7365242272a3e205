/*
 * One item of the notification feed; createdAt is null when the feed gave no readable time.
 */
package unnamed;

import java.time.Instant;

public final class FeedItem {
    public final long id;
    public final String kind;
    public final boolean read;
    public final Instant createdAt;
    public final String title;
    public final String text;

    public FeedItem(long id, String kind, boolean read, Instant createdAt, String title, String text) {
        this.id = id;
        this.kind = kind;
        this.read = read;
        this.createdAt = createdAt;
        this.title = title;
        this.text = text;
    }
}
