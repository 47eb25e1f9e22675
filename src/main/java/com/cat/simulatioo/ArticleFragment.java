/*
 * Builds the article list from a cached index response: LoadArticles parses the "article" array
 * into one string map per record and sorts the maps, and the list shows each record's title and
 * time. A tap opens TiebaActivity with all six KEYS of that record as string extras. Nothing is
 * fetched here; when no cached body exists the list stays empty.
 */
package com.cat.simulatioo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The article list: the "article" records of the index that SplashActivity caches, newest first.
 */
public class ArticleFragment extends Fragment {

    /**
     * The same keys are read from each JSON record and copied into the intent, so a key added here
     * is both loaded and forwarded.
     */
    private static final String[] KEYS = {"id", "title", "shot1", "memo", "time", "detail"};

    private ArrayList<HashMap<String, String>> articles = new ArrayList<HashMap<String, String>>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_article, container, false);
        ListView list = view.findViewById(R.id.listArticle);
        // Fills articles before the adapter wraps it, so the first layout already has the rows.
        LoadArticles();
        list.setAdapter(new SimpleAdapter(getActivity(), articles, android.R.layout.simple_list_item_2,
                new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), TiebaActivity.class);
                for (String key : KEYS) {
                    // position indexes articles directly, because the adapter is built on this
                    // same list with no header rows.
                    intent.putExtra(key, articles.get(position).get(key));
                }
                startActivity(intent);
            }
        });
        return view;
    }

    private void LoadArticles() {
        int versionCode = 0;
        try {
            // If the lookup fails, versionCode stays 0 and the url asks for ver=0.
            versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Long.MAX_VALUE as maxAge means any stored body counts, however old. The url must match
        // the stored one exactly, since UrlCache names its file by the url's hash.
        String cache = UrlCache.getUrlCache(getActivity(), "http://api.cathost.example/api.index.php?ver=" + versionCode, Long.MAX_VALUE);
        if (cache == null) {
            return;
        }
        try {
            JSONArray articleJSON = new JSONObject(cache).getJSONArray("article");
            for (int i = 0; i < articleJSON.length(); i++) {
                JSONObject post = articleJSON.getJSONObject(i);
                HashMap<String, String> item = new HashMap<String, String>();
                for (String key : KEYS) {
                    // optString yields an empty string for a missing key, so every map holds all
                    // six keys.
                    item.put(key, post.optString(key));
                }
                articles.add(item);
            }
        } catch (Exception e) {
        }
        Collections.sort(articles, new MomentDataSort(false, false, "time"));
    }
}
