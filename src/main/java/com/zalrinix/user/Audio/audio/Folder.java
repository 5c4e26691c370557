/*
 * Builds the folder view of the device's music library. On each new view it queries MediaStore for
 * audio files, drops ringtones and notification sounds, and keeps four parallel lists in query
 * order: path, file name, folder name and album id. A sorted, duplicate-free copy of the folder
 * names and a count for each one feed DirAdapter. Tapping a folder sends its name, its count and
 * all four full lists to SongActivity. onResume empties the static song lists held by
 * SongActivity, AllSong and PlayList.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

public class Folder extends Fragment {
    /**
     * Indices line up across songPath, songName, dirName1 and albumid: position i in each
     * describes the same file.
     */
    ArrayList<String> songPath = new ArrayList<>();
    ArrayList<String> dirName = new ArrayList<>();
    /**
     * Keeps every file's folder name in query order, one per song, while dirName is later sorted
     * and reduced to distinct names.
     */
    ArrayList<String> dirName1 = new ArrayList<>();
    ArrayList<String> songName = new ArrayList<>();
    ArrayList<Integer> songCount = new ArrayList<>();
    ArrayList<Integer>albumid=new ArrayList<>();
    Cursor audioCursor;
    int column_index,column_index1,column_index2,col_index3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.folder, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView dirList=(ListView)view.findViewById(R.id.list);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The fragment outlives its view, so what an earlier view listed is dropped first.
        songPath.clear();
        dirName.clear();
        dirName1.clear();
        songName.clear();
        songCount.clear();
        albumid.clear();
            // Nothing is queried unless Utility.checkPermission returns true; the lists then stay
            // empty and the folder list shows no rows.
            boolean result = Utility.checkPermission(getActivity());
            if (result) {
                String[] data = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,MediaStore.Audio.Media.ALBUM_ID};
                audioCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data, null, null, null);
                for (int i = 0; i < audioCursor.getCount(); i++) {
                	column_index1 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
                	audioCursor.moveToPosition(i);
                	column_index2 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION);
                	audioCursor.moveToPosition(i);
                    // skip ringtones and notification sounds
                    if (!(audioCursor.getInt(column_index1) > 0 || audioCursor.getInt(column_index2)>0)) {
                        column_index = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        audioCursor.moveToPosition(i);
                        songPath.add(audioCursor.getString(column_index));
                        col_index3 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                        audioCursor.moveToPosition(i);
                        // The album id is read as a long and cast to int so it fits the Integer
                        // list that the intent carries.
                        albumid.add((int)audioCursor.getLong(col_index3));

                    }
                }
                audioCursor.close();
            }

        for (int i = 0; i < songPath.size(); i++) {
            File f = new File(songPath.get(i));
            String dir = f.getParent();
            String name = f.getName();
            songName.add(name);
            // The folder name is the last segment of the parent path, so two folders with the same
            // name in different places merge into one entry.
            dirName1.add(dir.substring(dir.lastIndexOf("/") + 1));
            dirName.add(dir.substring(dir.lastIndexOf("/") + 1));
        }


        Collections.sort(dirName);
        // After sorting, LinkedHashSet keeps the first occurrence of each name in sorted order, so
        // the counts line up with the distinct list built next. For example, [Music, Download,
        // Music] sorts to [Download, Music, Music], giving names [Download, Music] and counts [1,
        // 2].
        for (String key : new ArrayList<>(new LinkedHashSet<>(dirName))) {
            songCount.add(Collections.frequency(dirName, key));
        }

        dirName =new ArrayList<>(new LinkedHashSet<>(dirName));
        DirAdapter customAdapter = new DirAdapter(getActivity(), dirName, songCount);
        dirList.setAdapter(customAdapter);

        dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), SongActivity.class);
                // The position indexes the distinct, sorted names and their counts. The other
                // extras are the full, unfiltered lists in query order.
                intent.putExtra("dirname", dirName.get(i));
                intent.putStringArrayListExtra("songname", songName);
                intent.putStringArrayListExtra("dirname1", dirName1);
                intent.putStringArrayListExtra("songpath", songPath);
                intent.putIntegerArrayListExtra("albumid",albumid);
                intent.putExtra("count", songCount.get(i));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each set of three lists is cleared together, so the lists in each set stay the same
        // length.
        if(SongActivity.songNameFinal.size()>0){
            SongActivity.songNameFinal.clear();
            SongActivity.songPathFinal.clear();
            SongActivity.albumidfinal.clear();
        }
        if(AllSong.songName.size()>0){
            AllSong.songName.clear();
            AllSong.songPath.clear();
            AllSong.albumid.clear();
        }
        if(PlayList.songName.size()>0){
            PlayList.songName.clear();
            PlayList.songPath.clear();
            PlayList.albumid1.clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu1, menu);
        // The shared menu is reused with the audio, grid and list entries hidden, as on the player
        // screen.
        MenuItem audio=menu.findItem(R.id.audio);
        audio.setVisible(false);

        MenuItem grid=menu.findItem(R.id.grid);
        grid.setVisible(false);

        MenuItem list=menu.findItem(R.id.list);
        list.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.page) {
            Intent intent=new Intent(getActivity(),PlayList.class);
            startActivity(intent);
        }
        if (id == R.id.video) {
            Intent intent=new Intent(getActivity(),com.zalrinix.user.Audio.video.MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


}
