/*
 * Builds portal requests, runs them on OkHttp and turns the JSON answers into model objects with
 * Gson. Every player_api call passes through three steps. api adds the credentials and the action
 * parameters, get(url, type) parses the answer, and get(url) runs the call and reads the body
 * whole. Each failure along the way, bad JSON included, reaches the caller as an IOException.
 * Every call blocks, so it has to run on a background thread.
 */
package app.ott.com.data.remote;

import app.ott.com.R;
import app.ott.com.ZalApp;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.data.sharedPreference.PreferencesHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Talks to the operator's portal (player_api.php) as the signed-in user, and fetches plain urls
 * such as the media server's. Requests for the media server's host go to the address that the
 * media_server_url setting gives.
 */
public class PortalClient {

    private static final String MEDIA_SERVER_HOST = "media-server.example";
    private static final Gson gson = new Gson();
    /**
     * Built once on first use and then shared, so the media server rewrite is set up only one
     * time.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            // Read from resources on the first request; ZalApp.onCreate must have run by then.
            HttpUrl mediaServer = HttpUrl.get(ZalApp.getInstance().getString(R.string.media_server_url));
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                // Only the scheme, host and port are swapped and the path and query stay. A
                // request to the media server host with path /rec?x=1 goes to the configured
                // address with /rec?x=1.
                if (request.url().host().equals(MEDIA_SERVER_HOST)) {
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(mediaServer.scheme())
                            .host(mediaServer.host())
                            .port(mediaServer.port())
                            .build()).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return client;
    }

    /**
     * The response body of a GET, read whole, so it can be handed to the main thread.
     */
    public static ResponseBody get(String url) throws IOException {
        // execute blocks the calling thread; the response closes when the try block ends.
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The body is copied into memory before the response closes, so the returned body
            // stays readable afterwards and keeps its content type.
            return ResponseBody.create(response.body().contentType(), response.body().bytes());
        }
    }

    public static <T> T get(String url, Type type) throws IOException {
        try {
            T result = gson.fromJson(get(url).string(), type);
            // Gson gives null for an empty or null answer, and that becomes an IOException too.
            if (result == null) throw new IOException("Empty answer from " + url);
            return result;
        } catch (RuntimeException e) {
            throw new IOException("Unexpected answer from " + url, e);
        }
    }

    private static <T> T api(String url, String userName, String password, Type type, String... query)
            throws IOException {
        HttpUrl.Builder builder = HttpUrl.get(url + "/player_api.php").newBuilder()
                .addQueryParameter("username", userName)
                .addQueryParameter("password", password);
        // Extra parameters come as name and value pairs, for example "action", "get_short_epg",
        // "stream_id", "42"; addQueryParameter encodes each one.
        for (int i = 0; i < query.length; i += 2) {
            builder.addQueryParameter(query[i], query[i + 1]);
        }
        return get(builder.build().toString(), type);
    }

    private static <T> T api(Type type, String... query) throws IOException {
        PreferencesHelper helper = ZalApp.getPreferencesHelper();
        // The credentials are read on each call, so a newly saved url or user is used by the very
        // next request.
        return api(helper.getUrl(), helper.getUserName(), helper.getPassword(), type, query);
    }

    /**
     * The portal's user_info for these credentials: auth is 1 when they are good.
     */
    public static JsonObject login(String url, String userName, String password) throws IOException {
        // Uses the credentials it is given rather than the stored ones, so they can be checked
        // before they are saved.
        JsonObject answer = api(url, userName, password, JsonObject.class);
        if (!answer.has("user_info")) throw new IOException("No user_info in the login answer");
        return answer.getAsJsonObject("user_info");
    }

    public static List<LiveCategoryModel> getLiveCategories() throws IOException {
        return api(new TypeToken<List<LiveCategoryModel>>() {
        }.getType(), "action", "get_live_categories");
    }

    public static List<ChannelModel> getLiveStreams() throws IOException {
        return api(new TypeToken<List<ChannelModel>>() {
        }.getType(), "action", "get_live_streams");
    }

    public static Epg getShortEpg(String streamId) throws IOException {
        return api(Epg.class, "action", "get_short_epg", "stream_id", streamId);
    }

    public static List<MoviesModel> getVodStreams() throws IOException {
        return api(new TypeToken<List<MoviesModel>>() {
        }.getType(), "action", "get_vod_streams");
    }

    public static List<MoviesModel> getSeries() throws IOException {
        return api(new TypeToken<List<MoviesModel>>() {
        }.getType(), "action", "get_series");
    }

    /**
     * The episodes of every season of a series, season after season.
     */
    public static List<MoviesModel> getSeriesEpisodes(int seriesId) throws IOException {
        // episodes is an object keyed by season, each value a list of episodes; a series without
        // it gives an empty list.
        JsonObject info = api(JsonObject.class, "action", "get_series_info", "series_id", String.valueOf(seriesId));
        Type listType = new TypeToken<List<MoviesModel>>() {
        }.getType();
        List<MoviesModel> episodes = new ArrayList<>();
        if (info.has("episodes")) {
            // Seasons come in the JSON's order, since Gson's JsonObject keeps insertion order.
            for (Map.Entry<String, JsonElement> season : info.getAsJsonObject("episodes").entrySet()) {
                episodes.addAll(gson.fromJson(season.getValue(), listType));
            }
        }
        return episodes;
    }
}
