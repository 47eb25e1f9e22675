/*
 * Main screen: hosts a ViewPager of up to three fragments under a tab row with a sliding
 * underline, and sends header taps, options-menu items and the back key to other activities or to
 * exit. onCreate runs InitVar, InitApp and InitViewPager in that order, because each later step
 * reads views the earlier one looked up. The underline is a third of the screen wide, and its left
 * margin follows scroll callbacks using currIndex, which onPageSelected keeps current. When
 * today's date is before DATE_ENDPOINT, only the first fragment is added and the tab row is
 * hidden.
 */
package com.cat.simulatioo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseClass {

	private ImageView imageSetting;
	private ViewPager mPager; 
	private TextView viewIndex1;
	private TextView viewIndex2;
	private TextView viewIndex3;
	private ArrayList<Fragment> fragmentList;
	private TextView barText;
	/**
	 * Index of the last selected page, written only by onPageSelected; onPageScrolled reads it to
	 * place the underline.
	 */
	private int currIndex;
	private TextView userTipCount;
	private ImageView dotRed;
	private ImageView dotRed2;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_main );
		
		// Must come before InitApp, which attaches a listener to imageSetting and would hit a null
		// view otherwise.
		InitVar();
		InitApp();
        InitViewPager();

	}

	public void InitApp() {
		/** 顶部滚动条 */
		viewIndex1 = findViewById( R.id.tab_index_1 );
		viewIndex2 = findViewById( R.id.text_index_2 );
		viewIndex3 = findViewById( R.id.text_index_3 );
		barText = findViewById( R.id.cursor );
		/** 通过DisplayMetrics获取屏幕尺寸 */
		Display currentDisplay = getWindow().getWindowManager()
				.getDefaultDisplay(); 
		DisplayMetrics displayMetrics = new DisplayMetrics();
		currentDisplay.getMetrics( displayMetrics );
		/** 获取屏幕的宽度 */
		int displayWidth = displayMetrics.widthPixels;
		/** 这里displayWidth作用在pxForEveryImage变量上，表示总屏幕宽度平均分为三分 */
		int pxForEveryImage = displayWidth / 3;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) barText.getLayoutParams();
        lp.width = pxForEveryImage;
        barText.setLayoutParams(lp);
        viewIndex1.setOnClickListener( new tabClickListener( 0 ) );
		viewIndex2.setOnClickListener( new tabClickListener( 1 ) );
		viewIndex3.setOnClickListener( new tabClickListener( 2 ) );
		
		imageSetting.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
                Intent gotoSetting = new Intent( MainActivity.this,
						SettingActivity.class );

				startActivity( gotoSetting );
			}

		}); 
		
		// Runtime permission requests exist only from API 23; older versions grant at install
		// time.
		if ( Build.VERSION.SDK_INT >= 23 ) {
			int REQUEST_CODE_STORAGE = 1;
            String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
            // 验证是否许可权限
 			for ( String str : permissions ) {
				// On the first missing permission, the whole array is requested once and the
				// method returns, so no further checks run.
				if ( ContextCompat.checkSelfPermission( this, str ) != PackageManager.PERMISSION_GRANTED ) {
					// 申请权限
					ActivityCompat
							.requestPermissions( this, permissions, REQUEST_CODE_STORAGE );
					return;
				}
			}
 		}
	}

	private void InitVar() {
		imageSetting = findViewById( R.id.header_setting );
		userTipCount=findViewById( R.id.text_usertip );
		dotRed = findViewById( R.id.dotRed );
		dotRed2 = findViewById( R.id.dotRed2 );
		userTipCount.setText( "0" );
		
		RelativeLayout topbar = findViewById( R.id.topBar );
		
		topbar.setOnClickListener( new View.OnClickListener() {

			public void onClick( View v ) {
				
				Intent gotoSetting = new Intent( MainActivity.this, SettingActivity.class ); 
				startActivity( gotoSetting );
				
			}
		});
		 
		userTipCount.setOnClickListener( new View.OnClickListener() {

			public void onClick( View v ) {
				
				PackageManager manager = getPackageManager();
	             int versionCode = 0;
	             try {  // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
	            	 // If the package lookup throws, versionCode stays 0 and the feedback page is
	            	 // still opened with ver=0.
	            	 versionCode = manager.getPackageInfo( getPackageName(), 0 ).versionCode;
	             } catch ( Exception e ) { }
	             
	             Intent intent = new Intent();
  	             intent.setClass( MainActivity.this, WebActivity.class );
  	             Bundle bundle = new Bundle();
  	             bundle.putString( "title", getResources().getString(R.string.setting_text_feedback ) );
  	             bundle.putString( "url", "https://feedback.example/api.update.check.php?ver=" + versionCode);
  	             bundle.putString( "shot1", "http://file.market.xiaomi.com/thumbnail/PNG/l100/AppStore/03b0b5bff2a9611525e63588b6b88a9a0d543d31b" );
  	             intent.putExtras( bundle );
  	             MainActivity.this.startActivity( intent );
			}
		});
	}

	public void InitViewPager() {
		mPager = findViewById( R.id.viewPager );	//页卡内容
		fragmentList = new ArrayList<Fragment>();
		Fragment mainFragment = new MainFragment();
		Fragment momentFragment = new MomentFragment();
		Fragment articleFragment = new ArticleFragment();
 
		fragmentList.add( mainFragment );
		
		Date date = new Date( ) ; 
  		SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd" ) ;
  		// The date formatted as yyyyMMdd parses to an integer that grows with time, so plain
  		// integer comparison against DATE_ENDPOINT orders dates correctly.
  		int dateNow = Integer.valueOf(format.format(date)) ;
  		// Before the endpoint the adapter holds one page, so tab clicks and scroll callbacks never
  		// reach indexes 1 or 2.
  		if( dateNow < DATE_ENDPOINT ) {
  			viewIndex1.setVisibility( View.GONE );
  			viewIndex2.setVisibility( View.GONE );
  			viewIndex3.setVisibility( View.GONE );
			barText.setVisibility( View.GONE );
 			findViewById( R.id.tab_index ).setVisibility( View.GONE );
 		}
 		else {
 			fragmentList.add( momentFragment );
  			fragmentList.add( articleFragment );
 		}
		
		mPager.setAdapter( new MainFragmentPagerAdapter( getSupportFragmentManager(), fragmentList ) );
		// With a limit of 2, all three pages stay alive while the user swipes between them.
		mPager.setOffscreenPageLimit( 2 );	// 预加载相邻页面，加快交互
		mPager.setCurrentItem( 0 );	//设置当前显示标签页为第一页
		mPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() { //页面变化时的监听器

			public void onPageScrolled( int position, float positionOffset,
					int positionOffsetPixels ) {
  				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) barText.getLayoutParams();

				// Swiping forward from the current page moves the underline right by the offset
				// fraction; with width 360, currIndex 0 and offset 0.5, leftMargin becomes 180.
				if ( currIndex == position ) {
					lp.leftMargin = (int) ( currIndex * barText.getWidth() + positionOffset
							* barText.getWidth() );
				} else if ( currIndex > position ) {
					lp.leftMargin = (int) ( currIndex * barText.getWidth() - ( 1 - positionOffset )
							* barText.getWidth() );
				}
				barText.setLayoutParams( lp );
			}

			@Override
			public void onPageScrollStateChanged( int state ) {
 			}

			@Override
			public void onPageSelected( int position ) {

				// Updating currIndex here resets the base that onPageScrolled measures from for
				// the next swipe.
				currIndex = position;
 				switch ( position ) {
 				case 0:
					viewIndex1.setTextColor( getResources().getColor( R.color.tab_active ) );
					viewIndex2.setTextColor( getResources().getColor( R.color.tab_deactive ) );
					viewIndex3.setTextColor( getResources().getColor( R.color.tab_deactive ) );
  					break;
 				case 1:
					viewIndex2.setTextColor( getResources().getColor( R.color.tab_active ) );
					viewIndex1.setTextColor( getResources().getColor( R.color.tab_deactive ) );
					viewIndex3.setTextColor( getResources().getColor( R.color.tab_deactive ) );
                    // Visiting the page hides its red dot; nothing in this class shows the dot
                    // again.
                    dotRed.setVisibility( View.GONE );
					break;
				case 2:
					viewIndex3.setTextColor( getResources().getColor( R.color.tab_active ) );
					viewIndex1.setTextColor( getResources().getColor( R.color.tab_deactive ) );
					viewIndex2.setTextColor( getResources().getColor( R.color.tab_deactive ) );
                    dotRed2.setVisibility( View.GONE );
					break;
				}
			}

		});
	}

	/**
	 * 头部菜单按钮响应函数
	 */
	public class tabClickListener implements View.OnClickListener {
		/**
		 * Page index this tab opens; it is fixed per listener by the constructor.
		 */
		private int index = 0;

		public tabClickListener( int i ) {
			index = i;
		}

		@Override
		public void onClick( View v ) {

			mPager.setCurrentItem( index );
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics library sees each visible session of this
		// activity.
		MobclickAgent.onPause( this );
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this );
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.main, menu );
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		int id = item.getItemId();
		// Logged for every menu item, whatever its id, before the switch runs.
		MobclickAgent.onEvent( this, "OptionMenuSetting" );
		switch ( id ) {
		case R.id.action_settings:
			
			Intent i = new Intent( this, SettingActivity.class );
			// Started for a result with request code 9999; no onActivityResult handler appears in
			// this class.
			startActivityForResult( i, 9999 );
			
			break;
		case R.id.action_about:
			
			Intent intent = new Intent( this, AboutActivity.class );
			startActivity( intent );
			
			break;
		case R.id.action_rate:
			
            // If no app can handle the market URI, startActivity throws, and the empty catch drops
            // the tap.
            try {
				
				Uri uri = Uri.parse( "market://details?id=com.cat.simulatioo" );
				Intent intent1 = new Intent( Intent.ACTION_VIEW, uri );
				startActivity( intent1 );
				
			} catch ( Exception e ) {
			}
			
			break;
			
		case R.id.action_share:
			
			try {
				
				Intent intent2 = new Intent( Intent.ACTION_SEND );
				intent2.setType( "text/plain" );
				intent2.putExtra( Intent.EXTRA_SUBJECT, getResources().getString( R.string.app_name ) );
				intent2.putExtra( Intent.EXTRA_TEXT, getResources().getString( R.string.share ) );
				// NEW_TASK lets the chooser start from this context; any failure is caught and
				// ignored.
				intent2.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity( Intent.createChooser( intent2, getTitle() ) );

			} catch ( Exception e ) {
			}
			
			break;
		}
		
		// Every branch falls through to the superclass result, so the handled items are not
		// reported as consumed here.
		return super.onOptionsItemSelected( item );
	}

	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getAction() == KeyEvent.ACTION_DOWN ) ) {
			
			// Every back press first returns the pager to the first page, whether or not the app
			// then exits.
			mPager.setCurrentItem( 0 );
		
			// A second press within 2000 ms of the toast finishes the activity; a later press
			// shows the toast again and restarts the window.
			if ( ( System.currentTimeMillis() - exitTime ) > 2000 ) {
				Toast.makeText( this, R.string.app_exit, Toast.LENGTH_SHORT ).show();
				exitTime = System.currentTimeMillis();
			} else {
            	finish();
			}
			
			return true;
		}
		// Other keys, and back key-up events, go to the default handling.
		return super.onKeyDown( keyCode, event );
	}
	
}
