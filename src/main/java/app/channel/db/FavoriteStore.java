/*
 * Keeps favourites in a local SQLite database of two tables with the same columns, and rebuilds
 * Channel and MovieItem objects from their rows, parsing the stored JSON back into typed stream
 * lists with Gson. The id is the only key that is used: lookups and removals match it by equality.
 * The schema has no unique constraint, so inserting the same id twice leaves two rows, and a later
 * removal deletes both together.
 */
package app.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.channel.model.Channel;
import app.channel.model.MovieItem;
import app.channel.model.StreamLink;
import app.channel.model.StreamLink2;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite channels (table channel) and movies (table video). The adapters build the rows
 * themselves; stream_url holds the item's stream list as Gson JSON, or null when the row was
 * saved without one.
 */
public class FavoriteStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favourites.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on databases that already exist.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The section shown in the main container, "Tv" or "Movie". MainActivity puts that section
     * back when the toolbar search closes.
     */
    public static String currentCategory;

    public FavoriteStore(Context context) {
        // The null factory selects the default cursor; the file itself is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT and none is a key, so ids are compared as strings and duplicate
        // rows are accepted.
        db.execSQL("CREATE TABLE channel (id TEXT, title TEXT, image TEXT, category TEXT, category_type TEXT, stream_url TEXT)");
        db.execSQL("CREATE TABLE video (id TEXT, title TEXT, image TEXT, category TEXT, category_type TEXT, stream_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate rebuilds them, so any version change clears
        // every stored favourite.
        db.execSQL("DROP TABLE IF EXISTS channel");
        db.execSQL("DROP TABLE IF EXISTS video");
        onCreate(db);
    }

    public void insert(String table, ContentValues values, String nullColumnHack) {
        // The table name is passed straight through, so callers must give "channel" or "video".
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // result is not passed back.
        getWritableDatabase().insert(table, nullColumnHack, values);
    }

    // True when the id is saved as a channel or as a movie.
    public boolean isFavorite(String id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] args = {id};
        // Each queryNumEntries runs a COUNT; the video count is skipped by || when the channel
        // table already matches.
        return DatabaseUtils.queryNumEntries(db, "channel", "id = ?", args) > 0
                || DatabaseUtils.queryNumEntries(db, "video", "id = ?", args) > 0;
    }

    // Removes the id from both tables; channel and movie lists both call this.
    public void removeFavorite(String id) {
        SQLiteDatabase db = getWritableDatabase();
        // An id that is in neither table just deletes zero rows, with no error.
        db.delete("channel", "id = ?", new String[]{id});
        db.delete("video", "id = ?", new String[]{id});
    }

    public void removeChannelFavourite(String id) {
        getWritableDatabase().delete("channel", "id = ?", new String[]{id});
    }

    public void removeMovieFavourite(String id) {
        getWritableDatabase().delete("video", "id = ?", new String[]{id});
    }

    public ArrayList<Channel> getFavouriteChannels() {
        ArrayList<Channel> channels = new ArrayList<>();
        Gson gson = new Gson();
        Cursor cursor = getReadableDatabase().query("channel", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Channel channel = new Channel();
            channel.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            channel.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            channel.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("image")));
            channel.setName(cursor.getString(cursor.getColumnIndexOrThrow("category")));
            channel.setType(cursor.getString(cursor.getColumnIndexOrThrow("category_type")));
            String streamUrl = cursor.getString(cursor.getColumnIndexOrThrow("stream_url"));
            channel.setStreamUrl(streamUrl);
            // Gson gives null for a null column, as for a channel stored without its list.
            List<StreamLink> streams = gson.fromJson(streamUrl, new TypeToken<List<StreamLink>>() {}.getType());
            channel.setStreams(streams);
            channels.add(channel);
        }
        // An empty table gives an empty list, never null.
        cursor.close();
        return channels;
    }

    public ArrayList<MovieItem> getFavouriteMovies() {
        ArrayList<MovieItem> movies = new ArrayList<>();
        Gson gson = new Gson();
        Cursor cursor = getReadableDatabase().query("video", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            MovieItem movie = new MovieItem();
            movie.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            movie.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            movie.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("image")));
            // The category column goes to setCategory here, whereas the channel reader sends it to
            // setName.
            movie.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("category")));
            movie.setType(cursor.getString(cursor.getColumnIndexOrThrow("category_type")));
            String streamUrl = cursor.getString(cursor.getColumnIndexOrThrow("stream_url"));
            movie.setStreamUrl(streamUrl);
            // As with channels, a null stream_url makes Gson return null, so the movie's list
            // becomes null instead of its empty default.
            List<StreamLink2> streams = gson.fromJson(streamUrl, new TypeToken<List<StreamLink2>>() {}.getType());
            movie.setStreams(streams);
            movies.add(movie);
        }
        cursor.close();
        return movies;
    }
}
