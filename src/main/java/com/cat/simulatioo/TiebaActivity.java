/*
 * Displays one topic passed in through intent extras (a title, a memo with its time, detail text
 * and an optional picture) above a medium-rectangle banner ad. onCreate runs InitVar, which binds
 * the views and copies the extras into fields. It then runs InitAction, which fills the views from
 * those fields and wires the long-press handlers. A long press on the title or the detail vibrates
 * and opens a two-item dialog. One item copies the pressed text; the other shares the title and
 * detail together as plain text.
 */
package com.cat.simulatioo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cat.simulatioo.component.ResizableImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TiebaActivity extends BaseClass {

    private TextView
            textViewTopicTitle,
            textViewTopicMemo,
            textViewTopicDetail;

    /**
     * Set to whichever view was most recently long-pressed.
     */
    private TextView
            transTextView;

    private AdView
            adView;

    private Intent
            intent = null;

    /**
     * Copied from the launching intent's extras under the keys "id", "title", "shot1", "memo",
     * "time" and "detail".
     */
    private String
            TopicID,
            TopicTitle,
            TopicPic,
            TopicMemo,
            TopicDetail,
            TopicTime;

    private ResizableImageView imagePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieba);

        InitVar();
        InitAction();

        showBanner();
    }

    private void InitVar(){

        textViewTopicTitle  =  findViewById(R.id.textViewTopicTitle);
        textViewTopicMemo   =  findViewById(R.id.textViewTopicMemo);
        textViewTopicDetail =  findViewById(R.id.textViewDetail);
        imagePhoto          =   findViewById(R.id.imgCatDetail);

        intent = getIntent();
        Bundle bundle = intent.getExtras();
        TopicID  =  bundle.getString("id");
        TopicTitle = bundle.getString("title");
        TopicPic =  bundle.getString("shot1");
        TopicMemo =  bundle.getString("memo");
        TopicTime =  bundle.getString("time");
        TopicDetail =  bundle.getString("detail");
    }

    private void InitAction(){
        textViewTopicTitle.setText(TopicTitle);

        // The memo and the time share one line, separated by two spaces.
        textViewTopicMemo.setText(TopicMemo + "  " + TopicTime);
        textViewTopicDetail.setText(TopicDetail+"\r\n\r\n");

        textViewTopicDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                CopyText(textViewTopicDetail, TopicDetail);
                // Returning false leaves the long press unconsumed, so other long-click handling
                // can still run.
                return false;
            }
        });

        textViewTopicTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                CopyText(textViewTopicTitle, TopicTitle);
                return false;
            }
        });
		
        // An empty picture string hides the image view; any other value is loaded into it by
        // ImageLoader.
        if(!TopicPic.equalsIgnoreCase("")) {
            ImageLoader imgL = new ImageLoader(this);
            imgL.DisplayImage(TopicPic, imagePhoto);
            imagePhoto.setVisibility(View.VISIBLE);
        }else{
            imagePhoto.setVisibility(View.GONE);
        }
    }

    private void CopyText(TextView v, final String CopyStr){

        Vibrator vibrator = (Vibrator)this.getApplication().getSystemService(VIBRATOR_SERVICE);
        // A 50 ms vibration acknowledges the long press before the dialog opens.
        vibrator.vibrate(50);

        transTextView = v;
        DialogInterface.OnClickListener dialogOnclicListener=new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 copies and index 1 shares, so the order of items in R.array.community
                // must match these branches.
                if(which==0){
                    ClipboardManager _clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    // Copies only the text of the view that was pressed.
                    _clipboard.setText(CopyStr);

                    Toast.makeText(TiebaActivity.this,getResources().getString(R.string.emo_txt),Toast.LENGTH_SHORT).show();

                }else if(which==1){

                    Intent textIntent = new Intent();
                    textIntent.setAction(Intent.ACTION_SEND);
                    // Sharing always sends the title, then four U+2015 bar characters, then the
                    // detail, whichever view was pressed.
                    textIntent.putExtra(Intent.EXTRA_TEXT, TopicTitle+"\u2015\u2015\u2015\u2015"+TopicDetail);
                    textIntent.setType("text/plain");
                    startActivity(Intent.createChooser(textIntent, getResources().getString(R.string.app_name)));
                }
            }
        };
        new AlertDialog.Builder(this)
                .setItems(R.array.community, dialogOnclicListener)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Finishes explicitly and still passes the key on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBanner() {

            // The banner is built in code and appended to the mobView container; it is made
            // visible only when it loads on a date past DATE_ENDPOINT.
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            final LinearLayout layout = findViewById(R.id.mobView);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Today's date as a fixed-width yyyyMMdd integer, so the numeric comparison
                    // follows date order.
                    int nowDate = Integer.valueOf((new SimpleDateFormat("yyyyMMdd")).format(new Date()));

                    if(nowDate > DATE_ENDPOINT) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override

                public void onAdOpened() {

                    super.onAdOpened();

                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view; onPause and onResume likewise pause and resume it together with
        // the analytics session.
        adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        MobclickAgent.onResume(this);
    }
}
