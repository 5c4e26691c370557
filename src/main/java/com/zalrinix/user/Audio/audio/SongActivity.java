/*
 * Shows the songs of one folder and the controls of the player that runs as SongService. onCreate
 * takes parallel song lists from the launching Intent and keeps the entries whose folder matches
 * the "dirname" extra in static lists. It hands those entries to a SongAdapter as Audiodata rows.
 * A tap copies the adapter's rows into MediaConstants.SONGS_LIST with the tapped index, then
 * either starts the service or signals its change handler. onResume installs the MediaConstants
 * handlers that feed the seek bar, time labels and now-playing frame back to this screen; the
 * views are static so the static updateUI, changeButton and changeUI can reach them.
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

public class SongActivity extends AppCompatActivity {

    /**
     * Static so the static audioDatalist can read them; they outlive this activity and are shared
     * by all its instances, which is why onCreate clears them before refilling. The three Final
     * lists must line up by index.
     */
    static ArrayList<String> songNameFinal=new ArrayList<>();
    static ArrayList<String> songPathFinal=new ArrayList<>();
    /**
     * Album ids of every song from the Intent, parallel to songName; only the matching ones are
     * copied, as Long, into albumidfinal.
     */
    static ArrayList<Integer> albumid=new ArrayList<>();
    static ArrayList<Long> albumidfinal=new ArrayList<>();
    /**
     * Unfiltered lists from the Intent; entry i of each describes the same song, and the loop in
     * onCreate reads all of them up to songName's size.
     */
    ArrayList<String> songName=new ArrayList<>();
    ArrayList<String> dirName1=new ArrayList<>();
    ArrayList<String> songPath=new ArrayList<>();
    ListView songlist;
    /**
     * Static so the static UI methods can reach them; each onCreate repoints them to the newest
     * instance's views.
     */
    static ImageView songImg;
    static TextView songlbl;
    static TextView lblStop;
    static TextView lblStart;
    static ImageView playImg;
    static ImageView nextImg;
    static ImageView backImg;
    static ImageView stopImg;
    SeekBar seekBar;
    /**
     * Last length received through MAXVALUE_HANDLER; the seek bar's max is this value divided by
     * 1000.
     */
    int maxTime=0;
    SongAdapter customAdapter;
    String dirName;
    int count;
    int index;
    EditText searchBox;
    static Context context;
    /**
     * Rows shown by this screen, rebuilt from the static Final lists in each onCreate.
     */
    public static ArrayList<Audiodata> audioList=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songlist);
        songlist=(ListView)findViewById(R.id.listView);
        ActionBar ab=getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        songImg=(ImageView)findViewById(R.id.songimg);
        playImg=(ImageView)findViewById(R.id.playimg);
        backImg=(ImageView)findViewById(R.id.backimg);
        nextImg=(ImageView)findViewById(R.id.nextimg);
        stopImg=(ImageView)findViewById(R.id.stopimg);
        seekBar=(SeekBar)findViewById(R.id.seekBar);
        songlbl=(TextView)findViewById(R.id.lblsong);
        lblStart=(TextView)findViewById(R.id.lblstart);
        lblStop=(TextView)findViewById(R.id.lblstop);
        searchBox=(EditText)findViewById(R.id.inputSearch);
        // The now-playing frame, held in the static MediaData.frame, starts hidden; updateUI shows
        // it, and the stop button and onResume hide it again.
        MediaData.frame=(RelativeLayout)findViewById(R.id.frame);
        MediaData.frame.setVisibility(View.INVISIBLE);
        // Keeps the keyboard closed on entry, and pans the window instead of resizing it when the
        // search box opens the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The Final lists are static and still hold the previous folder's songs, so they are
        // emptied before this folder's songs are added; without this, rows of two folders would
        // pile up.
        if(songNameFinal.size()>0)
        {
            songNameFinal.clear();
            songPathFinal.clear();
        }
        albumidfinal.clear();
        final Intent intent=getIntent();
        dirName=intent.getStringExtra("dirname");
        songName=intent.getStringArrayListExtra("songname");
        dirName1=intent.getStringArrayListExtra("dirname1");
        songPath=intent.getStringArrayListExtra("songpath");
        albumid=intent.getIntegerArrayListExtra("albumid");
        count=intent.getIntExtra("count",0);
        ab.setTitle(dirName);
        // Names and album ids are kept where the folder extra matches dirName, and paths where the
        // file's parent folder name matches. For example, "/sdcard/Music/a.mp3" has parent
        // "/sdcard/Music", and the text after its last "/" is "Music". The two tests are separate,
        // so both must pick the same songs in the same order for audioDatalist to pair them.
        for(int i=0;i<songName.size();i++)
        {
            if(dirName.equals(dirName1.get(i)))
            {
                songNameFinal.add(songName.get(i));
                albumidfinal.add(Long.valueOf(albumid.get(i)));
            }
            File f=new File(songPath.get(i));
            String dir =f.getParent();
            if(dirName.equals((dir.substring(dir.lastIndexOf("/")+1))))
            {
                songPathFinal.add(songPath.get(i));
            }
        }
        // The adapter keeps this list as its audiolist, which songDataList() later reads.
        audioList= audioDatalist(getApplicationContext());
        customAdapter=new SongAdapter(getApplicationContext(), audioList);
        songlist.setAdapter(customAdapter);
        songlist.setFastScrollEnabled(true);
        registerForContextMenu(songlist);
        songlist.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                index = position;
                Log.d("TAG","TAG Tapped INOUT(IN)");
                // Closes the keyboard that the search box may have opened.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                // SONG_NUMBER is a position in the adapter's current, possibly filtered, rows, and
                // SONGS_LIST below is built from those same rows, so the two agree.
                MediaConstants.SONG_PAUSED = false;
                MediaConstants.SONG_NUMBER = position;
                // On both paths the list is set before the service is started or signalled.
                boolean isServiceRunning = UtilData.isServiceRunning(SongService.class.getName(), getApplicationContext());
                if (!isServiceRunning) {
                    MediaConstants.SONGS_LIST = customAdapter.songDataList(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), SongService.class);
                    startService(i);
                } else {
                    MediaConstants.SONGS_LIST = customAdapter.songDataList(getApplicationContext());
                    // notify the song change handler
                    MediaConstants.SONG_CHANGE_HANDLER.sendMessage(MediaConstants.SONG_CHANGE_HANDLER.obtainMessage());

                }
                // Clearing the box fires onTextChanged, which refilters with empty text and shows
                // the full list again; SONGS_LIST keeps the copy made above, so the playing index
                // stays valid.
                searchBox.setText("");
                // updateUI reads the song just chosen from SONGS_LIST, and changeButton shows the
                // pause icon because SONG_PAUSED is now false.
                updateUI();
                changeButton();
                Log.d("TAG","TAG Tapped INOUT(OUT)");
            }
        });
        playImg.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag before the call picks play or pause; the icon is the one changeButton
                // shows for the state that follows.
                if (MediaConstants.SONG_PAUSED)
                {
                    playImg.setImageResource(R.drawable.pause);
                    Controls.playControl(getApplicationContext());
                } else
                {
                    playImg.setImageResource(R.drawable.play);
                    Controls.pauseControl(getApplicationContext());
                }
            }
        });
        nextImg.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.nextControl(getApplicationContext());
            }
        });
        backImg.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.previousControl(getApplicationContext());
            }
        });
        stopImg.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the service hides the frame here at once.
                Intent i = new Intent(getApplicationContext(), SongService.class);
                stopService(i);
                MediaData.frame.setVisibility(View.INVISIBLE);
            }
        });
        songImg.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent i=new Intent(SongActivity.this,AudioActivity.class);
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
                // Only drags by the user seek. Calls to setProgress from PROGRESSBAR_HANDLER also
                // land here, with fromUser false, and would otherwise send a seek on every
                // progress update. progress is on the bar's scale of maxTime/1000.
                if (fromUser) {
                    MediaConstants.SEEKTIME = progress;
                    MediaConstants.SEEK_HANDLER.sendMessage(MediaConstants.SEEK_HANDLER.obtainMessage());
                }
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                customAdapter.getFilter().filter(s);

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Builds one Audiodata per entry of songNameFinal, pairing name, path and album id by index;
     * songPathFinal and albumidfinal must have at least as many entries. Empty Final lists give an
     * empty result.
     */
    public static ArrayList<Audiodata> audioDatalist(Context context)
    {
        ArrayList<Audiodata> audioDatalist=new ArrayList<>();
        for (int i=0;i<songNameFinal.size();i++){
            Audiodata data=new Audiodata(songNameFinal.get(i),songPathFinal.get(i),albumidfinal.get(i));

            data.setAudioName(songNameFinal.get(i));
            data.setAudioPath(songPathFinal.get(i));
            data.setAudioId(albumidfinal.get(i));
            audioDatalist.add(data);
        }
        return audioDatalist;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The handlers are made again on each resume so that they point at this instance's views.
        // The no-argument Handler binds to the looper of the thread it is made on, here the main
        // thread.
        MediaConstants.MAXVALUE_HANDLER = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be an Integer; for example, 215000 gives a bar running from 0 to
                // 215.
                maxTime = (int) msg.obj;
                seekBar.setMax(maxTime / 1000);
            }
        };
        // Any exception thrown in this block is dropped silently.
        try
        {
            boolean isServiceRunning = UtilData.isServiceRunning(SongService.class.getName(), getApplicationContext());
            // With the service running, the frame shows the current song; otherwise it is hidden.
            if (isServiceRunning)
            {
                updateUI();
            }else
            {
                MediaData.frame.setVisibility(View.INVISIBLE);
            }
            changeButton();
            MediaConstants.PROGRESSBAR_HANDLER = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // obj must be an Integer[] of at least three: start time and end time, both
                    // formatted by UtilData.getDuration, then the bar's progress.
                    Integer[] i = (Integer[]) msg.obj;
                    lblStart.setText(UtilData.getDuration(i[0]));
                    lblStop.setText(UtilData.getDuration(i[1]));
                    seekBar.setProgress(i[2]);
                }
            };
        }catch (Exception g)
        {}
        // Lets a message redraw the song frame and the play button together through changeUI.
        MediaConstants.CHANGEUI_HANDLER = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                changeUI();
            }
        };

    }
    /**
     * Shows the SONG_NUMBER entry of SONGS_LIST: its title, then its embedded cover decoded to a
     * Bitmap, or the bgfrm image when the file has none, then makes the frame visible. Any
     * failure, such as an empty list, a bad index or an unreadable file, is dropped and stops the
     * update at that point.
     */
    public static void updateUI()
    {
        try {
            MediaData data = MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(data.getPath());
            songlbl.setText(data.getTitle());
            byte[] artBytes = mmr.getEmbeddedPicture();
            mmr.release();
            if (artBytes != null)
            {
                BitmapFactory.Options options =new BitmapFactory.Options();
                options.inPurgeable = true;
                Bitmap bm = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length,options);
                songImg.setImageBitmap(bm);
            }
            else {
                songImg.setImageResource(R.drawable.bgfrm);
            }
            MediaData.frame.setVisibility(View.VISIBLE);
        } catch (Exception g) {
        }
    }

    /**
     * The icon shows the action a tap will take: play while paused, pause while playing.
     */
    public static void changeButton() {
        if (MediaConstants.SONG_PAUSED) {
            playImg.setImageResource(R.drawable.play);
        } else {
            playImg.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Redraws both the frame and the button; CHANGEUI_HANDLER calls this.
     */
    public static void changeUI()
    {
        updateUI();
        changeButton();
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the song list gets the song context menu; it is the one view registered in
        // onCreate.
        if (v.getId()==R.id.listView)
        {
            MenuInflater inflater =getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // info.position is the long-pressed row of the adapter's list, which may be filtered by
        // the search box.
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId())
        {
            case R.id.add:
                // The path and the album id go into two UtilData lists in the same step, one entry
                // each.
                UtilData.playlistSong.add(customAdapter.audiolist.get(info.position).getAudioPath());
                UtilData.playlistSong1.add(customAdapter.audiolist.get(info.position).getAudioId());
                Toast.makeText(getApplicationContext(),"Song Added to PlayList",Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The shared menu1 has audio, grid and list entries that this screen hides.
        getMenuInflater().inflate(R.menu.menu1,menu);
        MenuItem audio=menu.findItem(R.id.audio);
        audio.setVisible(false);
        MenuItem grid=menu.findItem(R.id.grid);
        grid.setVisible(false);
        MenuItem list=menu.findItem(R.id.list);
        list.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();
        if(id==R.id.page)
        {
            Intent intent=new Intent(getApplicationContext(),PlayList.class);
            startActivity(intent);
        }
        if(id==R.id.video)
        {
            Intent intent=new Intent(getApplicationContext(),com.zalrinix.user.Audio.video.MainActivity.class);
            // SINGLE_TOP reuses the video screen if it is already at the top of the task instead
            // of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


}
