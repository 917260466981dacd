/*
 * Drives a Qibla compass screen: accelerometer and magnetometer readings give the device azimuth,
 * and the current coordinates give a bearing to the Qibla. Two compass views are rotated from
 * these two angles. Coordinates start from the stored prayer-time location and are then replaced
 * by location fixes or by a place picked in the change-place dialog. Sensor and location listeners
 * are registered in onResume and released in onPause, so readings only arrive while the screen is
 * in front. Each fix also starts a background reverse geocode whose result updates the place label
 * on the UI thread.
 */
package com.lanverio.qibla;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanverio.BaseActivity;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.pray.LocationBean;
import com.lanverio.pray.PrayTime;
import com.lanverio.qibla.ChangePlaceDlg.OnPlaceChangeListener;
import com.lanverio.utils.HardwareAccelerate;
import com.lanverio.utils.HtmlUtil;
import com.lanverio.utils.HtmlUtil.Color;
import com.lanverio.utils.Prayers;
import com.lanverio.view.MyAlertDialog.Builder;
import com.lanverio.view.Qibla2DView;

public class QiblaActivity extends BaseActivity implements SensorEventListener, OnClickListener, OnPlaceChangeListener,
        LocationFinderListener {

    private TextView mBearingTv;

    private Qibla2DView mQiblaView1;

    private Qibla2DView mQiblaView2;

    private SensorManager mSensorMgr;

    /**
     * Latest accelerometer reading, copied from the event because the framework may reuse its
     * array; null until the first reading arrives.
     */
    private float[] mAccelerometerValues;

    private float[] mMagneticValues;

    /**
     * Device azimuth in degrees from getOrientation, in the range -180 to 180.
     */
    private float mAzimuth;

    /**
     * Rounded bearing to the Qibla, kept in 0..359 by updateQiblaPosition.
     */
    private int mHeading;

    private LocationBean mLastLocationBean;

    /**
     * mIsView1FirstAnim:第一次指南针旋转角度转动
     */
    boolean mIsView1FirstAnim = true;

    boolean mIsView2FirstAnim = true;

    private ChangePlaceDlg mChangePlaceDlg;

    /**
     * Zero in either coordinate is treated as no location, and the bearing falls back to 0.
     */
    private double mLatitude;

    private double mLongitude;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.qibla_main_activity);

        HardwareAccelerate.enableWindowHardwareAcce(this);
        mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mQiblaView1 = (Qibla2DView) findViewById(R.id.qibla_view);
        mQiblaView2 = (Qibla2DView) findViewById(R.id.compass_view);
        initQiblaView();

        // Seeds the label and coordinates from the saved location before any fix arrives; if it is
        // null, the coordinates stay 0.
        mLastLocationBean = PrayTime.getTodayInstance(getApplicationContext()).getLocation();
        if (mLastLocationBean != null) {
            mLatitude = mLastLocationBean.getLatitude();
            mLongitude = mLastLocationBean.getLongitude();
        }
        updateLocationLabel(mLastLocationBean);
        mBearingTv = (TextView) findViewById(R.id.bearing);

        findViewById(R.id.qibla_location_pic).setOnClickListener(this);

        showBackBtn();
        hideRightBtn1();
        setTitle(R.string.qibla_direction_txt);
        LocationFinder.getInstance().requestLocation(this, false);
    }

    /**
     * 初始化指南针
     * 
     */
    private void initQiblaView() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.qibla_compass_bg);
        // Both views are sized from the compass background bitmap, which is only decoded to read
        // its size and is then recycled.
        mQiblaView1.init(bitmap.getWidth(), bitmap.getHeight());
        mQiblaView2.init(bitmap.getWidth(), bitmap.getHeight());

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // The first animation end of each view triggers the first rotation of the other view. Each
        // flag then stays false, so later animation ends do nothing here.
        mQiblaView1.setAnimListener(new Qibla2DView.AnimListener() {

            @Override
            public void onAnimEnd() {
                if (mIsView1FirstAnim) {
                    mIsView1FirstAnim = false;
                    initQiblaView2Rotation();
                }

            }
        });

        mQiblaView2.setAnimListener(new Qibla2DView.AnimListener() {

            @Override
            public void onAnimEnd() {
                if (mIsView2FirstAnim) {
                    mIsView2FirstAnim = false;
                    initQiblaView1Rotation();
                }

            }
        });
    }

    /**
     * initQiblaView1Rotation:第一次进入qibla页面,qiblaView1旋转方向是北（0度）
     */
    final void initQiblaView1Rotation() {
        if (null != mQiblaView1) {
            // Negating the azimuth turns the compass face so its north mark stays on magnetic
            // north as the device turns.
            mQiblaView1.setRotation(-mAzimuth);
        }
    }

    final void initQiblaView2Rotation() {
        if (null != mQiblaView2) {
            // Turns the second view to the Qibla relative to the device; for example, heading 120
            // and azimuth 30 give a rotation of 90.
            mQiblaView2.setRotation(mHeading - mAzimuth);
        }
    }

    private void startListenToCompass() {
        // Both sensors are needed for a rotation matrix; if either is missing, the tip dialog
        // closes the screen.
        if (mSensorMgr != null
                && mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            mSensorMgr.registerListener(this,
                    mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
            mSensorMgr.registerListener(this,
                    mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME);
        } else {
            showNoSensorTip();
        }
    }

    private void showNoSensorTip() {
        // Skipped while finishing, so no dialog is shown on a closing activity.
        if (!isFinishing()) {
            Builder builder = new Builder(this);
            builder.setTitle(R.string.qibla_tip_title);
            builder.setMessage(R.string.qibla_tip_content);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.qibla_ok_btn),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();
            EAEngineFatory
                    .getInstance()
                    .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                    .sendEventAnalysics("ui_action",
                            "qibla_no_sensor", null,
                            1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationFinder.getInstance().registerListener(this);
        startListenToCompass();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorMgr != null) {
            mSensorMgr.unregisterListener(this);
        }
        LocationFinder.getInstance().unRegisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event updates only its own sensor's copy; the orientation is computed from the
        // latest pair.
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            mAccelerometerValues = event.values.clone();
            break;

        case Sensor.TYPE_MAGNETIC_FIELD:
            mMagneticValues = event.values.clone();
            break;

        }

        // Nothing is computed until both sensors have reported at least once.
        if (mMagneticValues != null && mAccelerometerValues != null) {

            float[] R = new float[16];
            float[] outR = new float[16];
            float[] orientation = new float[3];
            SensorManager.getRotationMatrix(R, null, mAccelerometerValues,
                    mMagneticValues);

            // Mapping AXIS_X to X and AXIS_Y to Y keeps the device's own axes, as for a phone
            // lying flat.
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
                    SensorManager.AXIS_Y, outR);

            SensorManager.getOrientation(outR, orientation);
            mAzimuth = (float) Math.toDegrees(orientation[0]);
            // Until the first view's first animation has ended, each reading that arrives while it
            // is not animating re-aims it at north.
            if (mIsView1FirstAnim && !mQiblaView1.isInAnim()) {

                initQiblaView1Rotation();
            }
            updateQiblaPosition();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void updateQiblaPosition() {
        // The bearing can be negative; for example, -45.3 rounds to -45 and becomes 315 below.
        if (mLatitude != 0 && mLongitude != 0) {
            double bearingToQibla = Prayers.getBearingToQibla(mLatitude,
                    mLongitude);
            mHeading = Math.round((float) bearingToQibla);
        } else {
            mHeading = Math.round(0.0F);
        }

        if (mHeading < 0) {
            mHeading = mHeading + 360;
        }

        // Live rotation of both views only starts after both first animations have finished.
        if (!mIsView1FirstAnim && !mIsView2FirstAnim) {
            initQiblaView1Rotation();
            initQiblaView2Rotation();
        }

        // The heading and a degree sign are wrapped as white HTML text and inserted into the
        // format string.
        mBearingTv.setText(Html.fromHtml(getString(
                R.string.qibla_degrees_format,
                HtmlUtil.fmtColor(mHeading + "\u00B0", Color.White))));

    }

    final void updateLocationLabel(LocationBean locationBean) {
        String label = "";
        TextView locationTv = (TextView) findViewById(R.id.qibla_location_address);

        // Gives "Place,Country" when both are set, otherwise whichever one is set; with neither,
        // or a null bean, the detecting text is shown.
        if (locationBean != null) {
            if (!TextUtils.isEmpty(locationBean.getPlaceName())
                    && !TextUtils.isEmpty(locationBean.getCountryName())) {
                label = locationBean.getPlaceName() + ","
                        + locationBean.getCountryName();
            } else if (!TextUtils.isEmpty(locationBean.getPlaceName())) {
                label = locationBean.getPlaceName();
            } else if (!TextUtils.isEmpty(locationBean.getCountryName())) {
                label = locationBean.getCountryName();
            }

        }

        if (!TextUtils.isEmpty(label)) {
            locationTv.setText(label);
        } else {
            locationTv.setText(getString(R.string.detecting_your_location));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.qibla_location_pic:
            showChangePlaceDlg();
            EAEngineFatory
                    .getInstance()
                    .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                    .sendEventAnalysics("ui_action",
                            "qibla_location", null,
                            1);
            break;

        default:
            break;
        }
    }

    private void showChangePlaceDlg() {
        if (!isFinishing()) {
            // The dialog is built once and reused on later clicks.
            if (mChangePlaceDlg == null) {
                mChangePlaceDlg = new ChangePlaceDlg(this);
                mChangePlaceDlg.setPlaceChangeListener(this);
                // Location fixes are taken again once the dialog is closed.
                mChangePlaceDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        LocationFinder.getInstance().registerListener(QiblaActivity.this);
                    }
                });
            }
            // Stops location fixes while a place is being chosen, so a fix cannot overwrite the
            // choice.
            LocationFinder.getInstance().unRegisterListener(this);
            mChangePlaceDlg.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending location request when the screen goes away.
        LocationFinder.getInstance().cancel();
        if (mSensorMgr != null
                && mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            mSensorMgr.unregisterListener(this);
        }
    }

    @Override
    public void onAllProvidersDisabled() {
        Builder builder = new Builder(this);
        builder.setTitle(R.string.location_services_disabled);
        builder.setMessage(R.string.location_services_tip);
        builder.setNegativeButton(getString(R.string.setting_cancel), null);
        builder.setPositiveButton(getString(R.string.setting_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Falls back to the general settings screen if starting the location
                        // settings screen throws.
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(
                                    Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }

                });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onLocateFail() {

    }

    @Override
    public void onLocateStart() {

    }

    @Override
    public void onLocationChanged(final Location location) {
        // Coordinates and heading are updated at once; only the place name waits for the geocode.
        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            updateQiblaPosition();
            // Reverse geocoding runs off the UI thread, and the label is updated back on the UI
            // thread. A null result leaves the label showing the detecting text.
            new Thread() {
                @Override
                public void run() {
                    final LocationBean locationBean = LocationFinder
                            .getInstance().reverseGeocode(location,
                                    getApplicationContext());
                    
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            updateLocationLabel(locationBean);
                            
                        }
                    });

                }
            }.start();
        }
    }

    @Override
    public void onPlaceChange(LocationBean locationBean) {
        // A null place restores the label from the last known location and leaves the coordinates
        // unchanged.
        if (locationBean == null) {
            if (null != mLastLocationBean) {
                updateLocationLabel(mLastLocationBean);
            }
        } else {
            mLastLocationBean = locationBean;
            updateLocationLabel(mLastLocationBean);
            // LocationBean is passed where a Location is expected, so a chosen place goes through
            // the same bearing update and reverse geocode as a location fix.
            onLocationChanged(locationBean);
        }

    }
}
