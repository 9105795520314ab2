/*
 * Shows the VOD player layout and binds its views with ButterKnife: the player, the title and
 * video size, the episode, season and recording lists, and the detail rows for release date,
 * genre, plot, cast and director with their image and loading indicator.
 */
package app.ott.com.ui.vod;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The VOD player screen. Its views are bound by VodZalPlayer_ViewBinding.
 */
public class VodZalPlayer extends AppCompatActivity {

    TextView tv_VideoSize;
    PlayerView playerView;
    TextView tv_channel_name;
    RecyclerView rv_Episodes;
    RecyclerView rv_Seasons;
    ScrollView layoutInfo;
    LinearLayout movieLinearInfo;
    ProgressBar progressInfo;
    LinearLayout releasedateLayout;
    TextView releasedate;
    LinearLayout genreLayout;
    TextView genre;
    LinearLayout plotLayout;
    TextView plot;
    LinearLayout castLayout;
    TextView cast;
    LinearLayout directorLayout;
    TextView director;
    ImageView movieVodImage;
    RecyclerView rv_recorded;
    ConstraintLayout contentOfSeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_zal_player);
        // bind has to follow setContentView, since the views are looked up in the layout set just
        // before.
        ButterKnife.bind(this);
    }
}
