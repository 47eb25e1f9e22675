/*
 * Adapts a list of string maps to row_video rows. getView reuses a recycled row when one is given
 * and fills its poster from "shot1" and its text from "top"; the ImageLoader made once in the
 * constructor loads the posters.
 */
package com.cat.simulatioo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cat.simulatioo.ImageLoader;
import com.cat.simulatioo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video list: a row shows the poster ("shot1") and the play count ("top").
 */
public class LazyAdapterVideo extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private ImageLoader imageLoader;

    public LazyAdapterVideo(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        imageLoader = new ImageLoader(a);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; a recycled row has both of its fields
        // overwritten below.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.row_video, parent, false);
        HashMap<String, String> item = data.get(position);
        imageLoader.DisplayImage(item.get("shot1"), row.findViewById(R.id.imgVideoPoster));
        ((TextView) row.findViewById(R.id.textVideoTop)).setText(item.get("top"));
        return row;
    }
}
