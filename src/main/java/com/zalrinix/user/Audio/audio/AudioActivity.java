/*
 * Shows the now-playing screen for audio that another component plays, and passes the user's taps
 * on to the static methods in Controls. Playback state lives in shared static fields of
 * MediaConstants (shuffle, repeat, paused flag, song list and index, seek time), which this screen
 * both reads and toggles. The screen gets updates by installing Handlers into MediaConstants in
 * onResume: a track length, periodic progress arrays, and a redraw signal that runs changeUI. The
 * views and the activity itself are held in static fields so that updateUI, changeButton and the
 * broadcast receiver can reach them without an instance.
 */
package com.zalrinix.user.Audio.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.control.Controls;
import com.zalrinix.user.Audio.control.MediaConstants;
import com.zalrinix.user.Audio.control.MediaData;
import com.zalrinix.user.Audio.control.UtilData;

public class AudioActivity extends AppCompatActivity {
    SeekBar seekBar;
    /**
     * Set true between onStart and onStop; NotificationBroadcast reads it to decide whether the
     * screen must be finished.
     */
    static boolean activityActive;
    static TextView lblCounter;
    /**
     * Length of the current track in milliseconds, as last delivered to MAXVALUE_HANDLER.
     */
    int maxTime=0;
    static TextView lblVolume;
    static ImageView playImg,repeatImg;
    static ImageView shuffleImg;
    static ImageView nextImg,backImg;
    static ImageView volumeImg,bgImg;
    static TextView lblMax;
    static TextView lblsongname;
    static TextView lblStart;
    /**
     * Stored so that code outside the activity, such as NotificationBroadcast, can call finish on
     * the screen.
     */
    static Activity audioActivity;

    SeekBar seekBarSound;
    AudioManager audioManager;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplay);

        audioActivity=this;
        playImg=(ImageView)findViewById(R.id.playimg);
        nextImg=(ImageView)findViewById(R.id.nextimg);
        backImg=(ImageView)findViewById(R.id.backimg);
        volumeImg=(ImageView)findViewById(R.id.soundimg);
        bgImg=(ImageView)findViewById(R.id.imageView);
        shuffleImg=(ImageView)findViewById(R.id.shuffleimg);
        repeatImg=(ImageView)findViewById(R.id.repeatimg);
        lblStart=(TextView)findViewById(R.id.lblstart);
        lblMax=(TextView)findViewById(R.id.lblmax);
        lblsongname=(TextView)findViewById(R.id.songname);
        seekBar=(SeekBar)findViewById(R.id.seekBar);
        seekBarSound=(SeekBar)findViewById(R.id.seekBarsound);
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Shuffle and repeat only flip the shared flags in MediaConstants and swap the icon; the
        // code that picks the next track reads those flags.
        shuffleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MediaConstants.SHUFFLE){
                    MediaConstants.SHUFFLE=false;
                    shuffleImg.setImageResource(R.drawable.shuffle_close);
                    Toast.makeText(getApplicationContext(),"Shuffle Off",Toast.LENGTH_SHORT).show();
                }else{
                    MediaConstants.SHUFFLE=true;
                    shuffleImg.setImageResource(R.drawable.shuffle);
                    Toast.makeText(getApplicationContext(),"Shuffle On",Toast.LENGTH_SHORT).show();
                }
            }
        });
        repeatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MediaConstants.REPEATE){
                    MediaConstants.REPEATE=false;
                    repeatImg.setImageResource(R.drawable.repeat_close);
                    Toast.makeText(getApplicationContext(),"Repeat Off",Toast.LENGTH_SHORT).show();
                }
                else{
                    MediaConstants.REPEATE=true;
                    repeatImg.setImageResource(R.drawable.repeat);
                    Toast.makeText(getApplicationContext(),"Repeat On",Toast.LENGTH_SHORT).show();
                }
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is set to pause before the control call, so the button shows the
                // playing state straight after a skip.
                playImg.setImageResource(R.drawable.pause);
                Controls.previousControl(getApplicationContext());
            }
        });
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The paused flag decides both the icon and the action: when paused, the icon
                // becomes pause and playback resumes, and otherwise the reverse.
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
            public void onClick(View view) {
                playImg.setImageResource(R.drawable.pause);
                Controls.nextControl(getApplicationContext());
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

                // Only drags by the user become seeks; progress set by PROGRESSBAR_HANDLER also
                // fires this callback and would otherwise send a seek on every tick. SEEKTIME is
                // in the bar's unit, which is seconds.
                if (fromUser) {
                    MediaConstants.SEEKTIME = progress;
                    MediaConstants.SEEK_HANDLER.sendMessage(MediaConstants.SEEK_HANDLER.obtainMessage());
                }
            }
        });

        // The volume bar maps one step to one music-stream volume index, so it starts at the
        // stream's range and current level.
        seekBarSound.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarSound.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        seekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(i<1){
                    volumeImg.setImageResource(R.drawable.mute);
                }
                else{
                    volumeImg.setImageResource(R.drawable.sound);
                }
                // The volume is applied here for both user drags and programmatic setProgress
                // calls, so the click handler and the volume keys route through the bar to change
                // the volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between silence and level 8. The following setProgress fires the
                // listener above whenever the level changes, and that listener sets the icon from
                // the new level and applies the volume again.
                if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)<1 ){
                    volumeImg.setImageResource(R.drawable.mute);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,8, 0);
                    seekBarSound.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                else{
                    volumeImg.setImageResource(R.drawable.sound);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    seekBarSound.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }
        });
        // Sends an empty message to the shared MAXVALUE1_HANDLER once all views and listeners are
        // in place.
        Message msg=MediaConstants.MAXVALUE1_HANDLER.obtainMessage();
        MediaConstants.MAXVALUE1_HANDLER.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handlers are installed again on every resume so that they point at this instance's
        // views. msg.obj is the track length in ms, and the bar counts seconds: for example,
        // 245000 gives a maximum of 245.
        MediaConstants.MAXVALUE_HANDLER=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                maxTime=(Integer)msg.obj;
                seekBar.setMax(maxTime / 1000);
            }
        };
        try
        {

            // The title and artwork are loaded only while SongService is running, because without
            // it the shared song index may not refer to anything being played.
            boolean isServiceRunning=UtilData.isServiceRunning(SongService.class.getName(),getApplicationContext());

            if(isServiceRunning){
                updateUI();
            }
            changeButton();

            MediaConstants.PROGRESSBAR_HANDLER=new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Expects a three-element array: elapsed and total time, formatted as text by
                    // UtilData.getDuration, and the bar position, which must be in the same
                    // seconds unit as the maximum.
                    Integer[ ] i=(Integer[ ])msg.obj;
                    lblStart.setText(UtilData.getDuration(i[0]));
                    lblMax.setText(UtilData.getDuration(i[1]));
                    seekBar.setProgress(i[2]);
                }
            };
        }catch(Exception e){}
        MediaConstants.CHANGEUI_HANDLER=new Handler(){
            @Override
            public void handleMessage(Message msg){
                changeUI();
            }
        };
    }

    /**
     * Looks up the track at SONG_NUMBER, shows its title and reads any embedded picture from the
     * file. Any failure, such as an index outside the list or a path the retriever can't open, is
     * swallowed; the title may already have changed by then.
     */
    public static void updateUI() {
        try{
            MediaData track = MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER);

            lblsongname.setText(track.getTitle());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(track.getPath());
            byte[] artBytes = mmr.getEmbeddedPicture();
            // The retriever is released as soon as the bytes are copied out, before the slower
            // decode.
            mmr.release();
            if (artBytes != null)  {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable=true;
                Bitmap songImage = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length,options);
                // The artwork is scaled to a fixed 250×157 whatever its size. Files with no
                // embedded picture get the bundled background instead.
                songImage=Bitmap.createScaledBitmap(songImage, 250, 157, true);
                bgImg.setImageBitmap(songImage);
            }
            else
            {
                bgImg.setImageResource(R.drawable.bgfrm);
            }
        }catch (Exception e){}
    }
    /**
     * The icon shows the action a tap will take: play while paused, pause while playing.
     */
    public static void changeButton(){
        if(MediaConstants.SONG_PAUSED){
            playImg.setImageResource(R.drawable.play);
        }else{
            playImg.setImageResource(R.drawable.pause);
        }
    }
    /**
     * This is the whole redraw that runs when CHANGEUI_HANDLER gets a message, for example after
     * the track changes.
     */
    public static void changeUI(){
        updateUI();
        changeButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Volume keys are consumed, with a return of true, and turned into one step on the volume
        // bar, whose listener sets the stream volume. setProgress clamps to the bar's range, so a
        // press at 0 or at the maximum changes nothing.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int temp=seekBarSound.getProgress();
            seekBarSound.setProgress(temp+1);
            if(temp>1){
                volumeImg.setImageResource(R.drawable.sound);
            }
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int temp=seekBarSound.getProgress();
            seekBarSound.setProgress(temp-1);
            if(temp<1){
                volumeImg.setImageResource(R.drawable.mute);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    public void onStart()
    {
        super.onStart();
        activityActive=true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        activityActive=false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu1, menu);
        // The menu is shared with other screens; the audio, grid and list entries are hidden here.
        MenuItem audio=menu.findItem(R.id.audio);
        audio.setVisible(false);
        MenuItem grid=menu.findItem(R.id.grid);
        grid.setVisible(false);
        MenuItem list=menu.findItem(R.id.list);
        list.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.page) {
            Intent intent=new Intent(getApplicationContext(),PlayList.class);
            startActivity(intent);
        }
        if (id == R.id.video) {
            Intent intent=new Intent(getApplicationContext(),com.zalrinix.user.Audio.video.MainActivity.class);
            // SINGLE_TOP reuses the video screen if it is already on top of the stack instead of
            // stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
