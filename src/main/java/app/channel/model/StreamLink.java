/*
 * Holds the five fields of one link, and only the URL can change after construction. Two getters
 * return fields under other names: getTokenId returns token and getReferer returns agent.
 */
package app.channel.model;

/**
 * One playable link of a live channel, from an entry of the reply's stream_list. Gson writes
 * lists of these into the favourites' stream_url column and reads them back, so the field names
 * are the stored JSON's keys.
 */
public class StreamLink {
    private String id;
    private String name;
    private String url;
    private String token;
    private String agent;

    /**
     * Gson does not call this when reading favourites back. The class has no no-argument
     * constructor, so Gson allocates the object directly and sets its fields from the JSON keys.
     */
    public StreamLink(String id, String name, String url, String token, String agent) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.token = token;
        this.agent = agent;
    }

    public String getUrl() {
        return url;
    }

    // The token step appends the token to the URL here.
    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    // Matched against the t_id entries of the token list.
    public String getTokenId() {
        return token;
    }

    // The agent that the outside players are given with the link.
    public String getReferer() {
        return agent;
    }
}
