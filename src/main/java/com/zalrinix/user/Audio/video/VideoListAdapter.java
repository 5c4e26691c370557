/*
 * Shows a scrollable list of videos, each row holding a name and a thumbnail that Glide loads from
 * the video's path. Tapping a row stops the background song service if it is running and hides the
 * shared player frame. It then opens VideoFilePlay with the tapped index and the full path and
 * duration lists.
 */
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
 * The three lists are parallel and indexed by adapter position; videoPaths and videoDurations
 * must be at least as long as videoListArray, which alone sets the item count.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    ArrayList<String> videoListArray;
    Context context;
    ArrayList<String> videoPaths;
    ArrayList<Integer> videoDurations;

    public VideoListAdapter(Context context, ArrayList<String> videoListArray, ArrayList<String> videoPaths, ArrayList<Integer> videoDurations) {
        this.context=context;
        this.videoListArray = videoListArray;
        this.videoPaths=videoPaths;
        this.videoDurations=videoDurations;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; attaching
        // here would add it twice.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_videolist, parent, false);

        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.videoName.setText(videoListArray.get(position));
        // Any load failure shows the launcher icon, so a row never keeps a stale thumbnail from a
        // recycled view.
        Glide.with(context)
                .load(videoPaths.get(position))
                .error(R.mipmap.ic_launcher)
                .into(holder.thumbimg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stopping the song service first means audio and video do not play together.
                // MediaData.frame is hidden only in that case.
                boolean isServiceRunning= UtilData.isServiceRunning(SongService.class.getName(),view.getContext());
                if(isServiceRunning){
                    Intent i = new Intent(view.getContext(), SongService.class);
                    view.getContext().stopService(i);
                    MediaData.frame.setVisibility(View.INVISIBLE);
                }
                    // The whole path and duration lists go with the index, so the player gets
                    // every video rather than one path. The extra keys must match what
                    // VideoFilePlay reads.
                    Intent intent = new Intent(view.getContext(), VideoFilePlay.class);
                    intent.putExtra("index", position);
                    intent.putStringArrayListExtra("songpath", videoPaths);
                    intent.putIntegerArrayListExtra("songDuration", videoDurations);


                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return videoListArray.size();
    }

    /**
     * Looks up both views once per inflated row, so rebinding a recycled row skips findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView videoName;
        ImageView thumbimg;
        public MyViewHolder(View itemView) {
            super(itemView);

            // find the ids of the above variables
            videoName = itemView.findViewById(R.id.songName);
            thumbimg = itemView.findViewById(R.id.thumbnail);
        }
    }
}
