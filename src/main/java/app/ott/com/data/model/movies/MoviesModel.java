package app.ott.com.data.model.movies;

import com.google.gson.annotations.SerializedName;

/**
 * A movie, a series or an episode of one, as the portal lists them.
 */
public class MoviesModel {

    @SerializedName(value = "name", alternate = {"title"})
    private String name;
    @SerializedName(value = "stream_id", alternate = {"series_id", "id"})
    private int streamId;
    @SerializedName("container_extension")
    private String containerExtension;

    public String getName() {
        return name;
    }

    public int getStreamId() {
        return streamId;
    }

    /**
     * type is "movie" or "series": {url}/{type}/{user}/{password}/{id}.{extension}.
     */
    public String getStreamUrl(String type, String url, String userName, String password) {
        return url + "/" + type + "/" + userName + "/" + password + "/" + streamId + "." + containerExtension;
    }
}
