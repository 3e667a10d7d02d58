/*
 * Rebuilds the bookmark list from three parallel JSON string arrays kept in private preferences.
 * It appends one item per saved link to the outer Bookmarks screen's list and refreshes its
 * adapter. Index i in each array describes the same bookmark.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;

import app.bookmarks.BookmarkItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.syrorex.webapp.activity.Bookmarks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookmarkLoader implements Runnable {
    public final Bookmarks.LoadTask task;

    public BookmarkLoader(Bookmarks.LoadTask task) {
        this.task = task;

    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        SharedPreferences sharedPref = this.task.outer.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
        String obtainedlink1 = sharedPref.getString("links", null);
        String obtainedName1 = sharedPref.getString("title", null);
        String obtainedWebhost1 = sharedPref.getString("webhost", null);
        // Nothing is loaded unless both the links and the titles were saved.
        if(obtainedlink1!= null && obtainedName1 != null) {
            Gson gson = new Gson();
            ArrayList<String> obtainedlink = gson.fromJson(obtainedlink1, new TypeToken<ArrayList<String>>() {
            }.getType());
            ArrayList<String> obtainedName = gson.fromJson(obtainedName1, new TypeToken<ArrayList<String>>() {
            }.getType());
            ArrayList<String> obtainedWebhost = gson.fromJson(obtainedWebhost1, new TypeToken<ArrayList<String>>(){}.getType());
            // The links array sets the count, so the titles and webhosts arrays must hold at least
            // as many entries.
            for (int i = 0; i < obtainedlink.size(); i++) {
                Map<String, String> mapObject = new HashMap<>();
                BookmarkItem item = new BookmarkItem();
                // Empty titles get a 1-based placeholder: an empty title at i = 2 becomes
                // "Bookmark 3".
                if (obtainedName.get(i).length() == 0) {
                    mapObject.put("title", "Bookmark " + (i + 1));
                } else {
                    mapObject.put("title", obtainedName.get(i));
                }

                mapObject.put("link", obtainedlink.get(i));
                mapObject.put("webhost", obtainedWebhost.get(i));
                // Fields are copied from the map, so the item gets the placeholder title when one
                // was chosen.
                item.title = mapObject.get("title");
                item.link = mapObject.get("link");
                item.webhost = mapObject.get("webhost");
                this.task.outer.bookmarkList.add(item);
                // The adapter is notified after each append, not once after the loop.
                this.task.outer.adapter.notifyDataSetChanged();
            }
        }





    }
}
