/*
 * RecyclerView adapter showing one row per video directory, drawn from three parallel lists that
 * share the same index: names, video counts and one thumbnail path per directory. Each view holder
 * uses either the list or the grid part of the same item layout, chosen by the static status flag
 * when the holder is created, and hides the other part. Tapping a row opens VideoList with that
 * directory's name.
 */
package com.zalrinix.user.Audio.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrinix.user.Audio.R;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> dirName, path;
    ArrayList<Integer> count;


    /**
     * Read only when a holder is created, so rows switch layout only when new holders are made;
     * list selects the list views and any other value the grid views.
     */
    public static String status="list";


    /**
     * The lists are stored by reference, not copied; count and path must be at least as long as
     * dirName, because getItemCount uses dirName alone.
     */
    public CustomAdapter(Context con, ArrayList<String> dirName, ArrayList<Integer> count, ArrayList<String> path) {
        context = con;
        this.dirName = dirName;
        this.count = count;
        this.path=path;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_listview, parent, false);
        MyViewHolder vh=new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.name.setText(dirName.get(position));
        holder.number.setText(String.valueOf(count.get(position))+" Videos");
        // If the path fails to load, the launcher icon is shown instead.
        Glide.with(context)
                .load(path.get(position))
                .error(R.mipmap.ic_launcher)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dir=dirName.get(position);
                Intent i=new Intent(view.getContext(),VideoList.class);
                i.putExtra("dir",dir);
                view.getContext().startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dirName.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name,number;
        ImageView imageView;
        LinearLayout linearLayout,linearLayout1;

        public MyViewHolder(View itemView) {
            super(itemView);
            linearLayout=(LinearLayout) itemView.findViewById(R.id.linearLayout);
            linearLayout1=(LinearLayout) itemView.findViewById(R.id.linearLayout1);



            // Each item inflates both parts; the unused part is hidden, and name, number and
            // imageView are bound to the views of the part that is kept.
            if(status.equals("list")) {
                linearLayout1.setVisibility(View.GONE);
                name = (TextView) itemView.findViewById(R.id.dirname);
                number = (TextView) itemView.findViewById(R.id.number);
                imageView = (ImageView) itemView.findViewById(R.id.image);
            }
            else{
                linearLayout.setVisibility(View.GONE);
                name = (TextView) itemView.findViewById(R.id.dirname1);
                number = (TextView) itemView.findViewById(R.id.number1);
                imageView = (ImageView) itemView.findViewById(R.id.image1);

            }


        }
    }
}
