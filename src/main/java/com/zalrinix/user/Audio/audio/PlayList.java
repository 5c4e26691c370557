/*
 * Shows a saved audio playlist with a small player bar under it. Song paths and album ids live in
 * two SharedPreferences files, keyed by list index, with the count stored under "listSize".
 * onCreate first folds any songs queued in UtilData.playlistSong into the saved list. It then runs
 * load, getSongName and showdata to rebuild three static parallel lists and the adapter. Tapping a
 * row passes the song list and index to SongService through MediaConstants, and handlers set in
 * onResume let the service push duration, progress and song changes back into the static views.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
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

/**
 * Activity that owns the playlist screen; its static lists and views are shared with the static
 * helpers below.
 */
public class PlayList extends AppCompatActivity {

    /**
     * Preferences file holding song paths under keys "0", "1", … plus the "listSize" count.
     */
    private final String fileName = "myPlaylist";
    /**
     * Preferences file holding album ids under the same index keys, so entry i here pairs with
     * path i in the other file.
     */
    private final String fileName1 = "myPlaylist1";
    /**
     * Static so that the static updateUI and changeButton can reach them when called from
     * handlers.
     */
    static TextView songlbl, lblStart, lblStop;
    static ImageView songImg, stopImg, playImg, backImg, nextImg;
    /**
     * songPath, songName and albumid1 are parallel lists: index i in each describes the same song,
     * so every add or remove must touch all three at one index.
     */
    static ArrayList<String> songPath = new ArrayList<>(), songName = new ArrayList<>();
    static ArrayList<Long> albumid1 = new ArrayList<>();
    SongAdapter customAdapter;
    static Context context;
    int count, index;
    /**
     * Track length in milliseconds as last sent through MAXVALUE_HANDLER.
     */
    int maxTime = 0;
    int numOfSavedSongs;
    ListView listView;
    EditText searchBox;
    SeekBar seekBar;
    private SharedPreferences myPlaylist;
    private SharedPreferences.Editor myEditor, myEditor1;
    private SharedPreferences myAlbumIds;
    public static ArrayList<Audiodata> audioList = new ArrayList<Audiodata>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songlist);
        listView = (ListView) findViewById(R.id.listView);
        myPlaylist = getSharedPreferences(fileName, Context.MODE_PRIVATE);
        myEditor = myPlaylist.edit();
        myAlbumIds = getSharedPreferences(fileName1, Context.MODE_PRIVATE);
        myEditor1 = myAlbumIds.edit();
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
        // The shared player frame stays hidden until a song is playing or selected.
        MediaData.frame = (RelativeLayout) findViewById(R.id.frame);
        MediaData.frame.setVisibility(View.INVISIBLE);
        // Keeps the keyboard from opening for the search box when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        numOfSavedSongs = myPlaylist.getInt("listSize", 0);
        // Merge newly queued songs with the saved playlist and store the result
if (UtilData.playlistSong.size()>0){

        numOfSavedSongs = myPlaylist.getInt("listSize", 0);
    // Saved songs are appended after the queued ones, so newly queued songs come first in the
    // merged list; duplicates are not filtered out.
    if (numOfSavedSongs > 0) {
        load();
        for (int i = 0; i < numOfSavedSongs; i++
        ) {
            UtilData.playlistSong.add(songPath.get(i));
            UtilData.playlistSong1.add(albumid1.get(i));

        }
        // load filled these lists only to supply the merge; they are emptied so the reload below
        // starts clean.
        songName.clear();
        songPath.clear();
        albumid1.clear();
    }
    // Writes the merged queue as the new playlist. Clearing the queue afterwards stops a later
    // onCreate from adding the same songs again.
    save();
    UtilData.playlistSong.clear();
    UtilData.playlistSong1.clear();
}

        // Read again because save may have changed the stored size.
        numOfSavedSongs = myPlaylist.getInt("listSize", 0);
        if(numOfSavedSongs>0) {

            load();
            getSongName();
            showdata();
        }
        else
            message();
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is tested before the call, so a paused song resumes and a playing one
                // pauses.
                if (MediaConstants.SONG_PAUSED) {
                    playImg.setImageResource(R.drawable.play);
                    Controls.playControl(getApplicationContext());
                } else {
                    playImg.setImageResource(R.drawable.pause);
                    Controls.pauseControl(getApplicationContext());
                }
            }
        });
        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Controls.nextControl(getApplicationContext());

            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Controls.previousControl(getApplicationContext());

            }
        });
        stopImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stopping the service ends playback, and the player frame is hidden to match.
                Intent i = new Intent(getApplicationContext(),
                        SongService.class);
                stopService(i);
                MediaData.frame.setVisibility(View.INVISIBLE);

            }

        });
        songImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(PlayList.this, AudioActivity.class);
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
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

                // Only drags by the user are forwarded; progress set by PROGRESSBAR_HANDLER would
                // otherwise loop back as a seek.
                if (fromUser) {
                    // progress uses the seek bar's scale, which MAXVALUE_HANDLER sets to whole
                    // seconds.
                    MediaConstants.SEEKTIME = progress;
                    MediaConstants.SEEK_HANDLER.sendMessage(MediaConstants.SEEK_HANDLER
                            .obtainMessage());
                }
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty playlist has no adapter to filter.
                if (customAdapter != null) {
                    customAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

    }


    /**
     * Writes the current queue (paths in playlistSong, ids in playlistSong1) to both files at
     * indexes 0..n-1. playlistSong1 must hold at least as many entries as playlistSong. Keys above
     * n from an earlier, longer list are not removed here, which is why the remove path clears the
     * editors first.
     */
    public void save() {

        myEditor.putInt("listSize", UtilData.playlistSong.size());
        for (int i = 0; i < UtilData.playlistSong.size(); i++) {
            myEditor.putString(String.valueOf(i), UtilData.playlistSong.get(i));
            myEditor1.putLong(String.valueOf(i), UtilData.playlistSong1.get(i));
        }
        // commit writes synchronously, so a load right after sees the new values.
        myEditor.commit();
        myEditor1.commit();
    }

    public void load() {
        // The lists are static, so drop entries left from an earlier load
        songName.clear();
        songPath.clear();
        albumid1.clear();
        // A missing path reads as "" and a missing album id as 0.
        int numOfSavedSongs = myPlaylist.getInt("listSize", 0);
        for (int i = 0; i < numOfSavedSongs; i++) {
            songPath.add(myPlaylist.getString(String.valueOf(i), ""));
            albumid1.add(myAlbumIds.getLong(String.valueOf(i), 0));
        }
    }


    /**
     * Appends the last path segment of each songPath entry, so "/sdcard/Music/a.mp3" gives
     * "a.mp3". It does not clear songName and relies on load having emptied it.
     */
    public void getSongName() {

        for (int i = 0; i < songPath.size(); i++) {
            File f = new File(songPath.get(i));
            String name = f.getName();
            songName.add(name);
        }
    }


    /**
     * Rebuilds audioList and a new adapter from the static lists and re-registers the context
     * menu, so it can be called again after a removal.
     */
    public void showdata() {
        audioList = audioDatalist(getApplicationContext());
        customAdapter = new SongAdapter (getApplicationContext(), audioList);
        listView.setAdapter(customAdapter);
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                Log.d("TAG", "TAG Tapped INOUT(IN)");
                // Marks playback as not paused so the button and the service treat the new
                // selection as playing.
                MediaConstants.SONG_PAUSED = false;
                MediaConstants.SONG_NUMBER = position;
                boolean isServiceRunning = UtilData
                        .isServiceRunning(
                                SongService.class.getName(),
                                getApplicationContext());
                // A new service reads SONGS_LIST and SONG_NUMBER when it starts. A running one is
                // told of the change through SONG_CHANGE_HANDLER after the list is replaced.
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
                // Clearing the text also fires the TextWatcher, which resets the filter to the
                // full list.
                searchBox.setText("");
                MediaData.frame.setVisibility(View.VISIBLE);

                updateUI();
                changeButton();
                Log.d("TAG", "TAG Tapped INOUT(OUT)");
            }
        });
    }

    /**
     * Shown when there is nothing to list; pressing Ok closes this activity.
     */
    public void message() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);


        alertDialogBuilder
                .setMessage("You Have No Song in PlayList");

        alertDialogBuilder.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds one Audiodata per name from the three parallel lists at the same index. songPath and
     * albumid1 must be at least as long as songName. The context argument is not used.
     */
    public static ArrayList<Audiodata> audioDatalist(Context context) {

        ArrayList<Audiodata> audioDatalist = new ArrayList<Audiodata>();
        for (int i = 0; i < songName.size(); i++) {
            Audiodata data = new Audiodata(songName.get(i), songPath.get(i), albumid1.get(i));
            data.setAudioName(songName.get(i));
            data.setAudioPath(songPath.get(i));
            data.setAudioId(albumid1.get(i));
            audioDatalist.add(data);
        }
        return audioDatalist;
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The service sends the track length in milliseconds; the bar's maximum is that in whole
        // seconds, so 215000 gives 215.
        MediaConstants.MAXVALUE_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                maxTime = (Integer) msg.obj;
                seekBar.setMax((maxTime / 1000));
            }
        };
        try {
            boolean isServiceRunning = UtilData
                    .isServiceRunning(SongService.class.getName(),
                            getApplicationContext());
            // If nothing is playing, the player frame is hidden rather than showing stale track
            // data.
            if (isServiceRunning) {
                updateUI();

            } else {
                MediaData.frame.setVisibility(View.INVISIBLE);

            }
            changeButton();
            MediaConstants.PROGRESSBAR_HANDLER = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The array carries elapsed time, total time and seek-bar progress, in that
                    // order.
                    Integer[] i = (Integer[]) msg.obj;
                    lblStart.setText(UtilData.getDuration(i[0]));
                    lblStop.setText(UtilData.getDuration(i[1]));
                    seekBar.setProgress(i[2]);
                }
            };
        } catch (Exception e) {

        }
        // Lets the service ask this screen to refresh the title, art and button after it changes
        // songs.
        MediaConstants.CHANGEUI_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                changeUI();
            }
        };
    }

    public static void updateUI() {
        try {
            // Reads the current song from the shared list at SONG_NUMBER. An out-of-range index
            // throws, and the catch below leaves the views as they were.
            MediaData data = MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER);
            songlbl.setText(data.getTitle());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(data.getPath());
            // Album art embedded in the audio file, or null when the file carries none.
            byte[] artBytes = mmr.getEmbeddedPicture();
            mmr.release();
            if (artBytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Lets the system reclaim the decoded pixels under memory pressure (honored only
                // on older platform levels).
                options.inPurgeable = true;
                Bitmap bm = BitmapFactory.decodeByteArray(artBytes, 0,
                        artBytes.length, options);
                songImg.setImageBitmap(bm);
            } else {
                songImg.setImageResource(R.drawable.bgfrm);
            }
            MediaData.frame.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Picks the play button image from the shared pause flag; it is called after any action that
     * can change that flag.
     */
    public static void changeButton() {
        if (MediaConstants.SONG_PAUSED) {
            playImg.setImageResource(R.drawable.pause);
        } else {
            playImg.setImageResource(R.drawable.play);
        }
    }

    /**
     * Target of CHANGEUI_HANDLER: refreshes the track details and then the button.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.listView) {
            getMenuInflater().inflate(R.menu.menu2, menu);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {

            case R.id.remove:
                // The row may be of a filtered list, so its song is looked up in the saved lists.
                // The three lists are removed at the same index to keep name, path and id aligned.
                int position = songPath.indexOf(customAdapter.audiolist.get(info.position).getAudioPath());
                songName.remove(position);
                songPath.remove(position);
                albumid1.remove(position);
                Toast.makeText(getApplicationContext(), "Song removed From Playlist", Toast.LENGTH_SHORT)
                        .show();
                // The dialog opens, but the code below still runs and stores an empty list with
                // "listSize" 0.
                if (songName.size() == 0)
                    message();

                // Copies the remaining songs into the queue that save writes from.
                UtilData.playlistSong.addAll(songPath);
                UtilData.playlistSong1.addAll(albumid1);

                // Both files are wiped before save, so no index keys survive from the longer list.
                myEditor.clear();
                myEditor.commit();
                myEditor1.clear();
                myEditor1.commit();
                save();
                numOfSavedSongs = myPlaylist.getInt("listSize", 0);
                // Queue and lists are emptied so load and getSongName rebuild them from storage
                // alone.
                UtilData.playlistSong.clear();
                UtilData.playlistSong1.clear();
                songName.clear();
                songPath.clear();
                albumid1.clear();
                numOfSavedSongs = myPlaylist.getInt("listSize", 0);
                // With no songs left the adapter is not rebuilt; the Ok button in the dialog
                // closes the screen.
                if(numOfSavedSongs>0) {
                    load();
                    getSongName();
                    showdata();
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1, menu);
        // This screen reuses the shared menu but hides the audio, grid and list entries.
        MenuItem audio = menu.findItem(R.id.audio);
        audio.setVisible(false);
        MenuItem grid = menu.findItem(R.id.grid);
        grid.setVisible(false);
        MenuItem list = menu.findItem(R.id.list);
        list.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.page) {
            // Opens another instance of this playlist screen on top of the current one.
            Intent intent = new Intent(getApplicationContext(), PlayList.class);
            startActivity(intent);
        }
        if (id == R.id.video) {
            Intent intent = new Intent(getApplicationContext(), com.zalrinix.user.Audio.video.MainActivity.class);
            // SINGLE_TOP reuses the video screen if it is already at the top of the stack rather
            // than stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
