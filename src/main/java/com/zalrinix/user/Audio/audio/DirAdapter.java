/*
 * Adapts two parallel lists, folder names and their song counts, at matching indices, into rows of
 * the folder list.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrinix.user.Audio.R;

import java.util.ArrayList;

public class DirAdapter extends BaseAdapter {
    ArrayList<String> dirName;
    ArrayList<Integer> dirCount;
    LayoutInflater inflater;
    /**
     * Both lists must be the same length and in the same order; getCount uses only the names.
     */
    public DirAdapter(Context applicationContext, ArrayList<String> dirName, ArrayList<Integer> dirCount) {

        this.dirName=dirName;
        this.dirCount=dirCount;
        inflater=LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return dirName.size();
    }

    /**
     * There is no item object or stable id; click handlers work from the row position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view=inflater.inflate(R.layout.activity_dir,null);
        TextView dirname=(TextView)view.findViewById(R.id.dirNametxt);
        TextView counter=(TextView)view.findViewById(R.id.counttxt);
        // For example, a count of 12 is shown as "12 songs".
        counter.setText(String.valueOf(dirCount.get(i))+" songs");
        dirname.setText(dirName.get(i));
        return view;
    }
}
