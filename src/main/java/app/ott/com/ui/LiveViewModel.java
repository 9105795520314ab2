/*
 * Holds the live player's data in LiveData objects for the screen to observe, and runs the slow
 * work on new threads. Lists come from the shared LiveRepository, while the guide, record and
 * download requests go straight to PortalClient. Results are posted back to the main thread. The
 * view model keeps no data of its own beyond these LiveData objects.
 */
package app.ott.com.ui;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ott.com.ZalApp;
import app.ott.com.data.LiveRepository;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.liveChannels.RecordResponse;
import app.ott.com.data.remote.PortalClient;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Feeds the live player: categories, channels, favorites, the short EPG and recording. Lists are
 * read on background threads and posted; the get...Search and getList... methods answer at once
 * and are called off the main thread.
 */
public class LiveViewModel extends ViewModel {

    private final LiveRepository repository = ZalApp.getRepository();
    private final MutableLiveData<List<LiveCategoryModel>> categoryLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<ChannelModel>> channelsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Resource<RecordResponse>> recordLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseBody> downloadRecordLiveData = new MutableLiveData<>();
    private final MutableLiveData<Resource<Epg>> channelShortInfoLiveData = new MutableLiveData<>();

    public LiveViewModel() {
        // loadCategories uses setValue, so the view model must be created on the main thread.
        repository.loadCategories(categoryLiveData);
    }

    public MutableLiveData<List<LiveCategoryModel>> getCategoryLiveData() {
        return categoryLiveData;
    }

    public MutableLiveData<List<ChannelModel>> getChannelsLiveData() {
        return channelsLiveData;
    }

    public MutableLiveData<Resource<RecordResponse>> getRecordLiveData() {
        return recordLiveData;
    }

    public MutableLiveData<ResponseBody> getDownloadRecordLiveData() {
        return downloadRecordLiveData;
    }

    public MutableLiveData<Resource<Epg>> getChannelShortInfoLiveData() {
        return channelShortInfoLiveData;
    }

    public void getChannelsByCategoryId(String categoryId) {
        // Each call starts its own thread; the list reaches observers whenever that query ends.
        new Thread(() -> channelsLiveData.postValue(repository.getChannels(categoryId))).start();
    }

    public List<ChannelModel> getListChannelsByCategoryId(String categoryId) {
        // Blocks until the query is done, including the portal load on a first use.
        return repository.getChannels(categoryId);
    }

    public List<ChannelModel> getAllChannelsForChannelNumberSearch() {
        return repository.getChannels(LiveRepository.ALL_CHANNELS);
    }

    public List<ChannelModel> getAllChannelsForAppSearch() {
        return repository.getChannels(LiveRepository.ALL_CHANNELS);
    }

    public ChannelModel getChannelsForChannelNumberSearch(int num) {
        // null when no channel has this number.
        return repository.getChannelByNum(num);
    }

    public void AddChannelToFavorites(ChannelModel channel) {
        // Changes the object and its row; observers are not notified.
        repository.setFavorite(channel, 1);
    }

    public void RemoveChannelFromFavorites(ChannelModel channel) {
        repository.setFavorite(channel, 0);
    }

    public void getChannelShortInfo(String streamId) {
        // setValue, so this is called on the main thread; LOADING shows before the request starts.
        channelShortInfoLiveData.setValue(Resource.loading());
        new Thread(() -> {
            try {
                channelShortInfoLiveData.postValue(Resource.success(PortalClient.getShortEpg(streamId)));
            } catch (IOException e) {
                Log.e("LiveViewModel", "short epg", e);
                channelShortInfoLiveData.postValue(Resource.error());
            }
        }).start();
    }

    /**
     * Asks the media server to start or stop a recording.
     */
    public void record(String url) {
        // postValue, so record can run on any thread. If the answer comes back quickly, observers
        // may see only the final value, since LiveData keeps just the latest post.
        recordLiveData.postValue(Resource.loading());
        new Thread(() -> {
            try {
                recordLiveData.postValue(Resource.success(PortalClient.get(url, RecordResponse.class)));
            } catch (IOException e) {
                Log.e("LiveViewModel", "record", e);
                recordLiveData.postValue(Resource.error());
            }
        }).start();
    }

    /**
     * Downloads the recorded file and posts its body.
     */
    public void startDownload(String url) {
        // No loading or error value is posted: on failure nothing reaches observers and the error
        // is only logged.
        new Thread(() -> {
            try {
                // The body is already read into memory, so an observer can write it out, for
                // example with ZalApp.saveRecordedFile.
                downloadRecordLiveData.postValue(PortalClient.get(url));
            } catch (IOException e) {
                Log.e("LiveViewModel", "download", e);
            }
        }).start();
    }

    public void clear() {
        // Empties the live tables, so the next list read fetches the portal again.
        repository.clear();
    }
}
