/*
 * Reads the poster, count and url extras. The poster loads through ImageLoader and shows beside
 * the count text while the VideoView prepares the url; once it is prepared, the poster is hidden
 * and playback starts without a tap.
 */
package com.cat.simulatioo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the video at the url extra with media controls; the poster shows until it is ready.
 */
public class VideoActivity extends BaseClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Bundle bundle = getIntent().getExtras();
        final ImageView poster = findViewById(R.id.imgPoster);
        new ImageLoader(this).DisplayImage(bundle.getString("poster"), poster);
        ((TextView) findViewById(R.id.textVideoCount)).setText(bundle.getString("count"));

        VideoView video = findViewById(R.id.videoView);
        video.setMediaController(new MediaController(this));
        // Set before setVideoURI begins preparing, so the callback is already in place whenever
        // preparation ends.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                poster.setVisibility(View.GONE);
                mp.start();
            }
        });
        video.setVideoURI(Uri.parse(bundle.getString("url")));
    }
}
