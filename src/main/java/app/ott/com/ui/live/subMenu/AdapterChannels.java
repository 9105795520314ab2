/*
 * Binds each channel's number, name, favorite mark and icon, and sends a click to playChannel and
 * a long click to openSmallDialog with the row's position at that moment. scrollToPosition serves
 * as both the row drawn as selected and the last row that gained focus, so getScrollToPosition
 * tells the host where the user is. When the host's currentView is the channel-list state, binding
 * the marked row requests the focus for it. The host changes the selection and state through the
 * setters, which take effect at the next bind.
 */
package app.ott.com.ui.live.subMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;
import app.ott.com.data.model.liveChannels.ChannelModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The channel list of the live sub menu. A click plays the channel, a long click opens its small
 * dialog (favorite). The marked row follows the focus.
 */
public class AdapterChannels extends RecyclerView.Adapter<AdapterChannels.ViewHolder> {

    /** The host's state in which this list holds the focus. */
    private static final String SUB_MENU_CHA = "sub_menu_cha";

    public interface IChannelsCallback {
        void playChannel(ChannelModel channel, int position);

        void openSmallDialog(ChannelModel channel, int position);

        void GoRight(boolean b);

        void GoLeft(boolean b);
    }

    private final Context context;
    private final ArrayList<ChannelModel> channels;
    private final IChannelsCallback callback;
    /**
     * Host state; only when it equals SUB_MENU_CHA does the marked row take the focus as it is
     * bound.
     */
    private String currentView;
    /**
     * Index drawn as selected; focus gains overwrite it, so it also records where the focus last
     * went.
     */
    private int scrollToPosition;

    public AdapterChannels(Context context, ArrayList<ChannelModel> channels, String currentView, int scrollToPosition,
                           IChannelsCallback callback) {
        this.context = context;
        this.channels = channels;
        this.currentView = currentView;
        this.scrollToPosition = scrollToPosition;
        this.callback = callback;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public void setScrollToPosition(int scrollToPosition) {
        // Only records the index; the rows' selected look changes when they are bound again.
        this.scrollToPosition = scrollToPosition;
    }

    public int getScrollToPosition() {
        return scrollToPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelModel channel = channels.get(position);
        holder.num.setText(String.valueOf(channel.getNum()));
        holder.name.setText(channel.getName());
        // Favorite 1 shows the mark and any other value hides it, which also clears a mark a
        // recycled row showed before.
        holder.favorite.setVisibility(channel.getFavorite() == 1 ? View.VISIBLE : View.GONE);
        // Glide shows the app icon until the channel icon loads and replaces any earlier load into
        // this recycled view.
        Glide.with(context).load(channel.getStreamIcon()).placeholder(R.drawable.icon).into(holder.icon);
        // Set on every bind because a recycled view keeps the selected state of the row it showed
        // before.
        holder.itemView.setSelected(position == scrollToPosition);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            callback.playChannel(channels.get(pos), pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            callback.openSmallDialog(channels.get(pos), pos);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Only the index changes here; the selected look stays on the old row until rows
                // are bound again.
                scrollToPosition = holder.getAdapterPosition();
            }
        });
        if (position == scrollToPosition && SUB_MENU_CHA.equals(currentView)) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView num;
        final TextView name;
        final ImageView icon;
        final ImageView favorite;

        ViewHolder(View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.tv_item_channel_num);
            name = itemView.findViewById(R.id.tv_item_channel_name);
            icon = itemView.findViewById(R.id.img_item_channel_icon);
            favorite = itemView.findViewById(R.id.img_item_channel_favorite);
        }
    }
}
