/*
 * One guide entry: a program's title and its start, as the portal sends them.
 */
package app.ott.com.data.model.guide;

public class EpgListing {

    private String title;
    private String start;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }
}
