/*
 * Groups the device's music by artist. On view creation it queries the media store, skips
 * ringtones and notification sounds, and records the artist, path and album id of each kept song
 * in parallel lists. A LinkedHashSet then reduces the artist list to distinct names in first-seen
 * order, with a count per name, and ArtistAdapter shows one row per artist. A tap sends ArtistSong
 * the full per-song lists plus the tapped artist's name and count. Resuming clears the static song
 * lists of SongActivity and AllSong.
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

public class Artist extends Fragment {
    /**
     * Holds one entry per kept song at first. After counting, it is replaced by its distinct names
     * in first-seen order.
     */
    ArrayList<String> artistName = new ArrayList<>();
    /**
     * Stays one entry per song, aligned with songPath and albumid, so the receiver gets artist,
     * path and album id at the same index.
     */
    ArrayList<String> artistName1 = new ArrayList<>();
    /**
     * count.get(i) is the number of songs by artistName.get(i) once artistName holds distinct
     * names.
     */
    ArrayList<Integer> count = new ArrayList<>();
    ArrayList<String> songPath = new ArrayList<>();
    /**
     * The cast in the loop narrows each long to int, so a value beyond int range would wrap.
     */
    ArrayList<Integer> albumid = new ArrayList<>();
    int col_index,col_index1,col_index2,col_index3;
    Cursor audioCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.artist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView dirList = (ListView) view.findViewById(R.id.list);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The fragment outlives its view, so what an earlier view listed is dropped first.
        artistName.clear();
        artistName1.clear();
        count.clear();
        songPath.clear();
        albumid.clear();
        // The query runs only when checkPermission returns true. Otherwise the cleared lists stay
        // empty and the list shows no rows.
        boolean result = Utility.checkPermission(Artist.this.getActivity());
        if (result) {
            String[] data = {MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.IS_NOTIFICATION,
                    MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
            audioCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    data, null, null, null);
            // Each kept row appends to artistName, artistName1, songPath and albumid together, so
            // the four lists stay the same length.
            for (int i = 0; i < audioCursor.getCount(); i++) {
                col_index1 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION);
                audioCursor.moveToPosition(i);
                col_index2 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
                audioCursor.moveToPosition(i);
                // skip ringtones and notification sounds
                if (!(audioCursor.getInt(col_index1) > 0) && !(audioCursor.getInt(col_index2) > 0)) {
                    col_index = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                    audioCursor.moveToPosition(i);
                    artistName.add(audioCursor.getString(col_index));
                    artistName1.add(audioCursor.getString(col_index));
                    col_index = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    audioCursor.moveToPosition(i);
                    songPath.add(audioCursor.getString(col_index));
                    col_index3 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                    audioCursor.moveToPosition(i);
                    albumid.add((int)audioCursor.getLong(col_index3));
                }
            }
            audioCursor.close();
        }
        // The loop variable shadows the field, hence Artist.this.artistName for the full list. For
        // rows by A, B, A, unique is [A, B] and count becomes [2, 1]. frequency compares with
        // equals, so names differing only in case count separately.
        ArrayList<String> unique = new ArrayList<>(new LinkedHashSet<String>(artistName));
        for (String artistName : unique) {
            int frequency = Collections.frequency(Artist.this.artistName, artistName);
            count.add(frequency);
        }
        // Must come after counting, which needs the per-song list. This reassignment leaves
        // artistName1 as the only per-song artist list.
        artistName = new ArrayList<>(new LinkedHashSet<>(artistName));

        ArtistAdapter customAdapter = new ArtistAdapter(Artist.this.getActivity(), artistName, count,songPath);
        dirList.setAdapter(customAdapter);
        dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the artist name and count depend on the tapped row. The per-song lists are
                // passed whole.
                Intent intent = new Intent(getActivity(), ArtistSong.class);
                intent.putStringArrayListExtra("songpath",songPath);
                intent.putStringArrayListExtra("artistnamelist",artistName1);
                intent.putExtra("artistname", artistName.get(i));
                intent.putIntegerArrayListExtra("albumid",albumid);
                intent.putExtra("count", count.get(i));
                startActivity(intent);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every time this screen resumes, it empties the static song lists of SongActivity and
        // AllSong. AllSong clears its own lists again before querying.
        if( SongActivity.songPathFinal.size()>0)
        {
            SongActivity.songNameFinal.clear();
            SongActivity.songPathFinal.clear();
            SongActivity.albumidfinal.clear();
        }
        if( AllSong.songName.size()>0)
        {
            AllSong.songName.clear();
            AllSong.songPath.clear();
            AllSong.albumid.clear();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {

        // Same menu as AllSong, with the audio, grid and list items hidden.
        inflater.inflate(R.menu.menu1, menu1);

        MenuItem audio = menu1.findItem(R.id.audio);
        audio.setVisible(false);

        MenuItem grid = menu1.findItem(R.id.grid);
        grid.setVisible(false);

        MenuItem list = menu1.findItem(R.id.list);
        list.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // page opens PlayList, and video opens the video MainActivity with
        // FLAG_ACTIVITY_SINGLE_TOP. Both then fall through to the superclass result.
        if(id == R.id.page)
        {
            Intent intent = new Intent( getActivity() , PlayList.class);
            startActivity(intent);
        }
        if(id == R.id.video)
        {
            Intent intent = new Intent( getActivity() , com.zalrinix.user.Audio.video.MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
