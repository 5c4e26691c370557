package com.zalrinix.user.Audio.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.audio.SongService;
import com.zalrinix.user.Audio.control.MediaData;
import com.zalrinix.user.Audio.control.UtilData;

import java.util.ArrayList;

/**
 * The three lists are parallel and indexed by adapter position; songpath and songDuration must be
 * at least as long as videoListArray, which alone sets the item count.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    ArrayList<String> videoListArray;
    Context context;
    ArrayList<String> songpath;
    ArrayList<Integer> songDuration;

    public VideoListAdapter(Context context, ArrayList<String> videoListArray, ArrayList<String> songpath, ArrayList<Integer> songDuration) {
        this.context=context;
        this.videoListArray = videoListArray;
        this.songpath=songpath;
        this.songDuration=songDuration;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_videolist, parent, false);

        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.songname.setText(videoListArray.get(position));
        // The thumbnail is loaded from the file path; if loading fails the launcher icon is shown.
        Glide.with(context)
                .load(songpath.get(position))
                .error(R.mipmap.ic_launcher)
                .into(holder.thumbimg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A running SongService is stopped and MediaData.frame hidden before the video
                // player opens, so both are never left active together.
                boolean isServiceRunning= UtilData.isServiceRunning(SongService.class.getName(),view.getContext());
                if(isServiceRunning){
                    Intent i = new Intent(view.getContext(), SongService.class);
                    view.getContext().stopService(i);
                    MediaData.frame.setVisibility(View.INVISIBLE);
                }
                    Intent intent = new Intent(view.getContext(), VideoFilePlay.class);
                    // The whole path and duration lists go along with the tapped index, so
                    // VideoFilePlay gets every item, not just this one.
                    intent.putExtra("index", position);
                    intent.putStringArrayListExtra("songpath", songpath);
                    intent.putIntegerArrayListExtra("songDuration", songDuration);


                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return videoListArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView songname;
        ImageView thumbimg;
        public MyViewHolder(View itemView) {
            super(itemView);

            // find the ids of the above variables
            songname = itemView.findViewById(R.id.songName);
            thumbimg = itemView.findViewById(R.id.thumbnail);
        }
    }
}
