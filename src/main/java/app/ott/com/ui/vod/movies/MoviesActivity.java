/*
 * Loads a list on a worker thread, shows it in a RecyclerView and plays the picked item.
 * Subclasses change what is loaded through loadItems, what a click does through onItemClicked and
 * the stream type through getType, while load, showItems and play stay shared; load can be called
 * again with another Loader to replace the list. A pick builds the stream url from the saved
 * portal url and credentials and opens PlayerActivity or ExoPlayerActivity according to the saved
 * player type.
 */
package app.ott.com.ui.vod.movies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;
import app.ott.com.ZalApp;
import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.data.remote.PortalClient;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.ui.vod.ExoPlayerActivity;
import app.ott.com.ui.vod.PlayerActivity;

import java.io.IOException;
import java.util.List;

/**
 * The portal's movies. A pick plays in the player chosen in the home screen's settings.
 */
public class MoviesActivity extends AppCompatActivity {

    protected interface Loader {
        /**
         * Runs on the worker thread; an IOException makes the screen show a toast instead of a
         * list.
         */
        List<MoviesModel> load() throws IOException;
    }

    private RecyclerView rv_vod;
    private ProgressBar vodLoading;
    private PreferencesHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);
        // The saved portal url and credentials are read from this helper each time an item is
        // played.
        helper = ZalApp.getPreferencesHelper();
        rv_vod = findViewById(R.id.rv_vod);
        vodLoading = findViewById(R.id.vodLoading);
        rv_vod.setLayoutManager(new LinearLayoutManager(this));
        // Goes through loadItems so an override in a subclass decides the first list.
        load(this::loadItems);
    }

    /**
     * "movie" or "series": the kind in the stream url and in the player's intent.
     */
    protected String getType() {
        return "movie";
    }

    protected List<MoviesModel> loadItems() throws IOException {
        return PortalClient.getVodStreams();
    }

    /**
     * Each call starts its own thread, and each result replaces the shown list when it arrives.
     */
    protected void load(Loader loader) {
        vodLoading.setVisibility(View.VISIBLE);
        new Thread(() -> {
            List<MoviesModel> items;
            try {
                items = loader.load();
            } catch (IOException e) {
                items = null;
            }
            // Copied into a final local so the lambda posted to the main thread can capture it.
            List<MoviesModel> result = items;
            // Adapters and views may only be changed on the main thread.
            runOnUiThread(() -> showItems(result));
        }).start();
    }

    private void showItems(List<MoviesModel> items) {
        vodLoading.setVisibility(View.GONE);
        // null means the loader threw; an empty list still gets an adapter and simply shows no
        // rows.
        if (items == null) {
            Toast.makeText(this, "Could not load the list", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new adapter replaces the old list entirely, and the focus moves to the list so a
        // remote can go through it.
        rv_vod.setAdapter(new VodAdapter(items));
        rv_vod.requestFocus();
    }

    protected void onItemClicked(MoviesModel item) {
        play(item);
    }

    /**
     * Player type 1 plays through VLC (PlayerActivity), any other through ExoPlayer.
     */
    protected void play(MoviesModel item) {
        // For example type movie, portal url P, user u, password p, id 7 and extension mp4 give
        // P/movie/u/p/7.mp4.
        String url = item.getStreamUrl(getType(), helper.getUrl(), helper.getUserName(), helper.getPassword());
        // Checked at each play, so a change of the setting applies to the next pick.
        if (PreferencesHelper.getPlayerType() == 1) {
            PlayerActivity.start(this, getType(), item.getStreamId(), url);
        } else {
            ExoPlayerActivity.start(this, getType(), item.getStreamId(), url);
        }
    }

    private class VodAdapter extends RecyclerView.Adapter<VodAdapter.ViewHolder> {

        private final List<MoviesModel> items;

        VodAdapter(List<MoviesModel> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.name.setText(items.get(position).getName());
            // The position is read at click time so a recycled holder acts on the item it now
            // shows, and the click goes through onItemClicked so a subclass can change what
            // happens.
            holder.itemView.setOnClickListener(v -> onItemClicked(items.get(holder.getAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_item_vod_name);
            }
        }
    }
}
