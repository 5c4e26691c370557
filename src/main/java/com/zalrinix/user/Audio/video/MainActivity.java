package com.zalrinix.user.Audio.video;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.audio.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Lists every directory holding videos, with its video count and one of its videos as thumbnail.
 */
public class MainActivity extends AppCompatActivity {
    private Cursor videoCursor;
    private int videoColumnIndex;
    RecyclerView recyclerView;

    ArrayList<String> dirName=new ArrayList<String>(); //to store directory names
    ArrayList<Integer> count=new ArrayList<Integer>(); //to count no of video in directory;
    ArrayList<String> dirName1=new ArrayList<String>(); //to store all directory
    ArrayList<String> path=new ArrayList<String>();  //to store all video path
    ArrayList<String> path1=new ArrayList<String>(); //to store one video path per directory

    CustomAdapter customAdapter;
    String vpath;

    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;

    boolean includeEdge;
    int spanCount;
    int spacing;


    MenuItem grid,list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomain);
        setTitle("Video Player");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        spanCount = 2; // 2 columns
        spacing =30 ;
        includeEdge = true;

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Added once and kept for both layout managers.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        gridLayoutManager=new GridLayoutManager(getApplicationContext(),spanCount);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Must be set before the adapter creates its holders, which read it.
        CustomAdapter.status="list";





        // Without permission all lists stay empty and the adapter shows no rows.
        boolean result=Utility.checkPermission(this);
        if(result){

            String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MINI_THUMB_MAGIC};
            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

            for (int i = 0; i < videoCursor.getCount(); i++) {

                videoColumnIndex = videoCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                videoCursor.moveToPosition(i);

                dirName.add(videoCursor.getString(videoColumnIndex));



                videoColumnIndex = videoCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                videoCursor.moveToPosition(i);

                path.add(videoCursor.getString(videoColumnIndex));



            }

            // Unsorted copy taken before the sort, so dirName1 entry j still pairs with path
            // entry j.
            dirName1=new ArrayList<String>(dirName);


            // Sorting groups duplicates and the LinkedHashSet keeps that order, so distinctDir and
            // count line up: [b, a, b] gives [a, b] with counts [1, 2].
            Collections.sort(dirName);

            ArrayList<String> distinctDir= new ArrayList<String>(new LinkedHashSet<String>(dirName));

            for(String value:distinctDir){


                count.add(Collections.frequency(dirName, value));

            }
            // Same distinct sorted list, so dirName entry i pairs with count entry i.
            dirName=new ArrayList<String>(new LinkedHashSet<String>(dirName));


        }

        // Every name in dirName came from dirName1, so a match is always found; the last match
        // wins, making the thumbnail the directory's last video in cursor order.
        for(int i=0;i<dirName.size();i++){
            for(int j=0;j<dirName1.size();j++){
                if(dirName.get(i).equals(dirName1.get(j))){
                    vpath=path.get(j);
                }
            }
            path1.add(vpath);
        }

        customAdapter =new CustomAdapter(getApplicationContext(),dirName,count,path1);
        recyclerView.setAdapter(customAdapter);

        // From API 23, writing system settings needs a user grant, so the settings screen for this
        // package opens on each launch until granted.
        if(Build.VERSION.SDK_INT>=23) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu1, menu);

        MenuItem video = menu.findItem(R.id.video);
        video.setVisible(false);


        MenuItem playlist = menu.findItem(R.id.page);
        playlist.setVisible(false);

        // Kept for toggling: only one of grid and list is visible, and list starts hidden because
        // list mode is the default.
        grid=menu.findItem(R.id.grid);
        list=menu.findItem(R.id.list);

        list.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.audio) {
            Intent intent = new Intent(getApplicationContext(),
                    com.zalrinix.user.Audio.audio.MainActivity.class);
            // Reuses the audio screen if it is already on top instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        if(id==R.id.list){
            grid.setVisible(true);

            list.setVisible(false);

            // A fresh adapter is set after status so the new holders are built for the chosen
            // layout.
            CustomAdapter.status="list";
            recyclerView.setLayoutManager(linearLayoutManager);
            customAdapter =new CustomAdapter(getApplicationContext(),dirName,count,path1);
            recyclerView.setAdapter(customAdapter);


        }if(id==R.id.grid){
            grid.setVisible(false);

            list.setVisible(true);
            CustomAdapter.status="grid";
            recyclerView.setLayoutManager(gridLayoutManager);
            customAdapter =new CustomAdapter(getApplicationContext(),dirName,count,path1);
            recyclerView.setAdapter(customAdapter);


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The folders are queried only in onCreate, so the screen is made again once the storage
     * permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utility.isGranted(requestCode, grantResults)) {
            recreate();
        }
    }

}
