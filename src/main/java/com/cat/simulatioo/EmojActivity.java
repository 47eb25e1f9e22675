/*
 * Lists the strings of the emoj array resource in a ListView built in code; tapping a row puts
 * that string on the clipboard and shows the emo_txt toast.
 */
package com.cat.simulatioo;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * A list of cat emoticons; a tap copies one to the clipboard.
 */
public class EmojActivity extends BaseClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the click listener can read it. Its order is the adapter's order, so
        // position picks the tapped string.
        final String[] emoj = getResources().getStringArray(R.array.emoj);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, emoj));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(emoj[position]);
                Toast.makeText(EmojActivity.this, R.string.emo_txt, Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(list);
    }
}
