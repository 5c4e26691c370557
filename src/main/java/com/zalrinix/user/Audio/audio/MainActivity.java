package com.zalrinix.user.Audio.audio;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalrinix.user.Audio.R;

/**
 * Launcher: the audio pages Songs, Folders, Albums and Artists. The pager shows the options menu
 * of the page in view only.
 */
public class MainActivity extends AppCompatActivity {
    static final String[] PAGE_TITLES = {"Songs", "Folders", "Albums", "Artists"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AllSong();
                    case 1:
                        return new Folder();
                    case 2:
                        return new Album();
                    default:
                        return new Artist();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }
        });
    }

    /**
     * The pages query the media library only when created, so they are made again once the
     * storage permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utility.isGranted(requestCode, grantResults)) {
            recreate();
        }
    }
}
