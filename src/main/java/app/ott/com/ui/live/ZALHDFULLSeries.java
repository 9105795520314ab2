package app.ott.com.ui.live;

import app.ott.com.ui.vod.series.SeriesActivity;

/**
 * The series screen as the live player's menu opens it.
 */
public class ZALHDFULLSeries extends SeriesActivity {
}
