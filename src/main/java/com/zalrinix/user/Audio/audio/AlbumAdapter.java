/*
 * Fills one row per album with its name, a song count and cover art. It holds the caller's three
 * lists and reads them by the same position. The art is loaded by Glide from the media store's
 * album-art content URI with the album id appended, and a placeholder drawable shows in its place.
 * Rows carry no item objects or ids.
 */
package com.zalrinix.user.Audio.audio;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrinix.user.Audio.R;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> albumName=new ArrayList<>();
    ArrayList<Integer> count=new ArrayList<>();
    ArrayList<Long> albumid=new ArrayList<>();
    LayoutInflater inflater;
    /**
     * The lists are kept by reference, not copied, so they must stay the same length and in the
     * same order.
     */
    public AlbumAdapter(Context applicationContext,ArrayList<String> albumName,ArrayList<Integer> count,ArrayList<Long> albumid) {
        this.context = applicationContext;
        this.count=count;
        this.albumName = albumName;
        this.albumid=albumid;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return albumName.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the view passed in for reuse is not used.
        view = inflater.inflate(R.layout.artistlist, null);
        TextView albumname = (TextView) view.findViewById(R.id.lblName);
        TextView counter=(TextView)view.findViewById(R.id.count);
        albumname.setText(albumName.get(position));
        counter.setText(String.valueOf(count.get(position))+ " Songs");
        ImageView img = (ImageView)view.findViewById(R.id.icon);
        Uri songCover = Uri.parse("content://media/external/audio/albumart");
        Uri uriSongCover = ContentUris.withAppendedId(songCover, albumid.get(position));
        Glide.with(context)
                .load(uriSongCover)
                .placeholder(R.drawable.music)
                .into(img);
        return view;
    }
}
