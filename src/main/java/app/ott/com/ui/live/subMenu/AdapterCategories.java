/*
 * Lists live categories for two hosts, the sub menu and the lock list. Bind fills the name and
 * lock mark, draws the row at scrollToPosition as selected, and sends a click to LockCategory or
 * showCategoryChannels depending on lockMode. Focus gains update currentIndex and are reported
 * through CategoryFocused. When currentView equals the sub-menu state, binding the marked row
 * pulls the focus to it. setLockMode and setCurrentView only change rows as they are bound again.
 */
package app.ott.com.ui.live.subMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;

import java.util.ArrayList;

/**
 * The category list of the live sub menu, and of the home screen's lock list. In lock mode a row
 * shows whether its category is locked and a click toggles the lock instead of opening it.
 */
public class AdapterCategories extends RecyclerView.Adapter<AdapterCategories.ViewHolder> {

    /** The host's state in which this list holds the focus. */
    private static final String SUB_MENU_CAT = "sub_menu_cat";

    public interface ICategoriesCallback {
        void CategoryFocused(LiveCategoryModel category);

        void showCategoryChannels(LiveCategoryModel category, int position);

        void LockCategory(LiveCategoryModel category, int position);
    }

    private final LayoutInflater inflater;
    private final ArrayList<LiveCategoryModel> categories;
    private final ICategoriesCallback callback;
    /**
     * Row drawn as selected and, in the sub-menu state, given the focus when it is bound.
     */
    private int scrollToPosition;
    /**
     * Row that last gained focus; it starts at scrollToPosition and is reset together with it.
     */
    private int currentIndex;
    /**
     * Empty until the host sets it, so before that no row takes the focus while being bound.
     */
    private String currentView = "";
    private boolean lockMode;

    public AdapterCategories(Context context, ArrayList<LiveCategoryModel> categories, int scrollToPosition,
                             ICategoriesCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.scrollToPosition = scrollToPosition;
        this.currentIndex = scrollToPosition;
        this.callback = callback;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public void setLockMode(boolean lockMode) {
        this.lockMode = lockMode;
    }

    /**
     * Moves both the selected row and the focus index; rows show the change only at their next
     * bind.
     */
    public void setScrollToPosition(int scrollToPosition) {
        this.scrollToPosition = scrollToPosition;
        this.currentIndex = scrollToPosition;
    }

    /**
     * The row that has the focus.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveCategoryModel category = categories.get(position);
        holder.name.setText(category.getCategoryName());
        // The mark appears only in lock mode and only for isLocked 1; for example a locked
        // category in the sub menu shows no mark.
        holder.lock.setVisibility(lockMode && category.getIsLocked() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == scrollToPosition);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (lockMode) {
                // The position is read at click time because the holder may have been recycled to
                // another row since it was bound.
                callback.LockCategory(categories.get(pos), pos);
            } else {
                callback.showCategoryChannels(categories.get(pos), pos);
            }
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Set before the callback so the host can already read the new index through
                // getCurrentIndex inside CategoryFocused.
                currentIndex = holder.getAdapterPosition();
                callback.CategoryFocused(categories.get(currentIndex));
            }
        });
        // Focus is only requested here, during bind, so after setScrollToPosition the row takes
        // the focus once it is bound again.
        if (position == scrollToPosition && SUB_MENU_CAT.equals(currentView)) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView lock;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_category_name);
            lock = itemView.findViewById(R.id.tv_category_lock);
        }
    }
}
