/*
 * Lists the device's music albums in a fragment. Each time its view is created it queries the
 * media store for every audio row, skips notification and ringtone rows, and fills per-track lists
 * of album name, file path and album id. It then collapses the names into unique albums in
 * first-seen order, counts the tracks per album and picks one album id for each album's cover art.
 * Tapping an album opens AlbumSong with the full per-track lists plus that album's name and count,
 * and AlbumSong does the filtering itself.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrinix.user.Audio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

public class Album extends Fragment{
    /**
     * Column indexes, looked up again for each row of the loop below.
     */
    int col_index,col_index1,col_index2,col_index3;
    /**
     * After the unique-name step this holds one entry per album, index-aligned with count and
     * albumid.
     */
    ArrayList<String> albumName=new ArrayList<>();
    /**
     * Per-track album names, kept index-aligned with songPath and albumid1 so AlbumSong can match
     * tracks to an album by index.
     */
    ArrayList<String> albumName1=new ArrayList<>();
    ArrayList<Integer> count=new ArrayList<>();
    ArrayList<String> songPath=new ArrayList<>();
    ArrayList<String> songPath2=new ArrayList<>();
    ArrayList<Long> albumid=new ArrayList<>();
    ArrayList<Integer> albumid1=new ArrayList<>();
    Cursor audioCursor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.folder, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ListView dirList = (ListView) v.findViewById(R.id.list);
        AdView mAdView = (AdView)v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The fragment outlives its view, so what an earlier view listed is dropped first.
        albumName.clear();
        albumName1.clear();
        count.clear();
        songPath.clear();
        albumid.clear();
        albumid1.clear();
        // When the check returns false no query runs, the lists stay empty and the list view shows
        // no albums.
        boolean result = Utility.checkPermission(this.getActivity());
        if(result) {
            String[] data = new String[]{MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.IS_NOTIFICATION,MediaStore.Audio.Media.IS_RINGTONE,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.ALBUM_ID};
            // A null selection and sort order return every audio row in the store's own order.
            audioCursor = this.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data, null, null, null);
            for(int i=0;i<audioCursor.getCount();i++) {
                col_index1 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION);
                audioCursor.moveToPosition(i);
                col_index2 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
                audioCursor.moveToPosition(i);

                // Keeps a row only when both flags are zero or less. Each kept row adds exactly
                // one entry to albumName, albumName1, songPath and albumid1, which keeps those
                // lists aligned.
                if (audioCursor.getInt(col_index1) <=0 && audioCursor.getInt(col_index2)<=0) {
                    col_index = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                    audioCursor.moveToPosition(i);
                    albumName.add(audioCursor.getString(col_index));
                    albumName1.add(audioCursor.getString(col_index));
                    col_index = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    audioCursor.moveToPosition(i);
                    songPath.add(audioCursor.getString(col_index));
                    col_index3 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                    audioCursor.moveToPosition(i);
                    // Stored as int so the list can be sent later with putIntegerArrayListExtra.
                    albumid1.add((int) audioCursor.getLong(col_index3));
                }

            }
            audioCursor.close();
        }
        // LinkedHashSet drops duplicates but keeps first-seen order. For example, tracks in albums
        // [A, B, A] give unique [A, B] and counts [2, 1].
        LinkedHashSet<String> uniqueID = new LinkedHashSet<String>(albumName);
         for (String temp: uniqueID) {
             count.add(Collections.frequency(albumName,temp));

        }
        // Replaces the per-track list with the unique names; albumName1 still holds one name per
        // track.
        albumName= new ArrayList<String>(uniqueID);
        // Every unique name comes from albumName1, so the inner loop always finds a match. The id
        // is that of the last matching track. Example: tracks A(5), B(7), A(5) give ids [5, 7].
        long albumIdFound=0;
        for(int i=0;i<albumName.size();i++)
        {
            for (int j=0;j<albumName1.size();j++)
            {
                if (albumName.get(i).equals(albumName1.get(j)))
                    albumIdFound=albumid1.get(j);

            }
            albumid.add(albumIdFound);

        }


        // The adapter reads these three lists by the same index, one row per album.
        AlbumAdapter customAdapter = new AlbumAdapter(getActivity(), albumName,count,albumid);
        dirList.setAdapter(customAdapter);

        dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Intent i = new Intent(getActivity(),AlbumSong.class);
                // The whole per-track lists are sent because AlbumSong picks the chosen album's
                // tracks by comparing names index by index.
                i.putStringArrayListExtra("songpath",songPath);
                i.putStringArrayListExtra("albumnamelist",albumName1);
                i.putIntegerArrayListExtra("albumid",albumid1);
                // position indexes the unique-album lists, which line up with the adapter's rows.
                i.putExtra("albumname",albumName.get(position));
                i.putExtra("count",count.get(position));
                startActivity(i);

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the fragment shows again, the static song lists of SongActivity and AllSong are
        // emptied if they hold anything.
        if (SongActivity.songPathFinal.size() > 0) {
            SongActivity.songNameFinal.clear();
            SongActivity.songPathFinal.clear();
            SongActivity.albumidfinal.clear();

        }
        if(AllSong.songName.size()>0)
        {
            AllSong.songName.clear();
            AllSong.songPath.clear();
            AllSong.albumid.clear();
        }

    }
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        // The same menu is shared with other screens; the three items that don't apply here are
        // hidden.
        inflater.inflate(R.menu.menu1, menu1);
        MenuItem audio = menu1.findItem(R.id.audio);
        audio.setVisible(false);
        MenuItem grid = menu1.findItem(R.id.grid);
        grid.setVisible(false);
        MenuItem list = menu1.findItem(R.id.list);
        list.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.page) {
            Intent i = new Intent(getActivity(),PlayList.class);
            startActivity(i);
        }
        if (id == R.id.video) {
            Intent i = new Intent(getActivity(), com.zalrinix.user.Audio.video.MainActivity.class);
            // SINGLE_TOP reuses the video activity if it is already at the top of the task instead
            // of stacking another copy.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);


        }
        // Both handled items still fall through to the superclass, so its return value is what the
        // caller gets.
        return super.onOptionsItemSelected(item);
    }
}
