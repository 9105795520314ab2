/*
 * Carries one channel between Gson's reading of the portal JSON, LiveRepository's rows and the
 * player screens; favorite is the only field that can change after construction.
 */
package app.ott.com.data.model.liveChannels;

import com.google.gson.annotations.SerializedName;

/**
 * A live channel. Two objects for the same stream are equal, so a channel is found again in a
 * list loaded later.
 */
public class ChannelModel {

    /**
     * Integer, so a channel without a number stays null rather than 0.
     */
    private Integer num;
    private String name;
    @SerializedName("stream_id")
    private int streamId;
    @SerializedName("stream_icon")
    private String streamIcon;
    @SerializedName("category_id")
    private String categoryId;
    private int favorite;

    public ChannelModel(Integer num, String name, int streamId, String streamIcon, String categoryId, int favorite) {
        this.num = num;
        this.name = name;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.categoryId = categoryId;
        this.favorite = favorite;
    }

    /**
     * For example, url U, user u, password p and stream 42 give U/live/u/p/42.ts.
     */
    public String getChannelStreamUrl(String url, String userName, String password) {
        return url + "/live/" + userName + "/" + password + "/" + streamId + ".ts";
    }

    public Integer getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getStreamId() {
        return streamId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * 1 when the channel is a favorite.
     */
    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean equals(Object o) {
        // Only streamId is compared, so copies that differ in name or favorite flag still match.
        return o instanceof ChannelModel && ((ChannelModel) o).streamId == streamId;
    }

    @Override
    public int hashCode() {
        // streamId itself is the hash, so equal channels share a hash.
        return streamId;
    }
}
