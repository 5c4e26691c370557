/*
 * Robolectric tests of the video part. The video MainActivity lists folders in a RecyclerView as a
 * list or a grid, spaced by GridSpacingItemDecoration, and asks for storage access before listing.
 * VideoList lists a folder's videos and stops any music. VideoFilePlay plays a path list starting
 * at an index, with seeking, next and back, flings, scroll gestures for volume and brightness,
 * screenshots, rotation and controls that hide themselves. Every RecyclerView is laid out by hand
 * before its view holders are read, and started screens are rebuilt from the intents that were
 * recorded.
 */
package com.zalrinix.user.Audio.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zalrinix.user.Audio.Host;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.audio.Utility;
import com.zalrinix.user.Audio.control.MediaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12, J13, J14: the video folders, a folder's videos and the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * A and B share the Movies folder and C is alone in Clips. setUp gives them durations of
     * 60000, 90000 and 30000 ms.
     */
    static final String A = "/sdcard/Movies/a.mp4";
    static final String B = "/sdcard/Movies/b.mp4";
    static final String C = "/sdcard/Clips/c.mp4";

    @Before
    public void setUp() {
        Host.reset();
        // Storage access is granted before videos are added so each test starts with the folders
        // readable, unless the test denies it again.
        Host.grantStorage();
        Host.addVideo(A, "Movies", 60000);
        Host.addVideo(B, "Movies", 90000);
        Host.addVideo(C, "Clips", 30000);
    }

    @Test
    public void listsTheFoldersInAListOrAGrid() {
        MainActivity videos = Robolectric.setupActivity(MainActivity.class);
        RecyclerView folders = (RecyclerView) videos.findViewById(R.id.recyclerView);
        layout(folders);
        assertEquals(2, folders.getAdapter().getItemCount());
        // Folders are listed Clips then Movies. In list mode, linearLayout1 of each row is hidden.
        assertEquals("Clips", folder(folders, 0).name.getText().toString());
        assertEquals("1 Videos", folder(folders, 0).number.getText().toString());
        assertEquals("2 Videos", folder(folders, 1).number.getText().toString());
        assertEquals(View.GONE, folder(folders, 0).linearLayout1.getVisibility());

        // Choosing grid swaps in a GridLayoutManager and hides linearLayout. The menu then offers
        // list and hides grid.
        shadowOf(videos).clickMenuItem(R.id.grid);
        layout(folders);
        assertTrue(folders.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(View.GONE, folder(folders, 0).linearLayout.getVisibility());
        assertEquals("Movies", folder(folders, 1).name.getText().toString());
        assertTrue(videos.list.isVisible() && !videos.grid.isVisible());
        // two columns 30 px apart and from the edges
        assertOffsets(folders, 0, 30, 15, 30);
        assertOffsets(folders, 1, 15, 30, 30);

        shadowOf(videos).clickMenuItem(R.id.list);
        // Choosing list restores a plain LinearLayoutManager and swaps the two menu items back.
        assertTrue(folders.getLayoutManager() instanceof LinearLayoutManager
                && !(folders.getLayoutManager() instanceof GridLayoutManager));
        assertTrue(videos.grid.isVisible() && !videos.list.isVisible());
    }

    @Test
    public void asksForStorageAndListsTheFoldersOnceGranted() {
        shadowOf(Host.app()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With storage denied, the folder adapter is present but empty.
        assertEquals(0, ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Host.grantStorage();
        // The grant is passed in with the request code from Utility. After idling, both folders
        // are listed.
        controller.get().onRequestPermissionsResult(Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void withoutEdgesOnlyTheGapsBetweenItemsAreSpaced() {
        RecyclerView grid = new RecyclerView(Host.app());
        grid.setLayoutManager(new GridLayoutManager(Host.app(), 2));
        // CustomAdapter.status is static and picks the grid item layout, so it is set before the
        // adapter is made.
        CustomAdapter.status = "grid";
        grid.setAdapter(new CustomAdapter(Host.app(), new ArrayList<>(Arrays.asList("x", "y", "z")),
                new ArrayList<>(Arrays.asList(1, 1, 1)), new ArrayList<>(Arrays.asList(A, B, C))));
        grid.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        layout(grid);
        // Without edges, the left column gets 0 left and 15 right and the right column the
        // reverse. Items in the first row get no top space, and item 2 in the second row gets 30.
        assertOffsets(grid, 0, 0, 15, 0);
        assertOffsets(grid, 1, 15, 0, 0);
        assertOffsets(grid, 2, 0, 15, 30);
    }

    @Test
    public void aFolderListsItsVideosAndATapStopsTheMusic() {
        Host.addSongs();
        com.zalrinix.user.Audio.audio.MainActivity launcher =
                Robolectric.setupActivity(com.zalrinix.user.Audio.audio.MainActivity.class);
        ListView songs = Host.showPage(launcher, 0);
        // A song is started first so the test can show that tapping a video stops it.
        songs.performItemClick(null, 0, 0);
        Host.runServices();

        MainActivity videos = Robolectric.setupActivity(MainActivity.class);
        RecyclerView folders = (RecyclerView) videos.findViewById(R.id.recyclerView);
        layout(folders);
        // Folder 1 is Movies, and its name is passed as the "dir" extra.
        folder(folders, 1).itemView.performClick();
        Intent open = nextStarted(videos, VideoList.class);
        assertEquals("Movies", open.getStringExtra("dir"));

        VideoList list = Robolectric.buildActivity(VideoList.class, open).setup().get();
        RecyclerView files = (RecyclerView) list.findViewById(R.id.recyclerView);
        layout(files);
        assertEquals(2, files.getAdapter().getItemCount());
        VideoListAdapter.MyViewHolder second = (VideoListAdapter.MyViewHolder) files.findViewHolderForAdapterPosition(1);
        assertEquals("b.mp4", second.videoName.getText().toString());

        second.itemView.performClick();
        Host.runServices();
        // The tap ends the song service and hides the player bar frame kept in MediaData.frame.
        assertNull(Host.songService);
        assertEquals(View.INVISIBLE, MediaData.frame.getVisibility());
        Intent play = nextStarted(list, VideoFilePlay.class);
        // Only the folder's videos are passed, in list order with their durations, and index 1 is
        // the tapped b.mp4.
        assertEquals(1, play.getIntExtra("index", -1));
        assertEquals(Arrays.asList(A, B), play.getStringArrayListExtra("songpath"));
        assertEquals(Arrays.asList(60000, 90000), play.getIntegerArrayListExtra("songDuration"));
    }

    @Test
    public void playsPausesSeeksAndMovesBetweenVideos() {
        VideoFilePlay screen = player(1);
        ShadowVideoView video = shadowOf(screen.videoView);
        assertEquals(B, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A duration of 125000 ms reads "2 min, 5 sec", and the seek bar counts seconds, so its
        // max is 125.
        video.setDuration(125000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("2 min, 5 sec", screen.txtMaxTime.getText().toString());
        assertEquals(125, screen.seekBar.getMax());

        screen.videoView.seekTo(40000);
        screen.imgPause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, screen.imgPlay.getVisibility());
        // Pausing at 40000 and then playing from 0 returns to 40000, so the screen resumes from
        // the position held at pause.
        screen.videoView.seekTo(0);
        screen.imgPlay.performClick();
        assertEquals(40000, screen.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The current-time label is filled by a background position thread, so the test waits
        // until it has text.
        Host.idleUntil(() -> screen.txtCurrentTime.getText().length() > 0);
        assertEquals("0 min, 40 sec", screen.txtCurrentTime.getText().toString());
        // Seek bar progress 50 seconds sets the video to 50000 ms.
        shadowOf(screen.seekBar).getOnSeekBarChangeListener().onProgressChanged(screen.seekBar, 50, true);
        assertEquals(50000, screen.videoView.getCurrentPosition());

        // the next video ends the position thread of the one before
        screen.btnNext.performClick();
        // next from B gives C. next from the last video wraps to A, back from A wraps to C, and
        // completion of C moves on to A.
        assertEquals(C, shadowOf(screen.videoView).getVideoURIString());
        Host.idleUntil(() -> !positionThreadRuns());
        assertFalse(positionThreadRuns());
        screen.btnNext.performClick();
        assertEquals(A, shadowOf(screen.videoView).getVideoURIString());
        screen.btnBack.performClick();
        assertEquals(C, shadowOf(screen.videoView).getVideoURIString());
        shadowOf(screen.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(A, shadowOf(screen.videoView).getVideoURIString());

        // a fling from right to left plays the previous video, from left to right the next
        screen.onFling(touch(300, 200), touch(100, 200), 0, 0);
        assertEquals(C, shadowOf(screen.videoView).getVideoURIString());
        screen.onFling(touch(100, 200), touch(300, 200), 0, 0);
        assertEquals(A, shadowOf(screen.videoView).getVideoURIString());

        // Any error from the video view shows the same toast.
        shadowOf(screen.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals("can't play this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipesScreenshotRotationAndHidingControls() {
        AudioManager audio = (AudioManager) Host.app().getSystemService(Activity.AUDIO_SERVICE);
        // Volume 5 and brightness 102 are the starting values the gesture asserts below are
        // measured from.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Settings.System.putInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        VideoFilePlay screen = player(0);
        int width = screen.getWindowManager().getDefaultDisplay().getWidth();

        // down on the right half: volume, step by step
        screen.onScroll(touch(width * 3 / 4, 100), touch(width * 3 / 4, 300), 0, 0);
        screen.onScroll(touch(width * 3 / 4, 100), touch(width * 3 / 4, 300), 0, 0);
        // After the two downward scrolls the volume is 4, shown in the action text with the
        // control frame visible.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume : 4", screen.actionTextView.getText().toString());
        assertEquals(View.VISIBLE, screen.controlFrame.getVisibility());
        // up on the left half: brightness
        screen.onScroll(touch(width / 4, 300), touch(width / 4, 100), 0, 0);
        // One upward scroll on the left half raises brightness from 102 to 119, labelled
        // "Brightness : 7".
        assertEquals(119, Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals("Brightness : 7", screen.actionTextView.getText().toString());

        // a frame 40 minutes in
        ShadowMediaMetadataRetriever.addFrame(A, 2400000000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        screen.videoView.seekTo(2400000);
        screen.screenShotimg.performClick();
        // Exactly one non-empty .png file is written to the ScreenShot folder in external storage.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "ScreenShot").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
        assertEquals(View.VISIBLE, screen.shareImg.getVisibility());
        screen.shareImg.performClick();
        // Share sends the saved file as an image/png stream.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(Uri.fromFile(shots[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Close hides both the share and take-shot images.
        screen.imgClose.performClick();
        assertEquals(View.GONE, screen.shareImg.getVisibility());
        assertEquals(View.GONE, screen.ImgTakeshot.getVisibility());

        screen.screenRotation.performClick();
        // In portrait the rotate button asks for landscape. Once the display reports a 90°
        // rotation, the button asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        shadowOf(screen.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        screen.screenRotation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

        // a touch that no control takes, as the activity is handed it
        screen.onUserInteraction();
        screen.onTouchEvent(touch(10, 10));
        assertEquals(View.VISIBLE, screen.frame.getVisibility());
        // After ten idle seconds the control frame and the rotate button are hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, screen.frame.getVisibility());
        assertEquals(View.GONE, screen.screenRotation.getVisibility());
    }

    private static boolean positionThreadRuns() {
        // Scans the stack of every live thread for a frame from a nested or anonymous class of
        // VideoFilePlay, whose names start with its name and "$", as the position thread's code
        // does.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(VideoFilePlay.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static VideoFilePlay player(int index) {
        // Builds a player over all three videos, starting at the given index.
        Intent intent = new Intent(Host.app(), VideoFilePlay.class)
                .putExtra("index", index)
                .putStringArrayListExtra("songpath", new ArrayList<>(Arrays.asList(A, B, C)))
                .putIntegerArrayListExtra("songDuration", new ArrayList<>(Arrays.asList(60000, 90000, 30000)));
        return Robolectric.buildActivity(VideoFilePlay.class, intent).setup().get();
    }

    private static MotionEvent touch(float x, float y) {
        // Gives a key-down event at the given point. The gesture tests pass two such events as the
        // start and end of a scroll or fling.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
    }

    private static void layout(RecyclerView view) {
        // Measuring and laying out at an exact 480×800 makes the RecyclerView create and bind its
        // view holders. Before that, findViewHolderForAdapterPosition finds none.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static CustomAdapter.MyViewHolder folder(RecyclerView folders, int position) {
        return (CustomAdapter.MyViewHolder) folders.findViewHolderForAdapterPosition(position);
    }

    private static void assertOffsets(RecyclerView grid, int position, int left, int right, int top) {
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        RecyclerView.LayoutManager manager = grid.getLayoutManager();
        // Reads the insets the layout manager recorded from the item decorations, in the order
        // left, right, top.
        assertEquals(Arrays.asList(left, right, top), Arrays.asList(
                manager.getLeftDecorationWidth(item), manager.getRightDecorationWidth(item), manager.getTopDecorationHeight(item)));
    }

    /**
     * Skips recorded starts until one targets the given class, and returns that intent.
     */
    private static Intent nextStarted(Activity screen, Class<?> target) {
        Intent intent;
        do {
            // video MainActivity also opens the system's write-settings screen on start
            intent = shadowOf(screen).getNextStartedActivity();
        } while (!target.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }
}
