/*
 * A plain holder for one saved bookmark: its page title, link and host.
 */
package app.bookmarks;

public class BookmarkItem {
    public String title;
    public String link;
    public String webhost;
}
