/*
 * Shows the songs of one artist, picked out of parallel lists passed in the launching Intent, and
 * lets the user filter, tap and control their playback. onCreate copies the matching entries into
 * static parallel lists, turns them into Audiodata rows for a SongAdapter, and wires the player
 * buttons, seek bar and search box. Tapping a row copies the adapter's current list into
 * MediaConstants.SONGS_LIST and either starts SongService or sends an empty message to
 * MediaConstants.SONG_CHANGE_HANDLER. onResume stores handlers in MediaConstants whose messages
 * update the seek bar range, time labels and now-playing panel. The views and the UI refresh
 * methods are static, so those methods act on whatever views the latest onCreate stored.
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

public class ArtistSong extends AppCompatActivity {
    /**
     * Static so the static updateUI and changeButton can reach them; each onCreate overwrites them
     * with the views of the newest instance.
     */
    static ImageView songImg, playImg, backImg, nextImg, stopImg;
    static TextView songlbl, lblStop, lblStart;
    SeekBar seekBar;
    static Context context;
    int maxTime = 0;
    EditText searchBox;
    ArrayList<String> songPath = new ArrayList<>();
    ArrayList<String> artistNameList = new ArrayList<>();
    SongAdapter customAdapter;
    /**
     * songName, songPathFinal and albumidfinal are parallel: index i in each describes the same
     * song.
     */
    static ArrayList<String> songName = new ArrayList<>();
    static ArrayList<String> songPathFinal = new ArrayList<>();
    static ArrayList<Integer> albumid = new ArrayList<>();
    static ArrayList<Long> albumidfinal = new ArrayList<>();
    int count;

    /**
     * Built from the three parallel lists in onCreate and given to the adapter.
     */
    public static ArrayList<Audiodata> audioList = new ArrayList<>();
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
        // The now-playing panel stays hidden until updateUI succeeds or a service is found
        // running.
        MediaData.frame = (RelativeLayout) findViewById(R.id.frame);
        MediaData.frame.setVisibility(View.INVISIBLE);
        // Keeps the keyboard closed on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ListView listview = (ListView) findViewById(R.id.listView);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The static lists outlive the activity, so without this a second artist's songs would be
        // appended after the first artist's.
        if(songName.size()>0)
        {
            songName.clear();
            songPathFinal.clear();
            albumidfinal.clear();
        }
        Intent intent = getIntent();
        // songpath, artistnamelist and albumid are read as parallel lists; the loop below needs
        // artistnamelist and albumid to be at least as long as songpath.
        songPath = intent.getStringArrayListExtra("songpath");
        artistNameList = intent.getStringArrayListExtra("artistnamelist");
        String artistName = intent.getStringExtra("artistname");
        albumid = intent.getIntegerArrayListExtra("albumid");
        count = intent.getIntExtra("count",0);
        ab.setTitle(artistName);
        // Keeps only entries whose artist equals artistName exactly, case included; e.g. paths
        // [a.mp3, b.mp3] with artists [X, Y] and artistName Y give songName [b.mp3], with the file
        // name shown including its extension.
        for(int i=0;i<songPath.size();i++)
        {
            if(artistName.equals(artistNameList.get(i)))
            {
                File f = new File(songPath.get(i));
                String name = f.getName();
                songName.add(name);
                songPathFinal.add(songPath.get(i));
                // The Integer album id is widened to Long for Audiodata.
                albumidfinal.add(Long.valueOf(albumid.get(i)));
            }
        }
        audioList = audioDatalist(getApplicationContext());

        customAdapter = new SongAdapter(getApplicationContext(),audioList);

        listview.setAdapter(customAdapter);
        registerForContextMenu(listview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                Log.d("TAG", "TAG Tapped INOUT(IN)");
                MediaConstants.SONG_PAUSED = false;
                // position indexes the adapter's current, possibly filtered, list, and SONGS_LIST
                // is rebuilt from that same adapter below, so the index points at the tapped song.
                MediaConstants.SONG_NUMBER = position;
                boolean isServiceRunning = UtilData
                        .isServiceRunning(SongService.class.getName(),
                                getApplicationContext());

                // Both branches refresh SONGS_LIST first; a stopped service is started, a running
                // one is told through SONG_CHANGE_HANDLER that the song changed.
                if (!isServiceRunning) {

                    MediaConstants.SONGS_LIST.clear();
                    MediaConstants.SONGS_LIST = customAdapter.songDataList(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(),
                            SongService.class);

                    startService(i);

                } else {

                    MediaConstants.SONGS_LIST.clear();
                    MediaConstants.SONGS_LIST = customAdapter.songDataList(getApplicationContext());

                    MediaConstants.SONG_CHANGE_HANDLER
                            .sendMessage(MediaConstants.SONG_CHANGE_HANDLER
                                    .obtainMessage());

                }
                // Clearing the search resets the filter only after SONGS_LIST has been copied, so
                // the copied list and SONG_NUMBER still agree.
                searchBox.setText("");
                // updateUI reads SONGS_LIST at SONG_NUMBER, so the panel shows the tapped song at
                // once.
                updateUI();
                changeButton();
                Log.d("TAG", "TAG Tapped INOUT(OUT)");
            }
        });



        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the action of the next tap: when paused, show pause and resume;
                // otherwise show play and pause.
                if (MediaConstants.SONG_PAUSED) {
                    playImg.setImageResource(R.drawable.pause);
                    Controls.playControl(getApplicationContext());
                } else {
                    playImg.setImageResource(R.drawable.play);
                    Controls.pauseControl(getApplicationContext());
                }
            }
        });

        nextImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A next or previous song is assumed to play, so the icon becomes pause.
                playImg.setImageResource(R.drawable.pause);
                Controls.nextControl(getApplicationContext());

            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                playImg.setImageResource(R.drawable.pause);
                Controls.previousControl(getApplicationContext());
            }
        });

        stopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stopping the service and hiding the panel leaves SONG_PAUSED unchanged.
                Intent i = new Intent(getApplicationContext(), SongService.class);

                stopService(i);

                MediaData.frame.setVisibility(View.INVISIBLE);

            }
        });

        songImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ArtistSong.this, AudioActivity.class);
                startActivity(i);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags, so the setProgress calls from PROGRESSBAR_HANDLER
                // do not send seeks back to the player.
                if (b) {
                    // SEEKTIME is in seek bar units, which are seconds because the max is set from
                    // milliseconds divided by 1000.
                    MediaConstants.SEEKTIME = i;
                    MediaConstants.SEEK_HANDLER
                            .sendMessage(MediaConstants.SEEK_HANDLER.obtainMessage());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Each keystroke re-runs the adapter's filter on the full text so far.
                customAdapter.getFilter().filter(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }
    /**
     * Makes one Audiodata per index of the parallel lists, so empty lists give an empty result;
     * the setters repeat the constructor's values.
     */
    public static ArrayList<Audiodata> audioDatalist(Context context) {
        ArrayList<Audiodata> audioDatalist = new ArrayList<Audiodata>();

        for (int i = 0; i < songName.size(); i++) {
            Audiodata data = new Audiodata(songName.get(i), songPathFinal.get(i), albumidfinal.get(i));
            data.setAudioName(songName.get(i));
            data.setAudioPath(songPathFinal.get(i));
            data.setAudioId(albumidfinal.get(i));
            audioDatalist.add(data);
        }
        return audioDatalist;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // msg.obj must be an Integer of milliseconds; e.g. 245000 sets the seek bar max to 245.
        MediaConstants.MAXVALUE_HANDLER = new Handler() {
            public void handleMessage(Message msg) {
                maxTime = (int) msg.obj;
                seekBar.setMax(maxTime / 1000);
            }
        };

        // Any exception here is swallowed, which leaves PROGRESSBAR_HANDLER unset for this resume.
        try {
            boolean isServiceRunning = UtilData
                    .isServiceRunning(SongService.class.getName(),
                            getApplicationContext());
            // A running service means a song is loaded, so the panel is redrawn; otherwise it is
            // hidden.
            if (isServiceRunning) {
                updateUI();

            } else {
                MediaData.frame.setVisibility(View.INVISIBLE);
            }
            changeButton();

            MediaConstants.PROGRESSBAR_HANDLER = new Handler() {
                public void handleMessage(Message msg) {
                    // msg.obj must be an Integer array of at least three: the first two are
                    // formatted by UtilData.getDuration for the start and stop labels, the third
                    // is set directly as progress.
                    Integer[] i = (Integer[]) msg.obj;
                    lblStart.setText(UtilData.getDuration(i[0]));
                    lblStop.setText(UtilData.getDuration(i[1]));
                    seekBar.setProgress(i[2]);
                }
            };

        } catch (Exception e) {
            // Error
        }

        // Assigned outside the try so it is replaced even when the block above fails.
        MediaConstants.CHANGEUI_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                changeUI();
            }
        };
    }

    /**
     * Takes the song at SONG_NUMBER, shows its title and embedded artwork or the bgfrm fallback,
     * then shows the panel; any exception, such as an empty list, a bad index or an unreadable
     * file, skips the remaining steps.
     */
    public static void updateUI() {
        try {
            MediaData data = MediaConstants.SONGS_LIST
                    .get(MediaConstants.SONG_NUMBER);
            songlbl.setText(data.getTitle());

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(data.getPath());

            byte[] artBytes = mmr.getEmbeddedPicture();

            // Only the artwork bytes are needed, so the retriever is released before decoding.
            mmr.release();

            if (artBytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                Bitmap bm = BitmapFactory.decodeByteArray(artBytes, 0,
                        artBytes.length, options);
                songImg.setImageBitmap(bm);
            } else {
                songImg.setImageResource(R.drawable.bgfrm);
            }
            MediaData.frame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // No Update
        }
    }

    /**
     * Shows play while paused and pause while playing, matching the play button's click logic.
     */
    public static void changeButton() {
        if (MediaConstants.SONG_PAUSED) {
            playImg.setImageResource(R.drawable.play);
        } else {
            playImg.setImageResource(R.drawable.pause);
        }
    }
    /**
     * Target of CHANGEUI_HANDLER: refreshes both the song panel and the play button.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }
///////////////////////////////////////// Context Menu ////////////////////////////////
@Override
public void onCreateContextMenu(ContextMenu menu, View v,
                                ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    // Only the song list gets the add-to-playlist menu.
    if (v.getId() == R.id.listView) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
    }
}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is a row of the adapter's list, which may be filtered, and gives the path
        // and album id of the same song, so the two stay paired.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.add:
                // Path and album id go to two UtilData lists in the same call, keeping them at
                // matching indexes.
                UtilData.playlistSong.add(customAdapter.audiolist.get(info.position).getAudioPath());
                UtilData.playlistSong1.add(customAdapter.audiolist.get(info.position).getAudioId());

                Toast.makeText(getApplicationContext(), "Song Added to PlayList",
                        Toast.LENGTH_SHORT).show();

                // Returning true marks the selection handled so it is not passed on.
                return true;
        }
        return super.onContextItemSelected(item);
    }
//////////////////////////////////////// Option Menu ///////////////////////////////////////////////
@Override
public boolean onCreateOptionsMenu(Menu menu1) {
    // Inflate the menu; this adds items to the action bar if it is present.


    getMenuInflater().inflate(R.menu.menu1, menu1);
    // Hides the audio, grid and list items so this screen does not offer them.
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

        // Each matching id starts its screen, and every selection still falls through to the
        // superclass.
        if (id == R.id.page) {
            Intent intent = new Intent(getApplicationContext(),PlayList.class);
            startActivity(intent);
        }
        if (id == R.id.video) {
            Intent intent = new Intent(getApplicationContext(), com.zalrinix.user.Audio.video.MainActivity.class);
            // SINGLE_TOP reuses the video activity if it is already on top instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
