/*
 * Lists mosques and halal places near the user, sorted by distance, and opens the map screen for a
 * tapped row. The location comes either from LocationFinder, using the first fix only, or from the
 * place dialog. getNearbyData then runs a worker thread that tries NearBySearch.googleSearch and
 * falls back to the two FourSquareRequest lists. Workers report only through mHandler, whose
 * messages drive every view change on the UI thread. Listening to LocationFinder follows onResume
 * and onPause, and it also stops while the place dialog is shown.
 */
package com.lanverio.mosques;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.BaseActivity;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.pray.LocationBean;
import com.lanverio.pray.PrayTime;
import com.lanverio.qibla.ChangePlaceDlg;
import com.lanverio.qibla.LocationFinder;
import com.lanverio.qibla.LocationFinderListener;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 清真寺列表
 */
public class NearByListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ChangePlaceDlg.OnPlaceChangeListener, LocationFinderListener {

    /**
     * Codes handled by mHandler; of these, only GET_FINISH and NETWORK_INVAILABLE are checked
     * against the current search number.
     */
    private static final int MSG_ID_LOCATION_CHANGE = 1;
    // 周边数据获取完成
    private static final int MSG_ID_NEARBY_GET_FINISH = 2;
    // 网络没连接上
    private static final int MSG_ID_NEARBY_NETWORK_INVAILABLE = 4;
    // 开始显示进度条
    private static final int MSG_ID_NEARBY_SHOW_PROGRESS_BAR = 5;
    // 超时
    private static final int MSG_ID_NEARBY_TIME_OUT = 6;
    
    /**
     * mList is read only on the UI thread by the adapter. Each search's worker thread hands its own
     * result over in the MSG_ID_NEARBY_GET_FINISH message; on the UI thread it replaces mTempList,
     * which is copied into mList. No list is written by a worker. Only the latest search's result
     * or failure is taken: each search carries its number from mSearch in the message's arg1.
     */
    List<NearBy> mList = new ArrayList<NearBy>();
    /**
     * Besides staging the result, its emptiness gates the worker: getNearbyData only searches when
     * this list is empty, which is why callers clear it before calling.
     */
    List<NearBy> mTempList = new ArrayList<NearBy>();
    /**
     * Example: if search 1 finishes after search 2 has started, its arg1 of 1 no longer equals 2
     * and handleMessage ignores it.
     */
    final AtomicInteger mSearch = new AtomicInteger();
    
    NearByAdapter mAdapter;
    ListView mListView;
    
    /**
     * The stored location from PrayTime; it feeds the label on timeout and supplies the map's
     * current position when no fix has arrived.
     */
    LocationBean mLastLocationBean;//上一次所在的位置
    
    private ChangePlaceDlg mChangePlaceDlg;
    /**
     * Set by the first fix or by onPlaceChange; onItemClick prefers it over mLastLocationBean.
     */
    private Location mCurrentLocation; // 当前定位结果
    
    /**
     * Set after the first fix so that later onLocationChanged calls start no more searches.
     */
    private boolean mLoaded = false;
    
    /** 纬度变化阈值 */
    private static final double DEVIATION_LATITUDE = 0.012;
    /** 经度变化阈值 */
    private static final double DEVIATION_LONGITUDE = 0.005;
    
    /**
     * Once the timeout has been handled, this makes the retry control open the place dialog
     * instead of searching again.
     */
    boolean mIsTimeout = false;//是否超时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_list_layout);
        setTitle(R.string.worship_title);
        hideRightBtn1();
        showShareBtn();
        showBackBtn();
        
        mListView = (ListView)findViewById(R.id.nearby_listview);
        mAdapter = new NearByAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.nearby_rl_refresh).setOnClickListener(this);
        
        // The fix is requested either way; a stored location only means the timeout below is not
        // scheduled.
        mLastLocationBean=PrayTime.getTodayInstance(getApplicationContext()).getLocation();
        LocationFinder.getInstance().requestLocation(this, false);
        if(mLastLocationBean==null){
        	 // The timeout is scheduled only when there is no stored location; a finished search
        	 // removes it from the handler.
        	 mHandler.sendEmptyMessageDelayed(MSG_ID_NEARBY_TIME_OUT, 15 * 1000);//15秒超时
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

    	LocationFinder.getInstance().registerListener(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();

    	LocationFinder.getInstance().unRegisterListener(this);
    }
    
    @Override
    public void onAllProvidersDisabled() {
    	
    	// Hides the loading hint and asks whether to open the location settings; the dialog can't
    	// be dismissed with the back key.
    	findViewById(R.id.nearby_finish_loading_tips).setVisibility(View.GONE);
    	
    	MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
    	builder.setTitle(R.string.tips_title);
    	builder.setMessage(R.string.tips_location_provider_disabled);
    	builder.setNegativeButton(getString(R.string.btn_no),
    			null);
    	builder.setPositiveButton(getString(R.string.btn_yes),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface di,
    						int i) {
    					// 跳转到系统的定位服务的界面
    					try {
    						Intent intent = new Intent(
    								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    						startActivity(intent);
    					} catch (Exception e) {
    						// 如果没有GPS选项按钮，就调整系统设置
    						Intent intent = new Intent(
    								Settings.ACTION_SETTINGS);
    						startActivity(intent);
    					}
    					di.dismiss();
    				}
    			});
    	builder.setCancelable(false);
    	builder.create().show();
    }
    
    @Override
    public synchronized void onLocationChanged(final Location location) {
    	// Synchronized together with mLoaded so that only the first non-null fix starts the work;
    	// null fixes are ignored and leave mLoaded false.
    	if (location != null && !mLoaded) {

    		mCurrentLocation =location;
    		// 发送更新位置
    		Thread thread = new Thread() {
    			public void run() {
    				// Reverse geocoding runs off the UI thread and its result goes to the handler
    				// for the label; the same thread then calls getNearbyData, which starts a
    				// further thread for the search.
    				LocationBean locationBean = LocationFinder
    						.getInstance()
    						.reverseGeocode(location,
    								getApplicationContext());
    				Message msg = mHandler.obtainMessage();
    				msg.obj = locationBean;
    				msg.what = MSG_ID_LOCATION_CHANGE;
    				mHandler.sendMessage(msg);
    				// 通知更新地址标签
    				// 通知重新获取周边的地址
    				getNearbyData(location);
    			}
    		};

    		thread.start();
    		mLoaded = true; // 重复次数达到一次后不在进行重复操作即不在重复获取新位置
    	}
    }
    
    @Override
    public void onLocateFail() {
    	// 提示获取位置失败，请手动选择所在城市
    	Toast.makeText(this, getString(R.string.tips_get_location_fail),
    			Toast.LENGTH_LONG).show();
    	// Sends the timeout at once, which switches the screen to the error layout with a retry
    	// that opens the place dialog.
    	mHandler.sendEmptyMessage(MSG_ID_NEARBY_TIME_OUT);//通知超时
    }

    @Override
    public void onLocateStart() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only positions backed by mList start the map screen.
        if(position>=0&&position<mList.size()){
            
            Intent intent = new Intent(NearByListActivity.this,NearByGoogleActivity.class);
            
            //传递当前位置的经纬度
            if (mCurrentLocation != null) {
    			intent.putExtra("current_latitude",
    					mCurrentLocation.getLatitude());
    			intent.putExtra("current_longitude",
    					mCurrentLocation.getLongitude());
    		}else{
    			intent.putExtra("current_latitude",
    					mLastLocationBean.getLatitude());
    			intent.putExtra("current_longitude",
    					mLastLocationBean.getLongitude());
    		}


            Bundle bundle = new Bundle();
            // Read back by NearByGoogleActivity under the same "dest_location" key.
            bundle.putParcelable("dest_location", mList.get(position));
            intent.putExtras(bundle);
            
            startActivity(intent);
        }
    }
    
    /**
     * Every message arrives on the UI thread, so all view changes and the copy of a search's result
     * through mTempList into mList happen here.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Location changes carry no search number, so every one updates the label.
            if (msg.what == MSG_ID_LOCATION_CHANGE) {
                LocationBean locationBean = (LocationBean) msg.obj;
                updateLocationLabel(locationBean);
            } else if (msg.what == MSG_ID_NEARBY_GET_FINISH && msg.arg1 == mSearch.get()) 
            {
            	//获取清真寺列表结束
            	this.removeMessages(MSG_ID_NEARBY_TIME_OUT);
            	// 更新列表清真寺
            	mTempList.clear();
            	// Sorting is applied only to mList, so mTempList keeps the order the search
            	// returned.
            	mTempList.addAll((List<NearBy>) msg.obj);
            	mList.clear();
            	mList.addAll(mTempList);
            	// Sorts ascending by distance; Collections.sort is stable, so equal distances keep
            	// their search order.
            	Collections.sort(mList, new DistanceCamparator());
            	
            	// An empty result shows the no-data layout, while the list view is still made
            	// visible.
            	if(mList.size()>0)
            	{
            	    findViewById(R.id.nearby_no_data_layout).setVisibility(View.GONE);
            	}
            	else
            	{
            		findViewById(R.id.nearby_no_data_layout).setVisibility(View.VISIBLE);
            	}
            	mListView.setVisibility(View.VISIBLE);
            	mAdapter.notifyDataSetChanged();
            	
            	findViewById(R.id.nearby_finish_loading_tips).setVisibility(View.GONE);
            	findViewById(R.id.nearby_error_layout).setVisibility(View.GONE);
            }
            else if(msg.what==MSG_ID_NEARBY_NETWORK_INVAILABLE && msg.arg1 == mSearch.get())//网络连接失败
        	{
        		//显示提示信息了图标
        		findViewById(R.id.nearby_no_data_layout).setVisibility(View.GONE);
        		findViewById(R.id.nearby_finish_loading_tips).setVisibility(View.GONE);
        		findViewById(R.id.nearby_error_layout).setVisibility(View.VISIBLE);
        		// What retry then does depends on mIsTimeout in onClick.
        		findViewById(R.id.nearby_retry).setOnClickListener(NearByListActivity.this);
        	}
            else if(msg.what==MSG_ID_NEARBY_SHOW_PROGRESS_BAR)//显示进度条
            {
                findViewById(R.id.nearby_error_layout).setVisibility(View.GONE);
                findViewById(R.id.nearby_no_data_layout).setVisibility(View.GONE);
                findViewById(R.id.nearby_finish_loading_tips).setVisibility(View.VISIBLE);

            }
        	else if(msg.what==MSG_ID_NEARBY_TIME_OUT)//超时
        	{
        		// Also clears any other pending timeout, for example the 15 second one when
        		// onLocateFail has already sent this message.
        		this.removeMessages(MSG_ID_NEARBY_TIME_OUT);
        		//刷新位置
        		updateLocationLabel(mLastLocationBean);
        		
        		// The timeout state redirects retry to the place dialog, and the texts below turn
        		// the error layout into a location hint.
        		mIsTimeout = true;
        		
        		//显示提示信息了图标
        		findViewById(R.id.nearby_no_data_layout).setVisibility(View.GONE);
        		findViewById(R.id.nearby_finish_loading_tips).setVisibility(View.GONE);
        		findViewById(R.id.nearby_error_layout).setVisibility(View.VISIBLE);
        		((TextView)findViewById(R.id.nearby_no_data_text)).setText(R.string.nearby_error_tips_title);
        		((TextView)findViewById(R.id.nearby_tips_list)).setText(R.string.nearby_error_tips_list);
        		
        		TextView retry = (TextView)findViewById(R.id.nearby_retry);
        		retry.setText(R.string.tips_location_config);
        		retry.setOnClickListener(NearByListActivity.this);
        	}
        };
    };
    
    /**
     * 获周边的地址
     * @param location
     */
    public void getNearbyData(final Location location)
    {
        // The number is taken on the calling thread before the worker starts, so searches are
        // ordered by when the calls were made rather than when the threads run.
        final int search = mSearch.incrementAndGet();
        Thread thread = new Thread(new Runnable(){

            public void run() {
                //判断网络是否获取到
                if(NetworkUtil.isNetworkAvailable(getApplicationContext()))
                {
                    // Progress is shown only after the network check passes.
                    mHandler.sendEmptyMessage(MSG_ID_NEARBY_SHOW_PROGRESS_BAR);
                    //获取周边的地址
                    if (mTempList.size() <= 0) {
                    	// A non-empty mTempList skips the search and posts nothing after the
                    	// progress message.
                    	List<NearBy> list = NearBySearch.googleSearch(location);
                    	// Fallback order: the halal list first, then the mosque list, which
                    	// becomes the whole result when the halal list is null and is otherwise
                    	// appended. For example, 0 Google results, 3 halal and 2 mosques give 5
                    	// items; an empty halal list still counts as a result.
                    	if(list==null || list.size()<=0){//如果没有结果，再次搜索
                    		 list = FourSquareRequest.getNearByHalalList(
                                     location.getLatitude(),location.getLongitude());  
                    		 if(list==null){
                    			 list = FourSquareRequest.getNearByMosqueList(
                                         location.getLatitude(),location.getLongitude());
                    		 }else{
                    			  List<NearBy> mosqueList = FourSquareRequest.getNearByMosqueList(
                                          location.getLatitude(),location.getLongitude());
                    			  if(mosqueList!=null&&mosqueList.size()>0){
                    				  list.addAll(mosqueList);
                    			  }
                    		 }
                    	} 
                        // Only a null list counts as failure; an empty list reaches the finish
                        // path and shows the no-data layout.
                        if(list!=null){
                            mHandler.obtainMessage(MSG_ID_NEARBY_GET_FINISH, search, 0, list).sendToTarget();
                        }
                        else
                        {
                            mHandler.obtainMessage(MSG_ID_NEARBY_NETWORK_INVAILABLE, search, 0).sendToTarget();
                        }
                        
                    }
                   
                }
                else
                {
                    // With no network nothing is searched, and the failure still carries the
                    // search number so that a stale one is ignored.
                    mHandler.obtainMessage(MSG_ID_NEARBY_NETWORK_INVAILABLE, search, 0).sendToTarget();
                }
                
            }
        });
        thread.start();

    }
    
    class NearByAdapter extends BaseAdapter {

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if(view==null){
                LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
                view = mInflater.inflate(R.layout.settings_item_nearby_adapter, null);
            }
            
            NearBy nearby =  mList.get(position);
            if(nearby==null){
                view = null;
            }else{
                ImageView iconView = (ImageView) view.findViewById(R.id.setting_nearby_icon);
                // 按类型显示图标
                if(NearBySearch.NEARBY_TYPE_MOSQUE == nearby.type){
                	iconView.setImageResource(R.drawable.ic_make_mosques);
                }
                else  if(NearBySearch.NEARBY_TYPE_HALAL == nearby.type){
                	iconView.setImageResource(R.drawable.ic_make_rest_halal);
                } 
                else{
                	iconView.setImageResource(R.drawable.ic_make_mosque);
                }
                ((TextView)view.findViewById(R.id.setting_nearby_title)).setText(nearby.name);
                ((TextView)view.findViewById(R.id.setting_nearby_summary)).setText(nearby.address);
                // Treats distance as metres and shows kilometres to one decimal: 1234 gives 12.34,
                // rounded to 12, shown as 1.2KM; 50 gives 0.5, rounded to 1, shown as 0.1KM.
                double dis = (double)Math.round(nearby.distance/100d)/10d;
                ((TextView)view.findViewById(R.id.setting_nearby_distance)).setText(dis+"KM");
            }
            return view;
        }

    }
    
    /**
     * 距离大小对比
     *
     */
    class DistanceCamparator implements Comparator<NearBy> 
    {

        public int compare(NearBy ll, NearBy rr) {
            // Double.compare orders NaN last and -0.0 before 0.0, so the ordering stays consistent
            // for any values.
            return Double.compare(ll.distance, rr.distance);
        }
    }
    
    /** 更新地址标签 */
    final void updateLocationLabel(LocationBean locationBean) {
        TextView placeView = (TextView) findViewById(R.id.nearby_location_label);
        // The label prefers "place,country", then whichever of the two is non-empty, and otherwise
        // the select-location prompt; a null bean is treated like empty fields.
        String label = "";
        if (locationBean != null) {
            if (!TextUtils.isEmpty(locationBean.getPlaceName())
                    && !TextUtils.isEmpty(locationBean.getCountryName())) {
                label = locationBean.getPlaceName() + "," + locationBean.getCountryName();
            } else if (!TextUtils.isEmpty(locationBean.getPlaceName())) {
                label = locationBean.getPlaceName();
            } else if (!TextUtils.isEmpty(locationBean.getCountryName())) {
                label = locationBean.getCountryName();
            }
        }
        if (!TextUtils.isEmpty(label)) {
        	placeView.setText(label);
        } else {
        	placeView.setText(getString(R.string.moments_select_location_text));
        }
    }
    
    private void showChangePlaceDlg() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mChangePlaceDlg == null) {
        	mChangePlaceDlg = new ChangePlaceDlg(
                    this);
        	mChangePlaceDlg
                    .setPlaceChangeListener(this);
        }

        // Fix callbacks stop while the dialog is up; registration returns only on the next
        // onResume.
        LocationFinder.getInstance().unRegisterListener(this);

        mChangePlaceDlg.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.nearby_rl_refresh: // 手动定位
            showChangePlaceDlg();
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "nearby_location", null, 1);
            break;
        case R.id.nearby_retry://重试
        	// After a timeout, retry opens the place dialog; otherwise it searches again only when
        	// the network is up, clearing mTempList first so the worker runs.
        	if(mIsTimeout){
        		showChangePlaceDlg();
        	}else if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
        	    mTempList.clear();
        	    getNearbyData(mCurrentLocation);
        	}
        	break;
        default:
            break;
        } 
    }

    @Override
    public void onPlaceChange(LocationBean locationBean) {
        if (locationBean != null) {
            if (mLastLocationBean != null) {
                // A new search starts only when the move exceeds a threshold on either axis: a
                // longitude change of 0.006 is over 0.005 and refreshes, while 0.01 latitude with
                // 0.004 longitude does not.
                if ((Math.abs(locationBean.getLongitude() - mLastLocationBean
                        .getLongitude()) > DEVIATION_LONGITUDE)
                        || (Math.abs(locationBean.getLatitude() - mLastLocationBean
                                .getLatitude()) > DEVIATION_LATITUDE)) {
                	// The list stays hidden until the new result's finish message shows it again.
                	mListView.setVisibility(View.GONE);
                    //重新刷新数据
                	mLastLocationBean = locationBean;
                	mTempList.clear();
                    getNearbyData(mLastLocationBean);
                }
            } else {
                mListView.setVisibility(View.GONE);
                // 重新刷新数据
                mLastLocationBean = locationBean;
                mTempList.clear();
                getNearbyData(mLastLocationBean);
            }
            // The chosen place is stored as the current Location even when no new search started,
            // so later row taps send its coordinates to the map.
            mCurrentLocation = locationBean;
        }
        // A null pick restores the previous label, or leaves the label untouched when nothing was
        // stored.
        if (locationBean == null) {
            if (mLastLocationBean != null) {
                updateLocationLabel(mLastLocationBean);
            }
        } else {
            updateLocationLabel(locationBean);
        }
    }

    
}
