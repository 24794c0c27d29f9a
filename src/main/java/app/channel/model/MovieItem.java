/*
 * A plain holder for one movie, shaped like Channel but with a language tag and StreamLink2 links.
 * setThumbnail fills image, setVideoTag fills language and setType fills categoryType. Movies read
 * from the store also carry the raw stream JSON in streamUrl.
 */
package app.channel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie, filled from a movie reply or from a row of the favourites store.
 */
public class MovieItem {
    private String id;
    private String title;
    private String image;
    /**
     * Set only through setVideoTag. The store reader never calls it, so a movie loaded from
     * favourites has a null language.
     */
    private String language;
    private String category;
    private String categoryType;
    /**
     * It starts as an empty list and becomes null only when setStreams is given null, as happens
     * for a stored row without stream JSON.
     */
    private List<StreamLink2> streams = new ArrayList<>();
    /**
     * False until setHasStreams is called, whatever the list holds. Its getter and setter use
     * different names.
     */
    private boolean streamsAvailable;
    private String streamUrl;

    public MovieItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setThumbnail(String image) {
        this.image = image;
    }

    // The reply's videoTag, shown as the language tag.
    public String getLanguage() {
        return language;
    }

    public void setVideoTag(String language) {
        this.language = language;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setType(String categoryType) {
        this.categoryType = categoryType;
    }

    // Null when the reply had no stream list.
    public List<StreamLink2> getStreams() {
        return streams;
    }

    public void setStreams(List<StreamLink2> streams) {
        this.streams = streams;
    }

    public boolean isStreamsAvailable() {
        return streamsAvailable;
    }

    public void setHasStreams(boolean streamsAvailable) {
        this.streamsAvailable = streamsAvailable;
    }

    /**
     * The stream list as the JSON stored in a favourite's stream_url column. Only rows read from
     * the favourites store have it.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
