/*
 * Shows the songs of one album and drives a player bar for them. From the per-track lists sent by
 * Album it keeps the entries whose album name matches, turns them into Audiodata items and shows
 * them through a filterable SongAdapter. Tapping a song stores its position and a fresh song list
 * in MediaConstants, then either starts SongService or signals the running one through
 * SONG_CHANGE_HANDLER. The play, next, previous and stop buttons call Controls or stop the
 * service. Handlers installed in onResume take duration, progress and UI-change messages and
 * update the seek bar, the labels and the bar. Views are held in static fields so the static
 * refresh methods can reach them.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.control.Audiodata;
import com.zalrinix.user.Audio.control.Controls;
import com.zalrinix.user.Audio.control.MediaConstants;
import com.zalrinix.user.Audio.control.MediaData;
import com.zalrinix.user.Audio.control.UtilData;

import java.io.File;
import java.util.ArrayList;

public class AlbumSong extends AppCompatActivity{
     /**
      * Static per-track lists for the chosen album, index-aligned and read by the static
      * audioDatalist.
      */
     static ArrayList<String> songName=new ArrayList<>();
     static ArrayList<String> songPathFinal=new ArrayList<>();
     /**
      * Replaced in onCreate by the per-track id list from the intent, which is aligned with
      * songPath and albumNameList.
      */
     static ArrayList<Integer> albumid=new ArrayList<>();
     static ArrayList<Long> albumidfinal=new ArrayList<>();
     ArrayList<String> songPath=new ArrayList<>();
     ArrayList<String> albumNameList=new ArrayList<>();
     int count;
     /**
      * Static so updateUI, changeButton and changeUI can use them without an instance; each
      * onCreate points them at the newest activity's views.
      */
     static TextView lblStart;
     static TextView lblStop;
    static TextView songlbl;
     static ImageView playImg;
     static ImageView stopImg;
     static ImageView backImg, songImg, nextImg;
     SeekBar seekBar;
    EditText searchBox;
     /**
      * Last value received by MAXVALUE_HANDLER; the seek bar maximum is this divided by 1000.
      */
     int maxTime = 0;
     SongAdapter customAdapter;
    public static ArrayList<Audiodata> audioList = new ArrayList<Audiodata>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songlist);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        songImg = (ImageView) findViewById(R.id.songimg);
        playImg = (ImageView) findViewById(R.id.playimg);
        backImg = (ImageView) findViewById(R.id.backimg);
        nextImg = (ImageView) findViewById(R.id.nextimg);
        stopImg = (ImageView) findViewById(R.id.stopimg);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        songlbl = (TextView) findViewById(R.id.lblsong);
        lblStart = (TextView) findViewById(R.id.lblstart);
        lblStop = (TextView) findViewById(R.id.lblstop);
        searchBox = (EditText) findViewById(R.id.inputSearch);
        // The bar stays hidden until updateUI shows it for a current song.
        MediaData.frame = (RelativeLayout) findViewById(R.id.frame);
        MediaData.frame.setVisibility(View.INVISIBLE);
        // The static lists outlive the activity, so songs from a previously opened album are
        // removed before this album's are added.
        if (songName.size()>0)
        {
            songName.clear();
            songPathFinal.clear();
            albumidfinal.clear();
        }
        // The keyboard starts hidden and the window pans rather than resizes when it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ListView listview = (ListView) findViewById(R.id.listView);
        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Intent intent = getIntent();
        // The three lists arrive index-aligned: entry i in each describes the same track.
        songPath = intent.getStringArrayListExtra("songpath");
        albumNameList=intent.getStringArrayListExtra("albumnamelist");
        String albumName=intent.getStringExtra("albumname");
        albumid=intent.getIntegerArrayListExtra("albumid");
        count=intent.getIntExtra("count",0);
        ab.setTitle(albumName);
        for(int i=0;i<songPath.size();i++)
        {
            // Example: names [A, B, A] with album A keep tracks 0 and 2. The shown name is the
            // file name taken from the path.
            if(albumName.equals(albumNameList.get(i))){
                File f=new File(songPath.get(i));
                String name=f.getName();
                songName.add(name);
                songPathFinal.add(songPath.get(i));
                albumidfinal.add((long)albumid.get(i));
            }
        }
        // Built from the static lists just filled, so the adapter shows only this album's songs.
        audioList=audioDatalist(getApplicationContext());
        customAdapter = new SongAdapter(getApplicationContext(), audioList);
        listview.setAdapter(customAdapter);
        registerForContextMenu(listview);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            INPUT_METHOD_SERVICE);
                    // Closes the keyboard the search box may have opened before playback starts.
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    Log.d("TAG", "TAG Tapped INOUT(IN)");
                MediaConstants.SONG_PAUSED = false;
                // The tapped position is used as the index into the list songDataList returns, so
                // both must be in the adapter's current order.
                MediaConstants.SONG_NUMBER = (position);

                // Both branches put the new song list in place first, so the service reads this
                // album's list whether it is starting up or already running.
                boolean isServiceRunning = UtilData.isServiceRunning(SongService.class.getName(), getApplicationContext());
                if(!isServiceRunning){

                    // Empties the old list object before the field is pointed at the new one.
                    MediaConstants.SONGS_LIST.clear();

                    MediaConstants.SONGS_LIST =customAdapter.songDataList(getApplicationContext());;
                    Intent i = new Intent(getApplicationContext(), SongService.class);
                    startService(i);
                }else{
                    MediaConstants.SONGS_LIST.clear();

                    MediaConstants.SONGS_LIST = customAdapter.songDataList(getApplicationContext());;
                    MediaConstants.SONG_CHANGE_HANDLER.sendMessage(MediaConstants.SONG_CHANGE_HANDLER.obtainMessage());
                }

                // Clearing the box runs the text watcher, which filters with empty text.
                searchBox.setText("");
                // Refreshes the bar and play icon at once instead of waiting for a handler
                // message.
                updateUI();
                changeButton();
                Log.d("TAG", "TAG Tapped INOUT(OUT)");
            }
        });

        playImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take: resuming shows pause, pausing
                // shows play.
                if(MediaConstants.SONG_PAUSED){
                    playImg.setImageResource(R.drawable.pause);
                    Controls.playControl(getApplicationContext());
                }else{
                    playImg.setImageResource(R.drawable.play);
                    Controls.pauseControl(getApplicationContext());
                }
            }
        });

        nextImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipping keeps playback going, so the pause icon is shown either way.
                playImg.setImageResource(R.drawable.pause);
                Controls.nextControl(getApplicationContext());
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playImg.setImageResource(R.drawable.pause);
                Controls.previousControl(getApplicationContext());
            }
        });
        stopImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SongService.class);
                stopService(i);
                // The bar is hidden along with stopping the service, since no song is left to
                // show.
                MediaData.frame.setVisibility(View.INVISIBLE);
            }
        });
        songImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AlbumSong.this, AudioActivity.class);
                startActivity(i);

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from PROGRESSBAR_HANDLER also calls this, with fromUser false, so
                // only drags by the user send a seek. Progress uses the scale set at 502.
                if(fromUser){
                    MediaConstants.SEEKTIME =   progress;
                    MediaConstants.SEEK_HANDLER.sendMessage(MediaConstants.SEEK_HANDLER.obtainMessage());

                }

            }
        });

        /**
         * Enabling Search Filter
         * */
            searchBox.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable arg0) {
                }

                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                public void onTextChanged(CharSequence arg0, int  arg1,
                                          int  arg2, int arg3) {
                    // Filters the list by the typed text on each change.
                    customAdapter.getFilter().filter(arg0);

                }
            });
    }

    /**
     * Builds one Audiodata per index of the static lists, then calls each setter with the same
     * values passed to the constructor. It relies on the three lists being the same length.
     */
    public static ArrayList<Audiodata> audioDatalist(Context context) {


        ArrayList<Audiodata> audioDatalist = new ArrayList<Audiodata>();
            for (int i = 0; i < songName.size(); i++) {

                Audiodata audio = new Audiodata(songName.get(i), songPathFinal.get(i),albumidfinal.get(i));
                audio.setAudioName(songName.get(i));
                audio.setAudioPath(songPathFinal.get(i));
                audio.setAudioId(albumidfinal.get(i));
                audioDatalist.add(audio);

            }

        return audioDatalist;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handlers are recreated on each resume so they point at this activity's seek bar and
        // labels. They are made on the main thread, so their messages are handled there.
        MediaConstants.MAXVALUE_HANDLER = new Handler() {	//TO GET TIME and SET SEEKBAR
            @Override
            public void handleMessage(Message msg) {
                // The message object must be an Integer. Example: 215000 gives a maximum of 215.
                maxTime = (Integer)msg.obj;
                seekBar.setMax(maxTime/1000);
            };
        };

        // Any exception here is dropped. If one is thrown before 517, PROGRESSBAR_HANDLER keeps
        // its earlier value.
        try{
            boolean isServiceRunning = UtilData.isServiceRunning(SongService.class.getName(), getApplicationContext());

            if(isServiceRunning){
                updateUI();
            }else{
                MediaData.frame.setVisibility(View.INVISIBLE);
            }

            changeButton();

            MediaConstants.PROGRESSBAR_HANDLER = new Handler() {	//TO GET TIME and SET SEEKBAR
                @Override
                public void handleMessage(Message msg) {
                    // Expects at least three values: [0] for the start label, [1] for the stop
                    // label and [2] for the seek bar progress.
                    Integer[] i = (Integer[])msg.obj;
                    lblStart.setText(UtilData.getDuration(i[0]));
                    lblStop.setText(UtilData.getDuration(i[1]));
                    seekBar.setProgress(i[2]);
                };
            };

        }catch(Exception e){

        }
        // Set outside the try, so it is installed even when the steps above throw.
        MediaConstants.CHANGEUI_HANDLER = new Handler() {	//To change View and update ui of song
            @Override
            public void handleMessage(Message msg) {
                changeUI();
            };
        };
    }


    /**
     * Reads the current song from SONGS_LIST at SONG_NUMBER, shows its title and embedded art or a
     * default image, and shows the bar last. Any exception, such as a bad index or an unreadable
     * path, is dropped and leaves the bar as it was.
     */
    public static void updateUI(){

        try{
            MediaData song = MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER);
            songlbl.setText(song.getTitle());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(song.getPath());
            byte[] artBytes = mmr.getEmbeddedPicture();
            // The retriever is released once the bytes are read, before decoding.
            mmr.release();
            if (artBytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                Bitmap bm = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length,options);
                songImg.setImageBitmap(bm);
            }else{
                songImg.setImageResource(R.drawable.bgfrm);
            }
            MediaData.frame.setVisibility(View.VISIBLE);
        }catch(Exception e){

        }
    }

    /**
     * Shows play while paused and pause while playing, matching the play button's toggle.
     */
    public static void changeButton() {
        if(MediaConstants.SONG_PAUSED){
            playImg.setImageResource(R.drawable.play);
        }else{
            playImg.setImageResource(R.drawable.pause);
        }

    }
    /**
     * Target of CHANGEUI_HANDLER: refreshes the song details, then the play icon.
     */
    public static void changeUI(){
        updateUI();
        changeButton();
    }

    /**
     * To Show a context(Popup) Menu
     * */


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the song list gets this popup menu.
        if (v.getId()==R.id.listView) {
             // Display the menu
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu, menu);

        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position indexes the adapter's audiolist; the song's path and id go into the two
        // UtilData lists together so they stay aligned.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.add:

                    UtilData.playlistSong.add(customAdapter.audiolist.get(info.position).getAudioPath());
                    UtilData.playlistSong1.add(customAdapter.audiolist.get(info.position).getAudioId());
                    Toast.makeText(getApplicationContext(), "Song Added to PlayList", Toast.LENGTH_SHORT).show();

                return true;


            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {


        // The same shared menu as the album fragment, with the same three items hidden.
        getMenuInflater().inflate(R.menu.menu1, menu1);
        MenuItem audio = menu1.findItem(R.id.audio);
        audio.setVisible(false);
        MenuItem grid = menu1.findItem(R.id.grid);
        grid.setVisible(false);
        MenuItem list = menu1.findItem(R.id.list);
        list.setVisible(false);


        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.page) {
            Intent i = new Intent(getApplicationContext(),PlayList.class);
            startActivity(i);
        }
        if (id == R.id.video) {
            Intent i = new Intent(getApplicationContext(), com.zalrinix.user.Audio.video.MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);


        }
        // Handled items still fall through to the superclass, whose return value is passed on.
        return super.onOptionsItemSelected(item);
    }




}
