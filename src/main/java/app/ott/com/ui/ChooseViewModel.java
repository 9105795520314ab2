package app.ott.com.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ott.com.ZalApp;
import app.ott.com.data.LiveRepository;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;

import java.util.List;

/**
 * Feeds the home screen: the categories to lock and unlock, and sign out.
 */
public class ChooseViewModel extends ViewModel {

    /** Whether the home screen has already opened the live player once. */
    public boolean opened;
    private final LiveRepository repository = ZalApp.getRepository();
    private final MutableLiveData<List<LiveCategoryModel>> categoryLiveData = new MutableLiveData<>();

    public ChooseViewModel() {
        repository.loadCategories(categoryLiveData);
    }

    public MutableLiveData<List<LiveCategoryModel>> getCategoryLiveData() {
        return categoryLiveData;
    }

    public void AddCategoryFromLocked(LiveCategoryModel category) {
        repository.setLocked(category, 1);
    }

    public void RemoveCategoryFromLocked(LiveCategoryModel category) {
        repository.setLocked(category, 0);
    }

    public void clearDatabase() {
        repository.clear();
    }
}
