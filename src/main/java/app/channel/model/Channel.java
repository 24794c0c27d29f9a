/*
 * A plain holder for one live channel. Some setter names differ from the fields they fill:
 * setThumbnail sets image, setName sets category and setType sets categoryType. The stream list
 * starts empty, while streamUrl holds the raw JSON that only channels read from the store carry.
 */
package app.channel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A live channel, filled from a channel reply or from a row of the favourites store.
 */
public class Channel {
    private String id;
    private String title;
    private String image;
    private String category;
    private String categoryType;
    /**
     * It starts as an empty list, so a channel built without setStreams reports zero links rather
     * than null. setStreams can still replace it with null.
     */
    private List<StreamLink> streams = new ArrayList<>();
    /**
     * False until setHasStreams is called. It is kept apart from the list and is never derived
     * from the list's size.
     */
    private boolean hasStreams;
    private String streamUrl;

    public Channel() {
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

    // The reply's c_name, the name of the channel's category.
    public String getCategory() {
        return category;
    }

    public void setName(String category) {
        this.category = category;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setType(String categoryType) {
        this.categoryType = categoryType;
    }

    // Empty when the reply had no stream list (the report dialog counts its links); null for a
    // favourite stored without one.
    public List<StreamLink> getStreamList() {
        return streams;
    }

    public void setStreams(List<StreamLink> streams) {
        this.streams = streams;
    }

    public boolean hasStreams() {
        return hasStreams;
    }

    public void setHasStreams(boolean hasStreams) {
        this.hasStreams = hasStreams;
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
