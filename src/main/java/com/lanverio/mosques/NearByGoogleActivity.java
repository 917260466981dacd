/*
 * Shows one chosen place and the user's position on a map fragment and offers directions between
 * them. The activity expects a parcelable "dest_location" and the doubles "current_latitude" and
 * "current_longitude" in its intent. setupMap takes mMap from the fragment once and wires the
 * three view buttons, the directions button and a marker listener; updatePlaces then adds the two
 * markers. Tapping a marker other than mUserMarker stores its coordinates in mDestLat/mDestLng,
 * and the directions button needs those together with mUserMarker. A mDestLat of 0 means no
 * destination has been picked.
 */
package com.lanverio.mosques;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.b;
import com.google.android.gms.maps.model.d;
import com.lanverio.BaseFragmentActivity;
import com.lanverio.R;
import com.lanverio.utils.AppUtil;

public class NearByGoogleActivity  extends BaseFragmentActivity
    implements View.OnClickListener {

    /**
     * Starts at 1 and is passed to mMap.a once in setupMap; the view buttons pass their own
     * numbers directly and leave this field unchanged.
     */
    private int mSelectedMapView;//当前选中的地图视图
    c mMap;
    d mUserMarker;
    Button mNormalButton;
    Button mHybridButton;
    Button mTerrainButton;

    double mDestLat;
    double mDestLng;

    private ImageButton mDirectionsButton; //期望地图上出来方向按钮

    @Override
    protected void onResume() {
        super.onResume();
        // setupMap does nothing once mMap is set, so this call only retries when the fragment gave
        // no map during onCreate.
        setupMap();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_google_map);
        setTitle(R.string.worship_title);
        showBackBtn();
        hideRightBtn1();
        findViewById(R.id.nearby_rl_refresh).setOnClickListener(this);
        
        setupMap();
    }
    
    private void setupMap()
    {
        // This guard keeps listeners and markers from being added a second time when both onCreate
        // and onResume call setupMap.
        if(mMap == null)
        {
            mMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.nearby_google_map_fragment)).a();
            // A null result goes to the else branch, which keeps the hint text shown and the map
            // controls hidden; mMap stays null, so the next onResume tries again.
            if(mMap != null)
            {
                findViewById(R.id.nearby_google_map_text_tag).setVisibility(View.GONE);
                findViewById(R.id.nearby_google_map_type_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.nearby_google_map_direction_layout).setVisibility(View.VISIBLE);
                
                mSelectedMapView = 1;
                // 0 marks that no destination is picked; the directions listener refuses to start
                // until a marker tap sets it.
                mDestLat = 0;
                mDirectionsButton = (ImageButton) findViewById(R.id.nearby_google_map_direction_icon);
                // When that package is absent the directions control is hidden, but its click
                // listener is still attached below.
                if (!AppUtil.isAppInstalled("com.google.android.apps.maps")) {
                    mDirectionsButton.setVisibility(View.GONE);
                }
                mDirectionsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The source comes from the b() fields b and c of mUserMarker and the
                        // destination from the tapped marker; for example values 3.1,101.6 and
                        // 3.2,101.7 give saddr=3.1,101.6&daddr=3.2,101.7, and the ACTION_VIEW
                        // intent hands that URL to whichever handler the system resolves.
                        if (mUserMarker != null && mDestLat != 0) {
                            Intent navigation = new Intent(
                                android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr="
                                        + mUserMarker.b().b + ","
                                        + mUserMarker.b().c + "&daddr="
                                        + mDestLat + "," + mDestLng));
                            startActivity(navigation);
                        }else{
                            Toast.makeText(NearByGoogleActivity.this, getString(R.string.mosque_direction),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                mNormalButton = (Button)findViewById(R.id.nearby_google_map_normal);
                mHybridButton = (Button)findViewById(R.id.nearby_google_map_hybrid);
                mTerrainButton = (Button)findViewById(R.id.nearby_google_map_terrain);
                
                // The first view is shown as selected to match mSelectedMapView = 1, which is
                // applied below by mMap.a(mSelectedMapView).
                mNormalButton.setBackgroundResource(R.drawable.map_normal_selected);
                mNormalButton.setTextColor(0xFFFFFFFF);
                mNormalButton.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View v) {
                        // Each view button restyles all three so that only the tapped one shows
                        // the selected drawable and white text, then passes its own number to
                        // mMap.a: 1 here, 4 for hybrid and 3 for terrain.
                        mNormalButton.setBackgroundResource(R.drawable.map_normal_selected);
                        mNormalButton.setTextColor(0xFFFFFFFF);
                        mHybridButton.setBackgroundResource(R.drawable.map_setting_btn_bg);
                        mHybridButton.setTextColor(0xFF000000);
                        mTerrainButton.setBackgroundResource(R.drawable.map_setting_btn_bg);
                        mTerrainButton.setTextColor(0xFF000000);
                        mMap.a(1); // 普通地图
                    }
                    
                });
                mHybridButton.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View v) {
                        mHybridButton.setBackgroundResource(R.drawable.map_normal_selected);
                        mHybridButton.setTextColor(0xFFFFFFFF);
                        mNormalButton.setBackgroundResource(R.drawable.map_setting_btn_bg);
                        mNormalButton.setTextColor(0xFF000000);
                        mTerrainButton.setBackgroundResource(R.drawable.map_setting_btn_bg);
                        mTerrainButton.setTextColor(0xFF000000);
                        mMap.a(4); // 混合地图
                    }
                    
                });
                mTerrainButton.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View v) {
                        mTerrainButton.setBackgroundResource(R.drawable.map_normal_selected);
                        mTerrainButton.setTextColor(0xFFFFFFFF);
                        mNormalButton.setBackgroundResource(R.drawable.map_setting_btn_bg);
                        mNormalButton.setTextColor(0xFF000000);
                        mHybridButton.setBackgroundResource(R.drawable.map_setting_btn_bg);
                        mHybridButton.setTextColor(0xFF000000);
                        mMap.a(3); // 地形地图
                    }
                    
                });

                mMap.a(mSelectedMapView);
                mMap.a(new e() {
                    public boolean onMarkerClick(d marker) {

                        // Compares the a() strings of the tapped marker and mUserMarker, ignoring
                        // case; a match only shows a toast, while any other marker becomes the
                        // destination and gets the custom_pin icon, which earlier picks also keep.
                        if (marker.a().equalsIgnoreCase(mUserMarker.a())) {
                            Toast.makeText(NearByGoogleActivity.this, getString(R.string.mosque_myself),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mDestLat = marker.b().b;
                            mDestLng = marker.b().c;
                            marker.a(b.a(R.drawable.custom_pin));
                        }

                        return false;
                    }
                });
                
                updatePlaces();
            }
            else
            {
                findViewById(R.id.nearby_google_map_text_tag).setVisibility(View.VISIBLE);
                findViewById(R.id.nearby_google_map_type_layout).setVisibility(View.GONE);
                findViewById(R.id.nearby_google_map_direction_layout).setVisibility(View.GONE);
            }
        }
    }
    
    private void updatePlaces()
    {
        // Reads the NearBy that NearByListActivity.onItemClick put under "dest_location"; its name
        // and address go into the marker options together with the pin2 drawable.
        NearBy nearBy = (NearBy)getIntent().getExtras().getParcelable("dest_location");
        double lat = nearBy.latitude;
        double lng = nearBy.longitude;
        LatLng latlng = new LatLng(lat,lng);
        MarkerOptions markerOpt = new MarkerOptions().a(latlng).a(nearBy.name).a(b.a(R.drawable.pin2)).b(nearBy.address);
        mMap.a(markerOpt);

        //添加自己的位置
        lat = getIntent().getDoubleExtra("current_latitude", 0);
        // A missing extra defaults to 0, which would place the user marker at 0,0.
        lng = getIntent().getDoubleExtra("current_longitude", 0);
        LatLng myLatlng = new LatLng(lat,lng);
        markerOpt = new MarkerOptions().a(myLatlng).a(getString(R.string.mosque_my_place)).a(b.a()).b(getString(R.string.where_are_you));
        // The returned marker is kept as mUserMarker, which both the marker listener and the
        // directions button read.
        mUserMarker = mMap.a(markerOpt);

        // 镜头移到目的地
        mMap.a(com.google.android.gms.maps.b.a(latlng));
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nearby_rl_refresh://重新定位
			// Refresh clears the picked destination, so directions stay blocked until a marker is
			// tapped again. Without a map there are no markers to place.
			mDestLat = 0;
			if (mMap != null) {
				updatePlaces();
			}
			break;
		default:
			break;
		}
	}

}
