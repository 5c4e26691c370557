/*
 * Plays a list of local video files from the launching intent, moving through them by index with
 * wrap-around on next, back, horizontal fling and playback completion. Each move goes through
 * videoplay, which sets the path on the VideoView and, once prepared, sizes the seek bar in whole
 * seconds and starts a loop that keeps the position text and bar current. Vertical drags change
 * media volume on the right half of the screen and system brightness on the left, shown in an
 * indicator that hides when the finger lifts. A screenshot grabs the frame at the paused position,
 * saves it as PNG and offers it for sharing, while a ten-second timer, restarted by every
 * interaction, hides the overlay controls.
 */
package com.zalrinix.user.Audio.video;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalrinix.user.Audio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own GestureDetector listener; only onScroll and onFling do work, and the other
 * callbacks return false or do nothing.
 */
public class VideoFilePlay extends AppCompatActivity implements GestureDetector.OnGestureListener {
    VideoView videoView;
    ImageView btnBack, btnNext, imgPlay, imgPause, screenShotimg, ImgTakeshot, shareImg, imgClose, screenRotation, actionIcon;
    SeekBar seekBar;
    LinearLayout frame, controlFrame;
    RelativeLayout mainLayout;
    TextView txtCurrentTime, txtMaxTime, actionTextView;
    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<Integer> videoDurations = new ArrayList<>();
    MyCountDownTimer countDownTimer;
    GestureDetector gestureDetector;
    /**
     * Idle time in ms before MyCountDownTimer hides the overlay; its ticks every interval (1000
     * ms) do nothing.
     */
    long startTime = 10000;
    AudioManager audioManager;
    ContentResolver contentResolver;
    Context context;
    /**
     * volumeprogress is the next level a vertical drag applies, brightnessprogress the current 0
     * to 255 system brightness, index the position in videoPaths, and pauseTime the playback
     * position in ms where play resumes.
     */
    int volumeprogress, brightnessprogress, index, pauseTime;
    long interval = 1000;
    /**
     * The last saved screenshot, sent by the share button, which only becomes visible after a shot
     * has been written.
     */
    File fileshare;
    Uri videouri;
    MediaMetadataRetriever mediaMetadataRetriever;
    Bitmap bmFrame;
    String videoPath;
    private static final int SLIDE_THRESHOLD = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        setTitle("Video Player");
        videoView = (VideoView) findViewById(R.id.videoView1);
        btnNext = (ImageView) findViewById(R.id.forwardbtn);
        btnBack = (ImageView) findViewById(R.id.backbtn);
        screenRotation = (ImageView) findViewById(R.id.screenRotation);
        screenShotimg = (ImageView) findViewById(R.id.screenShot);
        shareImg = (ImageView) findViewById(R.id.imgShare);
        ImgTakeshot = (ImageView) findViewById(R.id.imgScreenshot);
        imgClose = (ImageView) findViewById(R.id.close);
        imgPlay = (ImageView) findViewById(R.id.playbtn);
        imgPause = (ImageView) findViewById(R.id.pausebtn);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        controlFrame = (LinearLayout) findViewById(R.id.ControlFrame);
        actionIcon = (ImageView) findViewById(R.id.actionicon);
        actionTextView = (TextView) findViewById(R.id.actiontextView);
        txtCurrentTime = (TextView) findViewById(R.id.currenttime);
        txtMaxTime = (TextView) findViewById(R.id.maxtime);
        frame = (LinearLayout) findViewById(R.id.frame);
        mainLayout = (RelativeLayout) findViewById(R.id.mainlLayout);
        gestureDetector = new GestureDetector(this, this);
        mediaMetadataRetriever = new MediaMetadataRetriever();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        shareImg.setVisibility(View.GONE);
        imgClose.setVisibility(View.GONE);
        ImgTakeshot.setVisibility(View.GONE);
        context = getApplicationContext();
        contentResolver = getContentResolver();
        Intent intent = getIntent();
        // The caller must send a non-empty "songpath" list and an "index" inside it;
        // videoPaths.get(index) is read right away.
        index = intent.getIntExtra("index", 0);
        videoDurations = intent.getIntegerArrayListExtra("songDuration");
        videoPaths = intent.getStringArrayListExtra("songpath");
        videoPath = videoPaths.get(index);
        videoplay(videoPath);
        // Created after the first videoplay call; onUserInteraction restarts it, so the overlay
        // hides 10 s after the last interaction.
        countDownTimer = new VideoFilePlay.MyCountDownTimer(startTime, interval);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps to the start: with three paths and index 2, next gives 3, which equals the
                // size, so index becomes 0.
                index = index + 1;
                if (index == videoPaths.size()) {
                    index = 0;
                }
                videoPath = videoPaths.get(index);
                videoplay(videoPath);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play previous video
                index = index - 1;
                // Wraps to the end: from index 0 the value becomes -1, so with three paths it is
                // reset to 2.
                if (index < 0) {
                    index = videoPaths.size() - 1;
                }
                videoPath = videoPaths.get(index);
                videoplay(videoPath);
            }
        });
        screenShotimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The control frame is hidden before the grab; takeScreenShot then pauses playback
                // and swaps the pause button for play.
                frame.setVisibility(View.GONE);
                takeScreenShot();
            }
        });
        screenRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                // getOrientation reports the display rotation; 0 is the natural rotation and
                // requests landscape, and any other rotation requests portrait.
                int rotation = display.getOrientation();
                if (rotation == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Shares the file from the latest takeScreenShot as a PNG stream; a failure to
                    // start the target activity is only printed.
                    Uri uri = Uri.fromFile(fileshare);
                    shareintent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareintent.setType("image/png");
                    startActivity(shareintent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the screenshot preview with its share and close buttons; the saved file is
                // left in place.
                ImgTakeshot.setVisibility(View.GONE);
                shareImg.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
            }
        });

        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from the position in ms stored by pause or by a screenshot.
                videoView.seekTo(pauseTime);
                videoView.start();
                imgPlay.setVisibility(View.GONE);
                imgPause.setVisibility(View.VISIBLE);
            }

        });
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before pausing so play and the screenshot start from the same point; the
                // overlay frame is shown as well.
                pauseTime = videoView.getCurrentPosition();
                videoView.pause();
                imgPlay.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.GONE);
                frame.setVisibility(View.VISIBLE);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                if (fromuser) {
                    // Bar units are seconds (see setMax in videoplay), so progress 30 seeks to
                    // 30,000 ms; updates from the polling loop arrive with fromuser false and do
                    // not seek.
                    videoView.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // to get current value of media volume using audio manager
        volumeprogress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If the brightness setting is not found, brightnessprogress stays 0 and only the error is
        // logged.
        try {
            brightnessprogress = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }
    }

    public void takeScreenShot() {
        // The retriever reads the file apart from the VideoView, so it is pointed at the current
        // path on each call.
        mediaMetadataRetriever.setDataSource(videoPath);
        Date now = new Date();
        imgPause.setVisibility(View.GONE);
        imgPlay.setVisibility(View.VISIBLE);
        videoView.pause();
        ImgTakeshot.setVisibility(View.VISIBLE);
        pauseTime = videoView.getCurrentPosition();
        // getFrameAtTime takes microseconds, so 12,345 ms becomes 12,345,000; the long literal
        // keeps the product from overflowing int past about 35.8 minutes.
        bmFrame = mediaMetadataRetriever.getFrameAtTime(pauseTime * 1000L);      //Get Frame of Video
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenShot";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name embeds Date.toString of the capture time so each shot gets its own file, and
        // the file is kept in fileshare for the share button.
        File file = new File(path, "screenshot" + now + ".png");
        fileshare = file;
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // setShot runs only after a successful write; on any exception the share and close
            // buttons stay hidden and the error is only printed.
            bmFrame.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            Toast.makeText(this, "SreenShot Saved ", Toast.LENGTH_LONG).show();

            setShot(bmFrame);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the share and close buttons and puts the captured frame into the preview that
     * takeScreenShot made visible.
     */
    public void setShot(Bitmap bm) {
        shareImg.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.VISIBLE);
        ImgTakeshot.setImageBitmap(bm);
    }

    public void videoplay(String filepath) {

        // Parses the bare path into a Uri with no scheme; a new Uri object is made on every call,
        // which the polling loop compares by reference to notice a change of video.
        videouri = Uri.parse((new File(filepath)).toString());
        videoView.setVideoURI(videouri);
        videoView.requestFocus();
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int maxtime = videoView.getDuration();
                // Splits ms into whole minutes and leftover seconds: 95,500 ms gives 1 min and 95
                // - 60 = 35 sec.
                txtMaxTime.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(maxtime),
                        TimeUnit.MILLISECONDS.toSeconds(maxtime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(maxtime))

                ));
                // The bar counts whole seconds, so 95,500 ms gives a max of 95.
                seekBar.setMax(maxtime / 1000);
                final int finalDur = videoView.getDuration();
                // A background loop reports the position every 500 ms. The view updates are posted
                // to the UI thread, and the loop ends once the position reaches the duration
                // captured here, another video is set or the screen finishes.
                final Uri playing = videouri;
                new Thread(new Runnable() {
                    // Written and read inside the posted UI-thread runnable only, carrying the
                    // position between its text and bar updates.
                    int time;

                    @Override
                    public void run() {
                        do {
                            txtCurrentTime.post(new Runnable() {

                                @Override
                                public void run() {
                                    time = videoView.getCurrentPosition();
                                    txtCurrentTime.setText(String.format("%d min, %d sec",
                                            TimeUnit.MILLISECONDS.toMinutes(time),
                                            TimeUnit.MILLISECONDS.toSeconds(time) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))

                                    ));
                                    seekBar.setProgress(time / 1000);
                                }
                            });
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (videoView.getCurrentPosition() < finalDur && playing == videouri && !isFinishing());
                    }

                }).start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Same wrap-around as the next button, so after the last video playback continues
                // at index 0.
                index = index + 1;
                if (index == videoPaths.size()) {
                    index = 0;
                }
                videoPath = videoPaths.get(index);
                videoplay(videoPath);
            }

        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and the list does not auto-advance from that file.
                Toast.makeText(getApplicationContext(), "can't play this video", Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch shows the overlay and screenshot button; the volume and brightness indicator
        // is hidden on ACTION_UP, so it shows only during a drag.
        frame.setVisibility(View.VISIBLE);
        screenRotation.setVisibility(View.VISIBLE);
        if (event.getAction() == MotionEvent.ACTION_UP)
            controlFrame.setVisibility(View.GONE);
        screenShotimg.setVisibility(View.VISIBLE);
        // Passing the event on lets onScroll and onFling see the drag.
        return gestureDetector.onTouchEvent(event);

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {

        // Distances are measured from the drag's first event, not from the previous step, so once
        // a drag passes 100 px every further scroll callback steps the level again.
        float screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        try {
            float distanceY = motionEvent2.getY() - motionEvent1.getY();
            float distanceX = motionEvent2.getX() - motionEvent1.getX();
            if (Math.abs(distanceX) > Math.abs(distanceY)) {   //Horizontal Swipe
                if (Math.abs(distanceX) > SLIDE_THRESHOLD && distanceX > 0) {
                }
            } else {                  //Vertical Swipe
                if (Math.abs(distanceY) > SLIDE_THRESHOLD) {
                    if (distanceY > 0) {
                        //Top to Bottom Swipe
                        //Volume Down
                        //Brightness Down
                        controlFrame.setVisibility(View.VISIBLE);
                        // A 20 px middle band does nothing: with a 1080 px width, raw x above 550
                        // changes volume and below 530 changes brightness.
                        if (motionEvent1.getRawX() > (screenWidth / 2 + 10)) {
                            if (volumeprogress >= 0) {
                                // The stored level is applied first and then stepped: from 8 the
                                // callback sets volume 8, shows "Volume : 8" and leaves 7 for the
                                // next callback; flag 0 shows no system volume UI.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        volumeprogress,
                                        0);
                                actionIcon.setImageResource(R.drawable.volumeicon);
                                actionTextView.setText("Volume : " + (volumeprogress));
                                volumeprogress = volumeprogress - 1;
                            }

                        } else if (motionEvent1.getRawX() < (screenWidth / 2 - 10)) {
                            if (brightnessprogress > 0) {
                                // Brightness moves in steps of 17, clamped at 0: 255 becomes 238,
                                // shown as 238 / 17 = 14.
                                brightnessprogress = Math.max(brightnessprogress - 17, 0);
                                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightnessprogress);
                                actionIcon.setImageResource(R.drawable.brightnessicon);
                                actionTextView.setText("Brightness : " + (brightnessprogress / 17));
                            }
                            Log.e("bright", " " + brightnessprogress);
                        }
                    } else {
                        //Bottom to Top Swipe
                        //Volume Up
                        //Brightness Up
                        controlFrame.setVisibility(View.VISIBLE);
                        if (motionEvent1.getRawX() > (screenWidth / 2 + 10)) {
                            // Mirror of the downward branch: the current level is applied, then
                            // raised by one for the next callback.
                            if (volumeprogress <= 15) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        volumeprogress,
                                        0);
                                actionIcon.setImageResource(R.drawable.volumeicon);
                                actionTextView.setText("Volume : " + (volumeprogress));
                                volumeprogress = volumeprogress + 1;
                            }

                        } else if (motionEvent1.getRawX() < (screenWidth / 2 - 10)) {
                            if (brightnessprogress < 255) {
                                // Clamped at 255, the top of the brightness range, so 250 becomes
                                // 255 and shows 15.
                                brightnessprogress = Math.min(brightnessprogress + 17, 255);
                                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightnessprogress);
                                actionIcon.setImageResource(R.drawable.brightnessicon);

                            }
                            // Unlike the downward branch, the text is refreshed even when
                            // brightness is already at 255.
                            actionTextView.setText("Brightness : " + (brightnessprogress / 17));
                            Log.e("bright", " " + brightnessprogress);
                        }
                    }

                }
            }
        } catch (Exception exc) {
        }
        // Returning false leaves the scroll unconsumed; the work above is done as side effects
        // only.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Vertical checks come first, so a fling that moves more than 50 px up or down never
        // changes video even if it also moves sideways.
        int SWIPE_THRESHOLD = 50;
        boolean result = true;
        if (motionEvent.getY() - motionEvent1.getY() > SWIPE_THRESHOLD) {
            result = false;

            //Bottom to Top
        } else if (motionEvent1.getY() - motionEvent.getY() > SWIPE_THRESHOLD) {
            result = false;
            //Top to Bottom
        } else if (motionEvent.getX() - motionEvent1.getX() > SWIPE_THRESHOLD) {
            // Right to left means previous, with the same wrap from 0 to the last index as the
            // back button.
            result = false;
            // Right to Left
            index = index - 1;
            if (index < 0) {
                index = videoPaths.size() - 1;
            }

            videoPath = videoPaths.get(index);
            videoplay(videoPath);
        } else if (motionEvent1.getX() - motionEvent.getX() > SWIPE_THRESHOLD) {
            // Left to right advances with wrap to 0; result stays true only when no direction
            // passed the 50 px threshold.
            result = false;
            index = index + 1;
            if (index == videoPaths.size()) {
                index = 0;
            }

            videoPath = videoPaths.get(index);
            videoplay(videoPath);
        }
        return result;
    }

    /**
     * Fires once, startTime after its last start, and hides the rotation and screenshot buttons
     * and the overlay frame; each restart in onUserInteraction pushes that back.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            screenRotation.setVisibility(View.GONE);
            screenShotimg.setVisibility(View.GONE);
            frame.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long l) {

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Reuses the shared menu resource and hides its video and page items, leaving the audio
        // item handled below.
        getMenuInflater().inflate(R.menu.menu1, menu);
        MenuItem video = menu.findItem(R.id.video);
        video.setVisible(false);
        MenuItem page = menu.findItem(R.id.page);
        page.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.audio) {
            Intent i = new Intent(getApplicationContext(), com.zalrinix.user.Audio.audio.MainActivity.class);
            // SINGLE_TOP reuses the audio screen if it is already at the top of the task instead
            // of stacking another copy.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Cancel then start resets the countdown to the full 10 s on every key, touch or trackball
        // event.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onStop() {
        // The player is closed whenever it leaves the screen. The timer is cancelled so onFinish
        // cannot run against a finished activity, and the frame retriever is released.
        finish();
        super.onStop();
        countDownTimer.cancel();
        try {
            // A failure to release is ignored because the activity is finishing at this point.
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }
    }

}
