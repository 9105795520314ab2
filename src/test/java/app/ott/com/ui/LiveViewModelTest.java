/*
 * Exercises LiveViewModel against the signed-in test portal: loading categories, channel lists per
 * category id, favorites, lookup by channel number, the short guide and media-server requests.
 * Each test signs in again and builds a fresh view model. Asynchronous results are read from
 * LiveData only after waitFor sees them posted. The ids "-1" and "-2" are the favorites and
 * all-channels lists, which come before the portal's own categories.
 */
package app.ott.com.ui;

import static app.ott.com.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ott.com.TestSupport;
import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveViewModelTest {

    private LiveViewModel viewModel;

    @Before
    public void setUp() {
        TestSupport.signIn();
        viewModel = new LiveViewModel();
    }

    /**
     * Keeps the list order, so the assertions compare the order channels are listed in, not just
     * which ones appear.
     */
    private static List<String> names(List<ChannelModel> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelModel channel : channels) names.add(channel.getName());
        return names;
    }

    @Test
    public void categoriesStartWithFavoritesAndAllChannelsAndListTheirChannels() {
        // Categories arrive asynchronously, and the LiveData stays null until the load posts a
        // list.
        waitFor("the categories", () -> viewModel.getCategoryLiveData().getValue() != null);
        List<String> ids = new ArrayList<>();
        for (LiveCategoryModel category : viewModel.getCategoryLiveData().getValue()) ids.add(category.getCategoryId());
        assertEquals(List.of("-1", "-2", "1", "2", "3"), ids);

        assertEquals(List.of("News One", "World News", "Sport Live", "Football TV", "Cartoon Time"),
                names(viewModel.getListChannelsByCategoryId("-2")));
        assertEquals(List.of("Sport Live", "Football TV"), names(viewModel.getListChannelsByCategoryId("2")));
        // Favorites start empty, since nothing has been added in this test yet.
        assertTrue(viewModel.getListChannelsByCategoryId("-1").isEmpty());
    }

    @Test
    public void favoritesAreStoredAndListedUnderMinusOne() {
        // Read without waiting, so getListChannelsByCategoryId answers directly instead of through
        // LiveData.
        ChannelModel kids = viewModel.getListChannelsByCategoryId("3").get(0);
        viewModel.AddChannelToFavorites(kids);
        assertEquals(1, kids.getFavorite());

        // A second LiveViewModel still lists the channel, so the favorite is kept outside the
        // instance that stored it.
        List<ChannelModel> favorites = new LiveViewModel().getListChannelsByCategoryId("-1");
        assertEquals(List.of(kids), favorites);
        assertEquals(1, favorites.get(0).getFavorite());
        viewModel.RemoveChannelFromFavorites(favorites.get(0));
        assertTrue(viewModel.getListChannelsByCategoryId("-1").isEmpty());
    }

    @Test
    public void numberSearchFindsTheChannelOrNothing() {
        // Number 4 names Football TV, and a number no channel has gives null instead of an
        // exception.
        assertEquals("Football TV", viewModel.getChannelsForChannelNumberSearch(4).getName());
        assertNull(viewModel.getChannelsForChannelNumberSearch(42));
    }

    @Test
    public void unreachablePortalGivesNoCategoriesAndAfterClearTheyAreLoadedAgain() {
        waitFor("the categories", () -> viewModel.getCategoryLiveData().getValue() != null);
        // After clear, category and channel data have to be fetched again, which both the offline
        // instance and the one built after signing in show.
        viewModel.clear();
        // Nothing is expected to answer at this local port, so the category request fails.
        ZalApp.getPreferencesHelper().setUrl("http://127.0.0.1:9");
        LiveViewModel offline = new LiveViewModel();
        // A failed load still posts a list, an empty one, so waiting for a non-null value does not
        // hang.
        waitFor("the empty list", () -> offline.getCategoryLiveData().getValue() != null);
        assertTrue(offline.getCategoryLiveData().getValue().isEmpty());

        // Signing in again restores the portal URL, and the new view model lists all five
        // channels.
        TestSupport.signIn();
        assertEquals(5, new LiveViewModel().getListChannelsByCategoryId("-2").size());
    }

    @Test
    public void shortEpgOfAStreamWithoutListingsSucceedsEmpty() {
        viewModel.getChannelShortInfo("301");
        // The status starts as LOADING and the wait ends on either outcome. Stream 301 has no
        // listings, and that must be reported as SUCCESS with an empty list, not as an error.
        waitFor("the guide", () -> viewModel.getChannelShortInfoLiveData().getValue().status != Resource.Status.LOADING);
        assertEquals(Resource.Status.SUCCESS, viewModel.getChannelShortInfoLiveData().getValue().status);
        assertTrue(viewModel.getChannelShortInfoLiveData().getValue().data.getEpgListings().isEmpty());
    }

    @Test
    public void mediaServerRequestsReachTheSetHostAndStoppingNothingIsNoSuccess() {
        // The request goes to the host named in the URL. Its answer arrives, so the Resource is
        // SUCCESS, while the body's own status is "error" and it has no URL, as there is nothing
        // to stop for this code.
        viewModel.record("https://media-server.example/zal/process.php?activecode=nobody&url=x");
        waitFor("the answer", () -> viewModel.getRecordLiveData().getValue().status != Resource.Status.LOADING);
        assertEquals(Resource.Status.SUCCESS, viewModel.getRecordLiveData().getValue().status);
        assertEquals("error", viewModel.getRecordLiveData().getValue().data.getStatus());
        assertNull(viewModel.getRecordLiveData().getValue().data.getUrl());
    }
}
