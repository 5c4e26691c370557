/*
 * Lists the videos in one MediaStore folder, named by the "dir" extra, in a RecyclerView with a
 * banner ad loaded above it. After the storage permission check passes, it walks every external
 * video row, keeps those whose bucket display name equals dir, and appends each kept row's display
 * name, path, resolution and duration to four lists at the same position. Names, paths and
 * durations go to VideoListAdapter; when the check fails the lists stay empty and the adapter gets
 * empty lists.
 */
package com.zalrinix.user.Audio.video;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.audio.Utility;

import java.util.ArrayList;

public class VideoList extends AppCompatActivity {
    Context context;
    String dir;
    private Cursor videoCursor;
    private int videoColumnIndex;

    /**
     * Parallel lists: entry k of each comes from the same cursor row, since all four are appended
     * together in the one matched branch.
     */
    ArrayList<String> videoListArray = new ArrayList<>();
    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<String> videoResolutions = new ArrayList<>();
    ArrayList<Integer> videoDurations = new ArrayList<>();
    String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setTitle("Video Player");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        Intent intent = getIntent();
        // Must be non-null, since dir.equals is called for each row; a row with a null bucket name
        // simply fails to match.
        dir = intent.getStringExtra("dir");
        boolean result = Utility.checkPermission(VideoList.this);

        if (result) {

            String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.RESOLUTION};
            // managedQuery ties the cursor to this activity's lifecycle; no selection is given, so
            // all external videos are read and filtered in the loop below.
            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
            for (int i = 0; i < videoCursor.getCount(); i++) {
                videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                videoCursor.moveToPosition(i);
                String name = videoCursor.getString(videoColumnIndex);
                // Exact, case-sensitive match on folder display name, so videos from different
                // folders that share that name are all listed together.
                if (dir.equals(name)) {
                    videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    videoCursor.moveToPosition(i);
                    videoListArray.add(videoCursor.getString(videoColumnIndex));
                    videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    videoCursor.moveToPosition(i);
                    videoPaths.add(videoCursor.getString(videoColumnIndex));
                    videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION);
                    videoCursor.moveToPosition(i);
                    videoResolutions.add(videoCursor.getString(videoColumnIndex));
                    videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    videoCursor.moveToPosition(i);
                    // Duration is read as an int in ms, matching the Integer list that is later
                    // handed on.
                    videoDurations.add(videoCursor.getInt(videoColumnIndex));
                }
            }
        }
        // The adapter receives the three lists in the same order, keeping them aligned by
        // position.
        VideoListAdapter videolistAdapter = new VideoListAdapter(getApplicationContext(), videoListArray, videoPaths, videoDurations);
        recyclerView.setAdapter(videolistAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Hides the video, page, list and grid items, leaving the audio item that
        // onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu1, menu);
        MenuItem video = menu.findItem(R.id.video);
        video.setVisible(false);
        MenuItem page = menu.findItem(R.id.page);
        page.setVisible(false);
        MenuItem list = menu.findItem(R.id.list);
        list.setVisible(false);
        MenuItem grid = menu.findItem(R.id.grid);
        grid.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.audio) {
            Intent i = new Intent(getApplicationContext(), com.zalrinix.user.Audio.audio.MainActivity.class);
            // SINGLE_TOP reuses the audio screen if it is already at the top of the task.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

}
