/*
 * Lists the device's music from the media store in a filterable list and drives a playback bar on
 * the same screen. When the view is created, it queries audio rows and drops ringtones and
 * notification sounds. It builds parallel static path, name and album-id lists from the rest, then
 * wraps them in Audiodata items for a SongAdapter. Tapping a row stores the adapter's list and the
 * tapped index in MediaConstants, then either starts SongService or signals its song-change
 * handler. The buttons, the seek bar and the handlers registered in onResume pass commands and
 * progress between this screen and the service. Most widgets and lists are static, so the static
 * helpers updateUI, changeButton and changeUI act on whichever view was bound last.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class AllSong extends Fragment {
    /**
     * Full file paths of the kept media rows. Index i here matches index i of songName and
     * albumid, and audioDatalist reads all three at the same index.
     */
    static ArrayList<String> songPath = new ArrayList<>();
    /**
     * File names taken from the last segment of each songPath entry after the query, one per path.
     */
    static ArrayList<String> songName = new ArrayList<>();
    /**
     * Album id of each kept row, appended in the same loop step as its path so both lists stay
     * aligned.
     */
    static ArrayList<Long> albumid= new ArrayList<>();
    /**
     * Rebuilt by each onViewCreated from the three parallel lists, replacing the previous list
     * object rather than clearing it.
     */
    public static ArrayList<Audiodata> audioList = new ArrayList<>();
    ArrayList<Integer> songCount = new ArrayList<>();
    int column_index, column_index1, column_index2, col_index3;
    SongAdapter customAdapter;
    /**
     * Static so the static helpers below can reach them. Each onViewCreated reassigns them, so
     * they point at the widgets of the most recently created view.
     */
    static ImageView playImg;
    static ImageView backImg;
    static ImageView nextImg;
    static ImageView stopImg;
    SeekBar seekBar;
    static ImageView songImg;
    static Context context;
    static TextView songlbl;
    static TextView lblStart;
    static TextView lblStop;
    static EditText searchBox;
    /**
     * Track length in milliseconds as received through MAXVALUE_HANDLER. The seek bar maximum is
     * this value divided by 1000, so 215000 gives 215.
     */
    int maxTime = 0;
    Cursor audioCursor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.activity_songlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songImg = (ImageView) view.findViewById(R.id.songimg);
        playImg = (ImageView) view.findViewById(R.id.playimg);
        backImg = (ImageView) view.findViewById(R.id.backimg);
        nextImg = (ImageView) view.findViewById(R.id.nextimg);
        stopImg = (ImageView) view.findViewById(R.id.stopimg);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        songlbl = (TextView) view.findViewById(R.id.lblsong);
        lblStart = (TextView) view.findViewById(R.id.lblstart);
        lblStop = (TextView) view.findViewById(R.id.lblstop);
        searchBox = (EditText) view.findViewById(R.id.inputSearch);
        // The player frame is published through MediaData so other code can show or hide it. It
        // starts hidden here and becomes visible once updateUI finds a current song.
        MediaData.frame = (RelativeLayout) view.findViewById(R.id.frame);
        MediaData.frame.setVisibility(View.INVISIBLE);
        ListView dirList = (ListView) view.findViewById(R.id.listView);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The static lists outlive the view, so results from an earlier view are dropped before
        // querying again. Otherwise each return to this screen would append a second copy of every
        // song.
        if( songName.size()>0)
        {
            songName.clear();
            songPath.clear();
            albumid.clear();
        }

        // The media store is queried only when checkPermission returns true. Otherwise nothing is
        // added, and the list is built from whatever the static lists still hold.
        boolean result = Utility.checkPermission(AllSong.this.getActivity());
        if (result) {
            // Projection: DATA supplies the file path, the two flags decide whether a row is
            // skipped, and ALBUM_ID is kept per song.
            String[] data = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE,
                    MediaStore.Audio.Media.IS_NOTIFICATION,MediaStore.Audio.Media.ALBUM_ID};

                audioCursor = AllSong.this.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    data, null, null, null);

            // Rows are visited by position. Each kept row adds exactly one entry to songPath and
            // one to albumid.
            for (int i = 0; i < audioCursor.getCount(); i++) {
                column_index1 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
                audioCursor.moveToPosition(i);
                column_index2 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION);
                audioCursor.moveToPosition(i);

                // skip ringtones and notification sounds
                if (!(audioCursor.getInt(column_index1) > 0) && !(audioCursor.getInt(column_index2) > 0)) {
                    column_index = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    audioCursor.moveToPosition(i);
                    songPath.add(audioCursor.getString(column_index));

                    col_index3 = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                    audioCursor.moveToPosition(i);
                    albumid.add(audioCursor.getLong(col_index3));
                }
            }
            audioCursor.close();
        }

        // Names are the last path segment with the extension kept, so a path ending in
        // /tracks/intro.mp3 yields intro.mp3.
        for (int i = 0; i < songPath.size(); i++) {
            File f = new File(songPath.get(i));
            String name = f.getName();
            songName.add(name);
        }

        // audioList is static and public.
        audioList = audioDatalist(AllSong.this.getActivity());
        // The click handler below reads the song list back from this adapter through songDataList
        // and stores the tapped position as the index into that list.
        customAdapter = new SongAdapter(AllSong.this.getActivity(), audioList);
        dirList.setAdapter(customAdapter);

        dirList.setFastScrollEnabled(true);
        // Registering the list enables the long-press menu built in onCreateContextMenu and
        // handled in onContextItemSelected.
        this.registerForContextMenu(dirList);

        dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Hides any keyboard the search box opened before playback changes.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                Log.d("TAG","TAG Tapped INOUT(IN)");

                // SONG_NUMBER is the tapped position within the list assigned to SONGS_LIST just
                // below. updateUI later reads both of them to show the title and artwork.
                MediaConstants.SONG_PAUSED = false;
                MediaConstants.SONG_NUMBER = position;
                // If SongService is not running, it is started. Otherwise a message to
                // SONG_CHANGE_HANDLER announces the new selection. Both branches refresh
                // SONGS_LIST first.
                boolean isServiceRunning = UtilData.isServiceRunning(SongService.class.getName(), getActivity());
                if (!isServiceRunning) {
                    MediaConstants.SONGS_LIST = customAdapter.songDataList(getActivity());
                    Intent i = new Intent(getActivity(), SongService.class);
                    getActivity().startService(i);
                } else {
                    MediaConstants.SONGS_LIST = customAdapter.songDataList(getActivity());
                    MediaConstants.SONG_CHANGE_HANDLER.sendMessage(MediaConstants.SONG_CHANGE_HANDLER.obtainMessage());
                }

                // Clearing the search text triggers the TextWatcher below, which re-filters with
                // an empty query. updateUI then uses the SONGS_LIST and SONG_NUMBER set above.
                searchBox.setText("");
                updateUI();
                AllSong.changeButton();
                Log.d("TAG","TAG Tapped INOUT(OUT)");
            }
        });

        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While SONG_PAUSED is true, a tap sets the play icon and calls playControl.
                // Otherwise it sets the pause icon and calls pauseControl.
                if (MediaConstants.SONG_PAUSED) {
                    playImg.setImageResource(R.drawable.play);
                    Controls.playControl(getActivity());
                } else {
                    playImg.setImageResource(R.drawable.pause);
                    Controls.pauseControl(getActivity());
                }
            }
        });

        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.nextControl(getActivity());
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.previousControl(getActivity());
            }
        });

        stopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the service also hides the player frame. The frame stays hidden until
                // updateUI runs again.
                Intent i = new Intent(getActivity(), SongService.class);
                getActivity().stopService(i);
                MediaData.frame.setVisibility(View.INVISIBLE);
            }
        });

        songImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the artwork opens AudioActivity.
                Intent i = new Intent(getActivity(), AudioActivity.class);
                startActivity(i);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are forwarded. Progress set through PROGRESSBAR_HANDLER
                // arrives with fromUser false, so it is not sent back as a seek. The value is in
                // seconds, since the maximum is milliseconds divided by 1000.
                if (fromUser) {
                    MediaConstants.SEEKTIME = progress;
                    MediaConstants.SEEK_HANDLER.sendMessage(MediaConstants.SEEK_HANDLER.obtainMessage());
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each change passes the whole current text to the adapter's filter, so deleting
                // characters widens the result again.
                AllSong.this.customAdapter.getFilter().filter(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }
    /**
     * Builds one Audiodata per entry of songName, taking the path and album id from the same index
     * of songPath and albumid. songPath and albumid must be at least as long as songName. An empty
     * songName gives an empty list.
     */
    public static ArrayList<Audiodata> audioDatalist(Context context) {
        Audiodata audioData;
        ArrayList<Audiodata> audioDatalist = new ArrayList<>();
        for (int i=0; i<songName.size();i++) {
            audioData = new Audiodata(songName.get(i),songPath.get(i),albumid.get(i));
            audioData.setAudioName(songName.get(i));
            audioData.setAudioPath(songPath.get(i));
            audioData.setAudioId(albumid.get(i));
            audioDatalist.add(audioData);
        }
        return audioDatalist;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handlers are recreated on every resume so that they update this fragment's current seek
        // bar and labels. MAXVALUE_HANDLER expects msg.obj to be an Integer in milliseconds;
        // 180000 gives a maximum of 180.
        MediaConstants.MAXVALUE_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                maxTime = (Integer) msg.obj;
                seekBar.setMax(maxTime / 1000);
            }
        };
        try {
            // With the service running, the title, artwork and frame are refreshed. Otherwise the
            // frame is hidden. The play button is set from SONG_PAUSED either way.
            boolean isServiceRunning = UtilData.isServiceRunning(SongService.class.getName(), getActivity());
            if (isServiceRunning) {
                updateUI();

            } else {
                MediaData.frame.setVisibility(View.INVISIBLE);
            }
            AllSong.changeButton();

            // Expects msg.obj to be an Integer array. Elements 0 and 1 are formatted with
            // getDuration for the start and end labels, and element 2 becomes the seek bar
            // progress.
            MediaConstants.PROGRESSBAR_HANDLER = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Integer[] i = (Integer[]) msg.obj;
                    lblStart.setText(UtilData.getDuration(i[0]));
                    lblStop.setText(UtilData.getDuration(i[1]));
                    seekBar.setProgress(i[2]);
                }
            };
        } catch (Exception e) {
        }

        // Created in onResume with no looper argument, so it handles messages on the thread
        // running onResume. A sender can refresh the title, artwork and button through it.
        MediaConstants.CHANGEUI_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AllSong.changeUI();
            }
        };
    }
    /**
     * Reads the song at SONG_NUMBER from SONGS_LIST and shows its title. It decodes embedded
     * artwork with MediaMetadataRetriever and falls back to the bgfrm drawable when the file has
     * none. If any step throws, the rest is skipped and the frame keeps its previous visibility.
     */
    public static void updateUI() {
        try {
            MediaData data = MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER);
            String songNameText = data.getTitle();
            songlbl.setText(songNameText);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(data.getPath());
            byte[] artBytes = mmr.getEmbeddedPicture();
            // The retriever is released as soon as the artwork bytes are held, before decoding
            // begins.
            mmr.release();
            if (artBytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                Bitmap bm = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length, options);
                songImg.setImageBitmap(bm);
            } else {
                songImg.setImageResource(R.drawable.bgfrm);
            }
            MediaData.frame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the pause icon while SONG_PAUSED is true and the play icon otherwise.
     */
    public static void changeButton() {
        if (MediaConstants.SONG_PAUSED) {
            playImg.setImageResource(R.drawable.pause);
        } else {
            playImg.setImageResource(R.drawable.play);
        }
    }

    /**
     * Refreshes the title and artwork, then the button; CHANGEUI_HANDLER calls this.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is added only for the song list, which is the view registered above.
        if (v.getId() == R.id.listView)
        {

            MenuInflater inflater = AllSong.this.getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // info.position indexes the adapter's audiolist. The song's path and album id are appended
        // to the two UtilData playlist lists at matching positions. Adding the same song twice
        // appends it twice.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId())
        {
            case R.id.add:
                UtilData.playlistSong.add(customAdapter.audiolist.get(info.position).getAudioPath());
                UtilData.playlistSong1.add(customAdapter.audiolist.get(info.position).getAudioId());
                Toast.makeText(getActivity(), "Song Added to PlayList", Toast.LENGTH_SHORT).show();

                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {

        // The same menu resource is used by Artist. This screen hides its audio, grid and list
        // items.
        inflater.inflate(R.menu.menu1, menu1);

        MenuItem audio = menu1.findItem(R.id.audio);
        audio.setVisible(false);

        MenuItem grid = menu1.findItem(R.id.grid);
        grid.setVisible(false);

        MenuItem list = menu1.findItem(R.id.list);
        list.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // page opens PlayList, and video opens the video MainActivity with
        // FLAG_ACTIVITY_SINGLE_TOP. Every item then falls through to the superclass, whose result
        // is returned.
        if(id == R.id.page)
        {
            Intent intent = new Intent( getActivity() , PlayList.class);
            startActivity(intent);
        }
        if(id == R.id.video)
        {
            Intent intent = new Intent( getActivity() , com.zalrinix.user.Audio.video.MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

}
