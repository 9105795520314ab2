/*
 * Shows each found channel's name in a row and hands the clicked channel back to the host through
 * ISearchCallback. The adapter keeps the host's list object itself, so rows follow whatever that
 * list holds whenever the host has the RecyclerView rebind.
 */
package app.ott.com.ui.live.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;
import app.ott.com.data.model.liveChannels.ChannelModel;

import java.util.ArrayList;

/**
 * The channels found by the live search. A click plays the channel.
 */
public class AdapterSearch extends RecyclerView.Adapter<AdapterSearch.ViewHolder> {

    public interface ISearchCallback {
        /**
         * Receives the channel of the clicked row, looked up at the moment of the click.
         */
        void SearchChannelClicked(ChannelModel channel);
    }

    private final ArrayList<ChannelModel> channels;
    private final ISearchCallback callback;

    public AdapterSearch(ArrayList<ChannelModel> channels, ISearchCallback callback) {
        this.channels = channels;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the adding of the row to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(channels.get(position).getName());
        // The position is read when the click happens rather than taken from the bind, because a
        // recycled holder may by then show another channel.
        holder.itemView.setOnClickListener(v -> callback.SearchChannelClicked(channels.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_search_name);
        }
    }
}
