/*
 * play and stop own a single MediaPlayer held in player, whose being non-null means a round is
 * playing or waiting. The meow runnable starts a burst on the main-thread handler, onCompletion
 * counts the burst down and then reschedules or stops, and stop cancels any pending runnable and
 * releases the player.
 */
package com.cat.simulatioo;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The cat sound page. A tap on the cat meows through the music stream as the "CatCount"
 * preferences say: "count" meows in a row after "timer" seconds, and that again and again while
 * "re" is on.
 * A tap while it plays or waits stops it.
 */
public class MainFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    private MediaPlayer player;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * count is the burst length and meowsLeft counts down within it. A count of 0 or 1 still plays
     * once, since the first completion takes meowsLeft below 1.
     */
    private int count, meowsLeft;
    private long delay;
    private boolean loop;

    private final Runnable meow = new Runnable() {
        @Override
        public void run() {
            meowsLeft = count;
            player.start();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main, container, false);
        view.findViewById(R.id.imgCat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    stop();
                } else {
                    play();
                }
            }
        });
        return view;
    }

    private void play() {
        SharedPreferences sp = getActivity().getSharedPreferences("CatCount", Context.MODE_PRIVATE);
        count = sp.getInt("count", 1);
        // Settings are read on every tap, so a change applies from the next tap. The 1000L makes
        // the product long: a timer of 4 gives 4000 ms.
        delay = sp.getInt("timer", 0) * 1000L;
        loop = sp.getBoolean("re", false);
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(getActivity(), Uri.parse("android.resource://"
                    + getActivity().getPackageName() + "/" + R.raw.meow));
            player.setOnCompletionListener(this);
            player.prepare();
        } catch (Exception e) {
            // stop releases the half-built player and clears the field, so the next tap tries
            // again.
            stop();
            return;
        }
        handler.postDelayed(meow, delay);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds so the next start plays the clip from its beginning.
        mp.seekTo(0);
        if (--meowsLeft > 0) {
            mp.start();
        } else if (loop) {
            handler.postDelayed(meow, delay);
        } else {
            stop();
        }
    }

    private void stop() {
        // Removing the pending runnable first keeps meow from calling start on a released or null
        // player.
        handler.removeCallbacks(meow);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Ends playback and any pending meow when the view goes, so no sound outlives the page.
        stop();
        super.onDestroyView();
    }
}
