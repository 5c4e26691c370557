/*
 * Turns Audiodata rows into list items, filters them by name as the user types, and converts the
 * shown rows to MediaData for playback. Each row shows the name, the artist read from the file's
 * tags, and a cover that Glide loads from the media store's album art by album id. getFilter
 * replaces audiolist with the matches and redraws the list. songDataList then reflects the same
 * filtered rows, so positions in it match positions on screen.
 */
package com.zalrinix.user.Audio.audio;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.control.Audiodata;
import com.zalrinix.user.Audio.control.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable list of Audiodata rows. audiolist is the filtered view that getCount, getView and
 * songDataList read, one per screen's adapter. arrayList keeps the full list.
 */
public class SongAdapter extends BaseAdapter implements Filterable {
    Context context;
    LayoutInflater inflater;
    static ArrayList<String> songName;
    static ArrayList<String> songPath;
    ArrayList<Audiodata> audiolist;
    List<Audiodata> arrayList;

    /**
     * The list passed in becomes both the shown list and the full list, not a copy, so it is the
     * same object SongActivity holds until a filter swaps audiolist out.
     */
    public SongAdapter(Context context, ArrayList<Audiodata> audiolist) {
        this.context = context;
        this.audiolist = audiolist;
        arrayList = audiolist;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return audiolist.size();
    }

    /**
     * Returns no row; callers such as SongActivity read audiolist directly.
     */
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
        // A fresh row is inflated on each call; the recycled view argument is not used.
        View view1=inflater.inflate(R.layout.activity_song,null);
        TextView songname=(TextView)view1.findViewById(R.id.songNametxt);
        TextView artistname=(TextView)view1.findViewById(R.id.artist);
        ImageView icon=(ImageView)view1.findViewById(R.id.icon);
        Uri songCover= Uri.parse("content://media/external/audio/albumart");
        Uri uriSongCover= ContentUris.withAppendedId(songCover,audiolist.get(i).getAudioId());
        Glide.with(context).load(uriSongCover).placeholder(R.drawable.music).into(icon);
        songname.setText(audiolist.get(i).getAudioName());
        MediaMetadataRetriever mmr=new MediaMetadataRetriever();
        try {
            mmr.setDataSource(audiolist.get(i).getAudioPath());
            // The artist is read from the file's own tags. A missing tag gives null, which the
            // TextView shows as empty, and so does a file that is gone or can't be read.
            artistname.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            mmr.release();
        } catch (Exception e) {
        }
        return view1;
    }
    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the UI thread, so
        // audiolist is swapped only on the UI thread.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                audiolist = (ArrayList<Audiodata>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Audiodata> FilteredArrList = new ArrayList<Audiodata>();

                // arrayList is set in the constructor, so this copy is taken only if it is null.
                if (arrayList == null) {
                    System.out.println("");
                    arrayList = new ArrayList<>(audiolist); // keeps the original data
                }


                // Empty text gives the full list itself. Otherwise each name is matched
                // case-insensitively as a substring, so "lo" keeps "Hello" and "LOVE", and the
                // matches are new Audiodata copies kept in the full list's order.
                if (constraint == null || constraint.length() == 0) {
                    results.count = arrayList.size();
                    results.values = arrayList;
                }
                else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < arrayList.size(); i++) {
                        String data = arrayList.get(i).getAudioName();
                        if (data.toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(new Audiodata(arrayList.get(i).getAudioName(),arrayList.get(i).getAudioPath(),arrayList.get(i).getAudioId()));
                        }
                    }

                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }

                return results;
            }
        };
        return filter;
    }
    /**
     * Maps each shown row to a MediaData with title and path only; the album id is not carried
     * over. The index of each entry equals its row position, which SongActivity uses as
     * SONG_NUMBER.
     */
    public ArrayList<MediaData> songDataList(Context context) {
        ArrayList<MediaData> songDataList = new ArrayList<>();
        for (int i = 0; i < audiolist.size(); i++) {
            MediaData songData = new MediaData();
            songData.setTitle(audiolist.get(i).getAudioName());
            songData.setPath(audiolist.get(i).getAudioPath());
            songDataList.add(songData);
        }
        return songDataList;
    }

}
