package app.ott.com.ui.vod.series;

import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.data.remote.PortalClient;
import app.ott.com.ui.vod.movies.MoviesActivity;

import java.io.IOException;
import java.util.List;

/**
 * The portal's series. A pick lists its episodes, and an episode plays as a movie does; back
 * returns to the series.
 */
public class SeriesActivity extends MoviesActivity {

    private boolean showingEpisodes;

    @Override
    protected String getType() {
        return "series";
    }

    @Override
    protected List<MoviesModel> loadItems() throws IOException {
        return PortalClient.getSeries();
    }

    @Override
    protected void onItemClicked(MoviesModel item) {
        if (showingEpisodes) {
            play(item);
        } else {
            showingEpisodes = true;
            load(() -> PortalClient.getSeriesEpisodes(item.getStreamId()));
        }
    }

    @Override
    public void onBackPressed() {
        if (showingEpisodes) {
            showingEpisodes = false;
            load(this::loadItems);
        } else {
            super.onBackPressed();
        }
    }
}
