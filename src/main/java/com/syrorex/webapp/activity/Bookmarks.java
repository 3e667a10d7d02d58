/*
 * Lists saved bookmarks in a RecyclerView and opens a tapped one in the main screen. onCreate
 * builds an adapter that reads bookmarkList live. It then runs a BookmarkLoader given a LoadTask,
 * whose outer field leads back to this screen. A tap on a row loads its link through the
 * WebActivity registered in AppState, then closes this screen.
 */
package com.syrorex.webapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmarks.BookmarkItem;
import app.network.core.config.AppState;
import app.screens.BookmarkLoader;

import com.syrorex.webapp.R;

import java.util.ArrayList;

/**
 * The saved bookmarks; a tapped one opens in the main screen.
 */
public class Bookmarks extends AppCompatActivity {
    /**
     * The adapter reads this list directly on every bind, so whoever changes it has to tell the
     * adapter, or the rows fall out of date.
     */
    public ArrayList<BookmarkItem> bookmarkList = new ArrayList<>();
    public RecyclerView.Adapter<ItemHolder> adapter;

    /** Hands the screen to BookmarkLoader. */
    public class LoadTask {
        public final Bookmarks outer = Bookmarks.this;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView link;

        public ItemHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.bookmark_title);
            this.link = view.findViewById(R.id.bookmark_link);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bookmarks);
        this.adapter = new RecyclerView.Adapter<ItemHolder>() {
            @NonNull
            @Override
            public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches each row view itself.
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
                // Final so the click listener can capture it; each rebind replaces the row's
                // listener with one for the newly bound item.
                final BookmarkItem item = bookmarkList.get(position);
                holder.title.setText(item.title);
                holder.link.setText(item.link);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This needs WebActivity to have stored itself in AppState first;
                        // HandleIntent loads the link and broadcasts handle_intent, and finish()
                        // then shows that screen again.
                        AppState.instance.activity.HandleIntent(item.link);
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return bookmarkList.size();
            }
        };
        RecyclerView list = findViewById(R.id.bookmark_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(this.adapter);
        // Called on the main thread, runOnUiThread runs the loader at once. That is why it comes
        // last, after the list has its layout manager and adapter.
        runOnUiThread(new BookmarkLoader(new LoadTask()));
    }
}
