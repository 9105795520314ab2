/*
 * Keeps the live categories and channels in a local SQLite database so the lists and their flags
 * outlast the session. Each read first calls ensureLoaded, which fetches both lists from
 * PortalClient while the tables are empty and stores them in one transaction. Each row is tagged
 * with its list index, so ORDER BY position keeps the portal's order. clear empties both tables,
 * so the next read fetches again.
 */
package app.ott.com.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.remote.PortalClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The live categories and channels, with their lock and favorite flags, in a local database. It
 * is filled from the portal on the first load after login and read from then on.
 */
public class LiveRepository extends SQLiteOpenHelper {

    /**
     * These are the ids of the two lists the app builds itself; no row carries them, and
     * getChannels turns them into the favorite = 1 filter and into no filter.
     */
    public static final String FAVORITES = "-1";
    public static final String ALL_CHANNELS = "-2";
    /**
     * Order matters: queryChannels reads these by index, from 0 for num to 5 for favorite, which
     * is also the order of the ChannelModel constructor's arguments.
     */
    private static final String CHANNEL_COLUMNS = "num, name, stream_id, stream_icon, category_id, favorite";

    public LiveRepository(Context context) {
        super(context, "live.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_locked and favorite belong to the app alone: the portal load never sets them, so
        // fetched rows start at 0.
        db.execSQL("CREATE TABLE categories (category_id TEXT PRIMARY KEY, category_name TEXT,"
                + " position INTEGER, is_locked INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE channels (stream_id INTEGER PRIMARY KEY, num INTEGER, name TEXT,"
                + " stream_icon TEXT, category_id TEXT, position INTEGER, favorite INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Loads the portal's categories and channels when the database holds none. False when the
     * portal could not be read.
     */
    private synchronized boolean ensureLoaded() {
        SQLiteDatabase db = getWritableDatabase();
        // A row in either table counts as loaded, so the portal is not asked again until clear()
        // empties both.
        if (DatabaseUtils.queryNumEntries(db, "categories") + DatabaseUtils.queryNumEntries(db, "channels") > 0) {
            return true;
        }
        try {
            // Both lists are fetched before the transaction opens, so if either request fails
            // nothing is written and the next call tries again. PortalClient turns bad JSON into
            // an IOException as well.
            List<LiveCategoryModel> categories = PortalClient.getLiveCategories();
            List<ChannelModel> channels = PortalClient.getLiveStreams();
            // The inserts commit together; if one throws, endTransaction runs without
            // setTransactionSuccessful and all of them roll back.
            db.beginTransaction();
            try {
                for (int i = 0; i < categories.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("category_id", categories.get(i).getCategoryId());
                    values.put("category_name", categories.get(i).getCategoryName());
                    // The list index keeps the portal's order: its third category gets position 2.
                    values.put("position", i);
                    db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                for (int i = 0; i < channels.size(); i++) {
                    ChannelModel channel = channels.get(i);
                    ContentValues values = new ContentValues();
                    values.put("stream_id", channel.getStreamId());
                    values.put("num", channel.getNum());
                    values.put("name", channel.getName());
                    values.put("stream_icon", channel.getStreamIcon());
                    values.put("category_id", channel.getCategoryId());
                    values.put("position", i);
                    db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (IOException e) {
            Log.e("LiveRepository", "portal", e);
            return false;
        }
    }

    /**
     * Favorites and all channels, then the portal's categories in its order. Empty when the
     * portal could not be read.
     */
    public ArrayList<LiveCategoryModel> getCategories() {
        ArrayList<LiveCategoryModel> categories = new ArrayList<>();
        if (!ensureLoaded()) return categories;
        categories.add(new LiveCategoryModel(FAVORITES, "Favorites", 0));
        categories.add(new LiveCategoryModel(ALL_CHANNELS, "All Channels", 0));
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT category_id, category_name, is_locked FROM categories ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                categories.add(new LiveCategoryModel(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        }
        return categories;
    }

    /**
     * Sets null (loading) on the main thread, then posts the categories from a background thread.
     */
    public void loadCategories(MutableLiveData<List<LiveCategoryModel>> liveData) {
        // setValue needs the main thread, so this must be called there; the null tells observers
        // that a load is under way.
        liveData.setValue(null);
        new Thread(() -> liveData.postValue(getCategories())).start();
    }

    public ArrayList<ChannelModel> getChannels(String categoryId) {
        // The result is not checked: after a failed load the tables are empty and each query
        // returns an empty list.
        ensureLoaded();
        if (FAVORITES.equals(categoryId)) {
            return queryChannels("WHERE favorite = 1");
        } else if (ALL_CHANNELS.equals(categoryId)) {
            return queryChannels("");
        }
        return queryChannels("WHERE category_id = ?", categoryId);
    }

    /**
     * The channel with this number, or null.
     */
    public ChannelModel getChannelByNum(int num) {
        ensureLoaded();
        // A channel without a number never matches; when two channels share a number, the one
        // earlier in portal order is returned.
        ArrayList<ChannelModel> channels = queryChannels("WHERE num = ?", String.valueOf(num));
        return channels.isEmpty() ? null : channels.get(0);
    }

    /**
     * where is pasted into the SQL text, so only the fixed clauses of this class go there; values
     * go in through args as bound parameters.
     */
    private ArrayList<ChannelModel> queryChannels(String where, String... args) {
        ArrayList<ChannelModel> channels = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + CHANNEL_COLUMNS + " FROM channels " + where + " ORDER BY position", args)) {
            while (cursor.moveToNext()) {
                channels.add(new ChannelModel(cursor.isNull(0) ? null : cursor.getInt(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
            }
        }
        return channels;
    }

    public void setFavorite(ChannelModel channel, int favorite) {
        // The caller's object changes too, so a list already on screen shows the new flag without
        // a reload; a stream_id with no row updates nothing.
        channel.setFavorite(favorite);
        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        getWritableDatabase().update("channels", values, "stream_id = ?",
                new String[]{String.valueOf(channel.getStreamId())});
    }

    public void setLocked(LiveCategoryModel category, int locked) {
        category.setIsLocked(locked);
        ContentValues values = new ContentValues();
        values.put("is_locked", locked);
        getWritableDatabase().update("categories", values, "category_id = ?",
                new String[]{category.getCategoryId()});
    }

    /**
     * Synchronized with ensureLoaded, so it never deletes in the middle of a load; the next read
     * then fetches the portal with whatever credentials are stored at that time.
     */
    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("channels", null, null);
        db.delete("categories", null, null);
    }
}
