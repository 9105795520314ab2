/*
 * Movie player screen built on VlcPlayerActivity. start() puts the type, movie id and url into the
 * intent, and onCreate reads them back, sets the surface to fill and passes the url to setAndPlay.
 * getComponents supplies three on-screen parts: controllers, loading and signal strength. Each
 * pairs a new view with a presenter obtained through ViewModelProviders.
 */
package app.ott.com.ui.vod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import app.ott.com.data.model.movies.MoviesModel;

import com.iptv.player.SurfaceSize;
import com.iptv.player.VlcPlayerActivity;
import com.iptv.player.components.Component;
import com.iptv.player.components.controllers.ControllersPresenter;
import com.iptv.player.components.controllers.ControllersView;
import com.iptv.player.components.loading.LoadingPresenter;
import com.iptv.player.components.loading.LoadingView;
import com.iptv.player.components.signalStrength.SignalStrengthPresenter;
import com.iptv.player.components.signalStrength.SignalStrengthView;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends VlcPlayerActivity {
    private MoviesModel mMovie;
    private String type;
    private int movieId;
    private String movieUrl;


    public static void start(Context context, String type, Integer movieId, String url) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("movieId", movieId);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            // Becomes -1 when the intent has no movieId extra.
            movieId = getIntent().getIntExtra("movieId", -1);
            movieUrl = getIntent().getStringExtra("url");
        }
        // The surface mode is set before setAndPlay starts playback.
        setScreenSize(SurfaceSize.SURFACE_FILL);

        setAndPlay(movieUrl);

    }

    @Override
    public List<Component> getComponents() {
        List<Component> list = new ArrayList<>();


        // ViewModelProviders.of(this) returns the same presenter for this activity across
        // configuration changes, while the view object is new on each call.
        Component<ControllersView, ControllersPresenter> controllersComponent = new Component<>(new ControllersView(), ViewModelProviders.of(this).get(ControllersPresenter.class));
        Component<LoadingView, LoadingPresenter> loadComponent = new Component<>(new LoadingView(), ViewModelProviders.of(this).get(LoadingPresenter.class));
        Component<SignalStrengthView, SignalStrengthPresenter> signalStrengthComponent = new Component<>(new SignalStrengthView(), ViewModelProviders.of(this).get(SignalStrengthPresenter.class));
        // Components are added in the order controllers, loading, signal strength.
        list.add(controllersComponent);
        list.add(loadComponent);
        list.add(signalStrengthComponent);
        return list;
    }
}
