package app.ott.com.data.model.guide;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A channel's short program guide: what is on now, then next.
 */
public class Epg {

    @SerializedName("epg_listings")
    private List<EpgListing> epgListings;

    public List<EpgListing> getEpgListings() {
        return epgListings;
    }
}
