package app.ott.com.ui.live;

import app.ott.com.ui.vod.movies.MoviesActivity;

/**
 * The movies screen as the live player's menu opens it.
 */
public class ZALHDFULLMovies extends MoviesActivity {
}
