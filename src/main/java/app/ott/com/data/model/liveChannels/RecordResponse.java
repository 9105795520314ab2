package app.ott.com.data.model.liveChannels;

/**
 * The media server's answer to a record request. Starting gives no url; stopping gives the url
 * of the recorded file and its size.
 */
public class RecordResponse {

    private String status;
    private String url;
    private Long filesize;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public Long getFilesize() {
        return filesize;
    }
}
