package app.state;

import java.io.Serializable;

/**
 * One social-stats message (a push about downloads/likes/shares of the user's sticker or pack),
 * stored as JSON by UserMessageStorage and handed to the notification intent as a Serializable.
 * type: 0 sticker, 1 pack; actionType: 1 download, 2 like, 3 share.
 */
public class NewsBean implements Serializable {

    private String id;
    private int pushType = -1;
    private String cover;
    private Counts counts;
    private long notifyTime;
    private String text;
    private int actionType;
    private int type;
    private int score;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getPushType() { return pushType; }
    public void setPushType(int pushType) { this.pushType = pushType; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public Counts getCounts() { return counts; }
    public void setCounts(Counts counts) { this.counts = counts; }
    public long getNotifyTime() { return notifyTime; }
    public void setNotifyTime(long notifyTime) { this.notifyTime = notifyTime; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getActionType() { return actionType; }
    public void setActionType(int actionType) { this.actionType = actionType; }
    public int getType() { return type; }
    /** The kind of the counted item (0 sticker, 1 pack): the same value as getType(). */
    public int getTargetType() { return type; }
    public int getScore() { return score; }
    /** The list row's names for the stored fields: the text, the cover, the notify time. */
    public String getTitle() { return text; }
    public String getImageUrl() { return cover; }
    public long getTime() { return notifyTime; }

    /** The counters carried in the push's "data" JSON. */
    public static class Counts implements Serializable {
        private int downloadCount;
        private int likeCount;
        private int shareCount;

        public int getDownloadCount() { return downloadCount; }
        public int getLikeCount() { return likeCount; }
        public int getShareCount() { return shareCount; }
    }
}
