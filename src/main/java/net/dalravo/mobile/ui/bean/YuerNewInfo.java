/*
 * Holds one news item: id, title, summary, cover, link, send time, view count and like state.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 育儿资讯
 */
public class YuerNewInfo {

    private int Id;
    private String Title;
    private String Summary;
    private String Cover;
    private String Link;
    /**
     * SendAt is kept as a string and never parsed here.
     */
    private String SendAt;
    /**
     * PV and LikeCount are plain ints that start at 0. Nothing here bounds or increments them.
     */
    private int PV;
    private int LikeCount;
    /**
     * Liked and LikeCount are set separately. Marking an item liked does not raise the count, so a
     * caller toggling a like must update both.
     */
    private boolean Liked;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String Cover) {
        this.Cover = Cover;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getSendAt() {
        return SendAt;
    }

    public void setSendAt(String SendAt) {
        this.SendAt = SendAt;
    }

    public int getPV() {
        return PV;
    }

    public void setPV(int PV) {
        this.PV = PV;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public boolean isLiked() {
        return Liked;
    }

    public void setLiked(boolean Liked) {
        this.Liked = Liked;
    }
}
