package com.zalrinix.user.Audio;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrinix.user.Audio.audio.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app under Robolectric on the songs of a music folder laid out as Artist/Album/song:
 * mvn -B test -Dtest=StartApp -Dmusic=/path/to/Music
 * It does the host's part (fills the media library, grants the storage permission), opens the
 * launcher and prints what each of its pages lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final List<String> albums = new ArrayList<>();

    @Test
    public void start() {
        Host.reset();
        addFolder(new File(System.getProperty("music", "music")));
        Host.grantStorage();
        AppCompatActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            ListView list = Host.showPage(activity, page);
            System.out.println("== " + pager.getAdapter().getPageTitle(page));
            print(list);
        }
    }

    private void addFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(file);
                continue;
            }
            String album = file.getParentFile().getName();
            String artist = file.getParentFile().getParentFile().getName();
            if (!albums.contains(album)) {
                albums.add(album);
            }
            String path = file.getAbsolutePath();
            // the example plays nothing, so no file is given a length
            Host.addSong(path, artist, album, albums.indexOf(album) + 1, 0,
                    path.contains("/Ringtones/"), path.contains("/Notifications/"));
        }
    }

    private static void print(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            collectText(list.getAdapter().getView(i, null, list), row);
            System.out.println("  " + row.toString().trim());
        }
    }

    private static void collectText(View view, StringBuilder row) {
        if (view instanceof TextView) {
            row.append(((TextView) view).getText()).append("   ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
