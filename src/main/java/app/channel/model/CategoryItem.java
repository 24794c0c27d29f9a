/*
 * A plain holder for one category's id, name, image and type, filled through the no-argument
 * constructor and setters.
 */
package app.channel.model;

/**
 * A live or movie category from a get_category reply.
 */
public class CategoryItem {
    private String id;
    private String name;
    private String image;
    /**
     * Write-only in this class, because there is no getter for type.
     */
    private String type;

    public CategoryItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    // "live" or "vod"; each category list keeps only its own kind.
    public void setType(String type) {
        this.type = type;
    }
}
