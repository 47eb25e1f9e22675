/*
 * Shows a pull-to-refresh list of video entries under a header with a headline image, category
 * tiles, a banner ad and settings, feedback and rate shortcuts. onCreateView configures the image
 * loader, builds the views, wires the listeners, requests the banner and runs a first refresh. A
 * refresh empties the rows and parses a cached response through FetchListCache, and starts an
 * InitListData task only when that parse fails. The task hands the URL to FetchListData, whose
 * OkHttp callback caches the body and parses it on the UI thread. Parsing appends to appListMain,
 * the adapter's backing list, and renders once a headline photo is known; reaching the bottom of
 * the list loads the next page, with PAGE_NUM and iRun shared by the scroll listener, the task and
 * the callback.
 */
package com.cat.simulatioo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cat.simulatioo.adapter.LazyAdapterVideo;
import com.cat.simulatioo.component.ResizableImageView;
import com.cat.simulatioo.component.ScrollableImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	
    /**
     * Message code that mHandler answers by turning off the swipe-refresh spinner.
     */
    private static final int REFRESH_COMPLETE = 0X110;
	
	/**
	 * iReloadMain is 1 until a response parses without error; iMaxList is the server's "total",
	 * read only from page 1; iExceptMain becomes 1 when reading a successful response throws;
	 * returnPosID is the data index of the last clicked row.
	 */
	private int iReloadMain = 0, iMaxList = 0, iExceptMain = 0, returnPosID = 0;
	/**
	 * PAGE_NUM is the 1-based page being loaded; iRun is 1 while a task's request is outstanding;
	 * lastVisibleIndex is one past the last visible list position, header included, so it equals
	 * listMain.getCount() when the bottom is on screen.
	 */
	public int PAGE_NUM = 1, iRun = 0, lastPos = 0, lastVisibleIndex = 0;

	private View view;
	
	private FrameLayout frmSetting, frmFeedback, frmRate;
	private RelativeLayout LoadingMoment;
	private ListView listMain;
	private LazyAdapterVideo adapterMain;
	private View headerView, footerView;
	/**
	 * Each map holds "id", "url", "shot1" (the poster) and "top" (the formatted play count). A
	 * refresh clears this list in place, so adapterMain keeps working on the same instance.
	 */
	private ArrayList<HashMap<String, String>> appListMain = new ArrayList<HashMap<String, String>>();	//ListView用的陣列 
	private LayoutInflater layoutInflater;
	/**
	 * Name of the blurred header file in the app's files directory; RenderBlurImage replaces it
	 * with the hash of the headline photo URL.
	 */
	private String BLURRED_IMG_PATH_MAIN = "headline.jpg";
	private ScrollableImageView mBlurredImageHeader;
	private ResizableImageView hotImage;
    public int screenWidth;
	private String headLinePhoto, headLineUrl, headLineCaption;
    /**
     * Height of the headline image, measured in RenderBlurImage once layout has run; 100 is used
     * until then.
     */
    private int controlHeight = 100;
    
    private SwipeRefreshLayout mSwipeLayout;
    
    /**
     * A Handler built without a looper binds to the thread that constructs the fragment; its only
     * job is to end the refresh indicator after a delay.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what) 
            {
            case REFRESH_COMPLETE:
                mSwipeLayout.setRefreshing(false);
                break;
            }
        };
    };

    private AdView adView;
    
	@Override
	public void onRefresh() {
        // Nothing else calls setRefreshing(false), so the spinner stops after 1888 ms whether or
        // not the load has finished.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1888) ;
        InitMoment();
	}
	
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        view = inflater.inflate(R.layout.frag_moment, container, false);
        
        // The order matters: the image loader must be set up before the header displays an image,
        // InitCompnent must run before InitVar because InitVar inflates the header with
        // layoutInflater, and InitVar must run before onRefresh because InitMoment notifies
        // adapterMain.
        InitImageLoaderConfig();  
        InitCompnent();
        InitVar();
        InitAction();
        showBanner();
        onRefresh();
        
        return view;
    }
	
	private void InitVar()
	{
        mSwipeLayout= view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light) ; 
						
		iReloadMain = 1;
		listMain = view.findViewById(R.id.ListViewMoment);
		adapterMain = new LazyAdapterVideo(getActivity(), appListMain);
		// The header takes list position 0, so every row sits one position later than its index in
		// appListMain. It is added as not selectable, and before setAdapter so the list wraps the
		// adapter with it.
		headerView = layoutInflater.inflate(R.layout.list_moment_header, null);
		listMain.addHeaderView(headerView, null, false);
		listMain.setAdapter(adapterMain);
		
        // An early stop for the spinner; onRefresh posts its own stop at 1888 ms, and both only
        // set refreshing to false.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 888) ;
        
        frmSetting = view.findViewById(R.id.frm_add_setting);
        frmFeedback = view.findViewById(R.id.frm_add_feedback);
        frmRate = view.findViewById(R.id.frm_rate_app);
	}
	
	private void InitAction()
	{
	    // Opens WebActivity with the "title", "url" and "shot1" extras, the same three keys the
	    // headline image and category tiles pass.
	    frmFeedback.setOnClickListener(new View.OnClickListener() {     
            @Override    
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.setting_text_feedback));
                bundle.putString("url", "https://mp.petclips.example/feedback_cat.html");
                bundle.putString("shot1", "http://s.imagestore.example/M01/00/07/wKhGM1kQhfSAb6KqAAAZuH8RowY948.png");
                intent.putExtras(bundle);
                startActivity(intent);                
            }
        });
          
	      frmSetting.setOnClickListener(new View.OnClickListener() {     
	            @Override    
	            public void onClick(View view) {
	                Intent intent = new Intent(getActivity(), SettingActivity.class);
	                startActivity(intent);                
	            }
	        });         
	      
            frmRate.setOnClickListener(new View.OnClickListener() {     
                @Override    
                public void onClick(View view) {
                            try {
                                // An exception here, such as no app handling the market scheme, is
                                // swallowed, so the click then does nothing.
                                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(myAppLinkToMarket);
                            } catch (Exception e) {
                            }            
                }
            });       	      
	}	
	
	/**
	 * Resets to page 1 and notifies the adapter at once, so the old rows disappear before any new
	 * data arrives.
	 */
	private void InitMoment()
	{
		PAGE_NUM = 1;
		appListMain.clear();
		adapterMain.notifyDataSetChanged();
		iReloadMain = 1;
		
		// A non-null result is taken as a cached page-1 body and parsed first; the last argument
		// is handed to UrlCache as it stands.
		String Cache = UrlCache.getUrlCache(getActivity(), "http://api.petclips.example/api.index.video.php", 7500000);
		if (Cache!=null) {			
			FetchListCache(Cache);
		}
		
		// iReloadMain is set to 1 above and stays 1 after a failed cache parse; a successful one
		// sets it to 0. So the network is asked only when there is no usable cache.
		if (iReloadMain == 1) {
			new InitListData().execute( "http://api.petclips.example/api.index.video.php" );
		}
	}
	
	/**
	 * Called after each successful parse that has a headline photo. Every call re-renders the
	 * header and notifies the adapter; only page 1 also hides the loading view, scrolls to the top
	 * and installs the scroll and click listeners.
	 */
	public void RenderListViewResult() {

	    RenderHeaderView();
		
		adapterMain.notifyDataSetChanged();	

	    if (PAGE_NUM <= 1) {
	    	LoadingMoment.setVisibility(View.GONE);
	    	
	    	listMain.setSelection(0);
	    	// Example: a header plus 20 rows gives getCount() 21. With firstVisibleItem 15 and 6
	    	// visible, lastVisibleIndex is 21, so stopping there with 20 rows, a total of 50 and
	    	// iRun 0 asks for page 2.
	    	listMain.setOnScrollListener(new AbsListView.OnScrollListener() {
	    		   
	    	    // ScrollView结束滑动时
	    	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	    	// 最后一项可见时页码加一
	    	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	    	                    && lastVisibleIndex == listMain.getCount()
	    	                    && appListMain.size() < iMaxList && iRun==0) {
	    	            	// The next page is asked for while the rows shown, header aside, are fewer
	    	            	// than the server's total.
	    	            	PAGE_NUM++;
	    	            	new InitListData().execute( "http://api.petclips.example/api.index.video.php?page=" + PAGE_NUM );
	    	        }
	    	    }
	    	 
	    	    // ScrollView滚动时
	    	    public void onScroll(AbsListView view, int firstVisibleItem,
	    	            int visibleItemCount, int totalItemCount) {
	    	    	// 通过设定一个全局变量来解决正在加载时继续触发加载事件的问题
	    	    	if (iRun == 0) {
	    	    		// Frozen while iRun is 1, so during a load these keep the values from
	    	    		// before it started.
	    	    		lastVisibleIndex = firstVisibleItem + visibleItemCount;	    	    		
	    	            lastPos = firstVisibleItem;
	    	    	}	    	            
	    	    }
	    	});  
			    	
			listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
					// Position 0 is the header. Example: position 3 maps to appListMain index 2.
					if (position>0) {
						
			            returnPosID = position - 1;
			            Map<String, String> itemData = appListMain.get(returnPosID);
									            
			            Intent intent = new Intent();
			            intent.setClass(getActivity(), VideoActivity.class);
			            Bundle bundle = new Bundle();
			            bundle.putString("id", itemData.get("id"));
			            bundle.putString("url", itemData.get("url"));
			            bundle.putString("poster", itemData.get("shot1"));
			            // "count" receives the formatted play-count text stored under "top", not a
			            // bare number.
			            bundle.putString("count", itemData.get("top"));
			            intent.putExtras(bundle);
			    		startActivityForResult(intent, 9001);		            
					}					
				}
			});	    	
	    }
	    
		// getCount() counts header and footer views as well as rows.
		if (listMain.getCount() >= iMaxList && listMain.getFooterViewsCount()>0) {
			listMain.removeFooterView(footerView);		
    	}
	}
	
    /**
     * Reads the headline fields that FetchListCache filled and stores screenWidth for updateView.
     * The click listeners set here replace any set by an earlier call.
     */
    public void RenderHeaderView()
    {    	
        screenWidth = ImageUtils.getScreenWidth(getActivity());

        mBlurredImageHeader = headerView.findViewById(R.id.blur_image);
        mBlurredImageHeader.setScreenWidth(screenWidth);
 
        hotImage = headerView.findViewById(R.id.pic_momt_hot);
		// Only onLoadingComplete acts; the other overrides just call super. A completed load
		// builds the blurred backdrop from the same image URI.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(headLinePhoto, hotImage, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				
				RenderBlurImage(imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}
		});
        
        TextView textCaption = headerView.findViewById(R.id.textMomentHotCaption);
        textCaption.setText( headLineCaption );
        
        hotImage.setOnClickListener(new View.OnClickListener() {                		 
                @Override    
                public void onClick(View view) {
                    // The listener reads the headline fields at click time, so it opens whichever
                    // headline was parsed last.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);                            
                    Bundle bundle = new Bundle();
                    bundle.putString("title", headLineCaption);
                    bundle.putString("url", headLineUrl);
                    bundle.putString("shot1", headLinePhoto);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Called right after startActivity so the slide animation applies to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }                      
        });         
           
        LinearLayout LayoutCategory_0 = headerView.findViewById(R.id.lay_category_0);
        LinearLayout LayoutCategory_1 = headerView.findViewById(R.id.lay_category_1);
        LinearLayout LayoutCategory_2 = headerView.findViewById(R.id.lay_category_2);
        LinearLayout LayoutCategory_3 = headerView.findViewById(R.id.lay_category_3);
        
        // Tile 0 opens EmojActivity; tiles 1 to 3 open WebActivity with a tag page URL and the
        // same shot1 image URL the feedback entry uses.
        LayoutCategory_0.setOnClickListener(new View.OnClickListener() {     
            @Override    
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), EmojActivity.class);
                startActivity(intent);                
            }
        });         
        
        LayoutCategory_1.setOnClickListener(new View.OnClickListener() {     
            @Override    
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.category_1));
                bundle.putString("url", "https://mp.petclips.example/tag/\u6c61/1");
                bundle.putString("shot1", "http://s.imagestore.example/M01/00/07/wKhGM1kQhfSAb6KqAAAZuH8RowY948.png");
                intent.putExtras(bundle);
                startActivity(intent);         
            }
        });    
        
        LayoutCategory_2.setOnClickListener(new View.OnClickListener() {     
            @Override    
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.category_2));
                bundle.putString("url", "https://mp.petclips.example/tag/\u732b\u54aa/1");
                bundle.putString("shot1", "http://s.imagestore.example/M01/00/07/wKhGM1kQhfSAb6KqAAAZuH8RowY948.png");
                intent.putExtras(bundle);
                startActivity(intent);         
            }
        });      
        
        LayoutCategory_3.setOnClickListener(new View.OnClickListener() {     
            @Override    
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.category_3));
                bundle.putString("url", "https://mp.petclips.example/tag/\u72f8\u82b1\u732b/1");
                bundle.putString("shot1", "http://s.imagestore.example/M01/00/07/wKhGM1kQhfSAb6KqAAAZuH8RowY948.png");
                intent.putExtras(bundle);
                startActivity(intent);         
            }
        });                 
    }
	
	private void InitCompnent()
	{
		// An empty headLinePhoto means no headline yet; FetchListCache and InitListData test for
		// "" before rendering.
		headLinePhoto = "";
		headLineUrl = "";
		headLineCaption = "";
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LoadingMoment = view.findViewById(R.id.LoadingMoment);
        // The footer is inflated once here and used only by the removal check in
        // RenderListViewResult.
        footerView = layoutInflater.inflate(R.layout.inc_loading_more, null);
	}
	
	/**
	 * Parses one page of the response JSON, whether it came from the cache or the network. Rows
	 * are appended, not replaced, so page 2 follows page 1. Any exception, such as a missing key,
	 * leaves iReloadMain at 1, which InitMoment reads as no usable cache.
	 */
	public void FetchListCache(String Cache){
		try {
		
			JSONObject jsonResObj = new JSONObject(Cache);	
			
			// Headline and total come only from page 1. If several headline entries have "pos"
			// equal to "2", the last one wins; with none, the fields keep their earlier values.
			if (PAGE_NUM == 1) {
				
				JSONArray headlineJSON = jsonResObj.getJSONArray("headline");
				iMaxList = jsonResObj.getInt("total");
			    for(int i=0; i < headlineJSON.length(); i++) {
			        JSONObject post = (JSONObject)headlineJSON.opt(i);
			        if (post.getString("pos").equalsIgnoreCase("2")) {
			        	headLinePhoto = post.getString("photo");
			        	headLineUrl = post.getString("url");
			        	headLineCaption = post.getString("caption");
			        }
			    }				
			}			
			
        	JSONArray articleJSON = jsonResObj.getJSONArray("article");
    		
    		int dataSize = articleJSON.length();

    		for(int i=0; i < dataSize; i++)	{    		            	
            	JSONObject post = (JSONObject)articleJSON.opt(i);
            	
            	HashMap<String, String> itemMap = new HashMap<String, String>();
            	itemMap.put("id", post.getString("id"));
            	itemMap.put("url", post.getString("url"));
            	itemMap.put("shot1", post.getString("poster"));
            	// "count" is parsed as an int, so "1234" becomes 1234 and a non-numeric value
            	// throws, ending the parse in the catch. The format string also gets a second
            	// argument of 1.
            	itemMap.put("top", String.format(getResources().getString(R.string.main_cat_play), Integer.parseInt( post.getString("count") ), 1) );
            	appListMain.add(itemMap);           	
            }	    		

			iReloadMain = 0;
			// Without a headline photo the rows are added but not rendered. Later pages reuse page
			// 1's headline, so they render.
			if ( !headLinePhoto.equalsIgnoreCase("") ) {
				RenderListViewResult();						
			}
						
		} catch (Exception e) {
			iReloadMain = 1;
		}	
	}
	
	/**
	 * Builds a new OkHttpClient for each call and returns once the request is enqueued; the result
	 * arrives later through the callback.
	 */
	private void FetchListData(final String url){
		final Request request = new Request.Builder()
			.url(url)
			.method("GET", null)
			.build();

		final OkHttpClient httpClient = new OkHttpClient();
		httpClient.newCall(request).enqueue(new Callback() {	
			@Override
			public void onFailure(Call call, IOException e) {
				// A failed load hides the loading view and ends the load, so a later scroll can ask
				// for the same page again.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// Clearing iRun lets the scroll listener record positions and ask for
						// pages again.
						iRun = 0;
						if (PAGE_NUM > 1) {
							PAGE_NUM--;
						}
						LoadingMoment.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException  {	
				// onResponse runs on an OkHttp worker thread, not the UI thread. A non-2xx response
				// adds no rows and ends the load as a failure does.
				if (response.isSuccessful())
				{
					try {
						// The body can be read only once, so the string is kept and reused for the
						// cache and the parse. The parse adds the rows and renders them, so it runs
						// on the UI thread, beside the list's adapter.
						final String jsonStr = response.body().string();
						// Stores the body under the exact URL, so later pages are stored under
						// their "?page=" URLs while InitMoment reads only the page-1 URL.
						UrlCache.setUrlCache(getActivity(), jsonStr, url);
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								iRun = 0;
								FetchListCache(jsonStr);
							}
						});
					} catch (Exception e) {
						iExceptMain = 1;
						// An error while reading the body or writing the cache is handled as a
						// failure, so iRun is cleared and PAGE_NUM steps back.
						onFailure(call, new IOException(e));
					}
				} else {
					// The body is never read here, so closing the response releases its
					// connection.
					response.close();
					onFailure(call, new IOException(response.message()));
				}
			}
		});
	}
	
    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. Example: 50 dp at density 3.0 gives
     * 150.5, cast to 150; at density 1.5 it gives 75.5, cast to 75.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
	/**
	 * Shows the bottom strip of the stored blurred bitmap, sized to match 50 dp of screen height
	 * at the bitmap's own scale, then stretched to the screen's width.
	 */
	private void updateView(int screenWidth, int controlHeight) {
        Bitmap originalBitmap = BitmapFactory.decodeFile(getActivity().getFilesDir() + BLURRED_IMG_PATH_MAIN);
        
        // Example: a 108-px-wide bitmap, a 1080-px screen and 50 dp = 150 px give 108 * 150 / 1080
        // = 15 rows; integer division truncates.
        int calculatedHeight = originalBitmap.getWidth() * dip2px( getActivity(), 50 ) / screenWidth;

        Bitmap auxBitmap = Bitmap.createBitmap(originalBitmap, 0, originalBitmap.getHeight() - calculatedHeight, originalBitmap.getWidth(), calculatedHeight);
        
        // Continuing the example, the 108 x 15 strip is scaled to 1080 wide and 15 * 1080 / 108 +
        // 5 = 155 high.
        Bitmap fitTop = Bitmap.createScaledBitmap(auxBitmap, screenWidth, (int) (auxBitmap.getHeight() * (float) screenWidth
                / auxBitmap.getWidth() + 5), false);
                
        mBlurredImageHeader.setoriginalImage(fitTop);
    }
	
	/**
	 * Sets up the global ImageLoader singleton. Caching on disk matters here: RenderBlurImage
	 * reads the headline image back from the loader's disk cache.
	 */
	private void InitImageLoaderConfig()
	{
        //DisplayImageOptions configuration > in class 
        DisplayImageOptions options = new DisplayImageOptions.Builder()  
	       .showImageForEmptyUri(R.color.img_thumb)//Uri为空时显示的图片
	       .showImageOnFail(R.color.img_thumb)//加载发生错误的时候显示的图标  
	       .cacheInMemory(true)//是否缓存到内存中  
	       .cacheOnDisk(true)//是否缓存到磁盘中  
	       .build();
        
        //Configuration config for ImageLoader > in global class
       ImageLoaderConfiguration configurationLoader = new ImageLoaderConfiguration.Builder(getActivity())
           .defaultDisplayImageOptions(options) 	       
           .discCacheSize(50 * 1024 * 1024 ) 	       
           .discCacheFileCount(100) 
           .writeDebugLogs()
           .build();
       
       //do global config
       com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configurationLoader);
		
	}
	
    /**
     * Waits for the next layout pass so the headline image has a measured height, then removes the
     * listener so the work runs once per call.
     */
    private void RenderBlurImage(final String imageUri)
    {
        hotImage.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()  
        {      
          @Override      
          public void onGlobalLayout() 
          {          
             hotImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              
             controlHeight = hotImage.getHeight();
             
             // The file name comes from the headline URL's hash, so the same headline reuses its
             // stored file and a new headline gets a new one.
             BLURRED_IMG_PATH_MAIN = String.valueOf(headLinePhoto.hashCode());
             final File file = new File(getActivity().getFilesDir() + BLURRED_IMG_PATH_MAIN);
                            
             if (!file.exists()) {
                    //Try to make blurred image and update
                Thread thread = new Thread(new Runnable() {

                    public void run() {
                    	
                    	BitmapFactory.Options options = new BitmapFactory.Options();
                    	// An inSampleSize of 10 decodes roughly one tenth of the width and height,
                    	// which keeps the bitmap small before blurring.
                    	options.inSampleSize = 10;
                    	
                           try {
                               //Try to get input bitmap from file
                               File f = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(imageUri);
                               // Only a cached file larger than 10000 bytes is blurred; otherwise
                               // no file is written and the header gets no backdrop this time.
                               if (f.isFile() && f.length() > 10000) {
                                   Bitmap scaled = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                                   //If get, create bluured image and update view for UI thread
                                   ImageUtils.storeImage(Blur.fastblur(getActivity(), scaled, 10), file);
                                   // updateView touches views, so it is posted back to the UI
                                   // thread after the file is written on this worker thread.
                                   getActivity().runOnUiThread(new Runnable() {
                                       public void run() {                                           
                                           updateView(screenWidth, controlHeight);
                                       }
                                   });
                               }
                           } catch (Exception e) {
                               //TODO handle exceptions when could not get bluured image
                           }
                    }
                });
                thread.start();
            } else {
                //If bluried image is stored then update view
                updateView(screenWidth, controlHeight);
            }
          }
        });        
    }
    
    
    /**
     * Creates the banner in code, adds it to the mobView container and requests an ad. The
     * container is shown only after an ad loads and today's date, as a yyyyMMdd integer, is
     * greater than DATE_ENDPOINT; opening the ad hides it again.
     */
    private void showBanner() {

        adView = new AdView(getActivity());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.SMART_BANNER);

        final LinearLayout layout = view.findViewById(R.id.mobView);
        layout.addView(adView);            
               
        final AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {                    
                super.onAdLoaded();        
                
                SimpleDateFormat formatterDATE = new SimpleDateFormat("yyyyMMdd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
                String curDateStr = formatterDATE.format(curDate);
                // Reading yyyyMMdd as an integer keeps dates in order, since a later year, month
                // or day always gives a larger number.
                if ( Integer.valueOf(curDateStr) > DATE_ENDPOINT )
                {
                    layout.setVisibility(View.VISIBLE);
                }
                
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                layout.setVisibility(View.GONE);
            }

        });
    }    
	
	/**
	 * An AsyncTask whose background step only enqueues the OkHttp request; onPreExecute and
	 * onPostExecute run on the UI thread around it.
	 */
	private class InitListData extends AsyncTask<String, Integer, String> {

		// The page this task asks for. A failure steps PAGE_NUM back, and it can do so before
		// onPostExecute runs, so onPostExecute reads this and not PAGE_NUM.
		private int page;

		@Override
		protected String doInBackground(String... params) {
			// enqueue only schedules the call and returns at once, so onPostExecute can run before
			// any response arrives. The response is parsed and rendered on the UI thread by
			// FetchListData itself when it arrives.
			FetchListData(params[0]);
			// No result is produced here, so onPostExecute always receives null.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {			
			super.onPostExecute(result);
			// This renders only when the headline is already known, which in practice means it was
			// filled from the cache during this refresh; a network result renders when it arrives.
			if (page == 1 && !headLinePhoto.equalsIgnoreCase("")) {
				RenderListViewResult();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The scroll listener only records positions and advances PAGE_NUM while iRun is 0.
			// This task sets it to 1 until its request is answered or fails.
			iRun = 1;
			page = PAGE_NUM;
			if (PAGE_NUM==1) {
				LoadingMoment.setVisibility(View.VISIBLE);
			}		
		}		
	}	
}
