/*
 * Supplies the artist list's rows: one row per entry of artistName, showing the name, a fixed
 * artist icon and the matching count as a song total.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrinix.user.Audio.R;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter {
    Context context;
    /**
     * artistName and count are parallel. count must be at least as long as artistName, or getView
     * throws for the extra rows.
     */
    ArrayList<String> artistName;
    ArrayList<String> songPath;
    ArrayList<Integer> count;
    LayoutInflater inflater;
    /**
     * Overwritten on each getView call, so they refer to the most recently built row.
     */
    TextView artistname, counter;

    public ArtistAdapter(Context applicationContext,ArrayList<String> artistName,
                         ArrayList<Integer> count, ArrayList<String> songPath) {
        this.context = applicationContext;
        this.count = count;
        this.artistName = artistName;
        inflater = (LayoutInflater.from(applicationContext));
        this.songPath = songPath;
    }

    @Override
    public int getCount() {
        return artistName.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated for each position without a parent, then filled from index i of
        // both lists.
        view = inflater.inflate(R.layout.artistlist, null);
        artistname = (TextView) view.findViewById(R.id.lblName);
        counter = (TextView) view.findViewById(R.id.count);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.artisticon);
        artistname.setText(artistName.get(i));
        // A count of 3 is shown as "3 Songs".
        counter.setText(String.valueOf(count.get(i))+" Songs");

        return view;
    }
}
