/*
 * Shows a splash screen, then opens MainActivity. onCreate queues a two-second timeout message on
 * WorkHandler and starts a readiness poll on the window's decor view: the first check runs after
 * 1000 ms and later checks every 500 ms until MuslimApplication reports ready. It then picks the
 * splash image: a server-configured file from the config directory, downloaded on a background
 * thread when absent, or else the bundled default. The configured image, slogan, logo and date
 * text are laid out by loadServrtSplashbyLocal, while loadDefaultSplash hides the extra views. The
 * decoded bitmap is held in a field so onDestroy can recycle it.
 */
package com.lanverio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanverio.arabic.ArabicText;
import com.lanverio.server.config.SplashImageBean;
import com.lanverio.server.config.SplashImageHelper;
import com.lanverio.utils.Logger;
import com.lanverio.utils.SdcardUtil;

import java.io.File;

public class SplashActivity extends BaseActivity {
    /**
     * Message codes handled by WorkHandler. FINISH is sent by the handler itself, one second after
     * it processes a TIMEOUT.
     */
    public static final int MSG_ID_SPLASH_FINISH = 0x00000002;
    public static final int MSG_ID_SPLASH_TIME_OUT = 0x00000001;

    /**
     * The handler reaches this activity only through a weak reference.
     */
    private WorkHandler mHandler = new WorkHandler(this);
    /**
     * Holds the decoded server image for onDestroy to recycle. It stays null when only the default
     * drawable is shown.
     */
    private Bitmap mSplashBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        // If this fired, WorkHandler would show the default splash and open MainActivity one
        // second later.
        mHandler.sendEmptyMessageDelayed(MSG_ID_SPLASH_TIME_OUT, 2000);
        Logger.d("SplashActivity", "on Create");

        // Opens the main screen once the application is ready, polling until then
        final Runnable waitRunnable = new Runnable() {
            public void run() {
                // Once the activity is finishing, for example after WorkHandler has opened
                // MainActivity, the poll ends without reposting.
                if (!SplashActivity.this.isFinishing()) {
                    if (MuslimApplication.getInstance().isReady()) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    } else {
                        // The runnable reposts itself, so readiness is rechecked every 500 ms
                        // after the first check at 1000 ms.
                        getWindow().getDecorView().postDelayed(this, 500);
                    }
                }
            }
        };

        getWindow().getDecorView().postDelayed(waitRunnable, 1000);

        // A null bean means no server splash is configured, so the default is shown at once.
        SplashImageBean bean = SplashImageHelper.getInstance(getApplicationContext()).pullSplashConfigData();
        if (bean != null) {
            String filename = bean.name;
            // The bean's name is appended straight to the config directory string with no
            // separator added, so that string must end with one.
            File file = new File(SdcardUtil.getConfigDir() + filename);
            if (file.exists()) {
                loadServrtSplashbyLocal(bean);
            } else {
                // The download runs on its own thread; back on the UI thread, only a true result
                // leads to the downloaded file being shown, unless the splash is already closing.
                final SplashImageBean serverBean = bean;
                new Thread() {
                    public void run() {
                        // Saves into the same directory under bean.name, which is the path
                        // loadServrtSplashbyLocal checks.
                        final boolean loaded = SplashImageHelper.getInstance(getApplicationContext()).downloadSplashImage(serverBean.imageUrl, SdcardUtil.getConfigDir(), serverBean.name);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                if (loaded) {
                                    loadServrtSplashbyLocal(serverBean);
                                } else {
                                    loadDefaultSplash();
                                }
                            }
                        });
                    }
                }.start();
            }
        } else {
            loadDefaultSplash();
        }
        // Setup has finished (an image download may still run), so the timeout fallback is no
        // longer needed. From here on, only the readiness poll opens the main screen.
        mHandler.removeMessages(MSG_ID_SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSplashBitmap != null) {
            if (!mSplashBitmap.isRecycled()) {
                mSplashBitmap.recycle();
            }
            mSplashBitmap = null;
        }
    }

    /**
     * Shows the server splash from the saved file. If the file is missing, nothing changes; if
     * decoding fails, the default splash is used. A non-empty slogan uses the Arabic typeface and
     * hides the default background layer. The logo follows isUseLogo, and the date text appears
     * only when it is non-empty.
     */
    private void loadServrtSplashbyLocal(SplashImageBean bean) {
        String filename = bean.name;
        File file = new File(SdcardUtil.getConfigDir() + filename);
        if (file.exists()) {
            ImageView splashImageView = (ImageView) findViewById(R.id.layout_splash_bg);
            mSplashBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (mSplashBitmap != null) {
                splashImageView.setImageBitmap(mSplashBitmap);
                TextView slogan = (TextView) findViewById(R.id.tv_slogan);
                if (!TextUtils.isEmpty(bean.slogan)) {
                    slogan.setTypeface(ArabicText.getInstance(getApplicationContext()).arabicFont());
                    slogan.setText(bean.slogan);
                    if (!TextUtils.isEmpty(bean.sloganColor)) {
                        // A colour string that Color.parseColor cannot parse leaves the layout's
                        // colour.
                        try {
                            slogan.setTextColor(Color.parseColor(bean.sloganColor));
                        } catch (IllegalArgumentException e) {
                        }
                    }
                    slogan.setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_def_splash_bg).setVisibility(View.INVISIBLE);
                }

                ImageView appIcon = (ImageView) findViewById(R.id.iv_app_icon);
                if (bean.isUseLogo) {
                    appIcon.setImageResource(R.drawable.notification_icon);
                    appIcon.setVisibility(View.VISIBLE);
                }else{
                    appIcon.setVisibility(View.INVISIBLE);
                }

                String dateText = bean.dateText;
                if (!TextUtils.isEmpty(dateText)) {
                    TextView dateTextView = (TextView) findViewById(R.id.tv_ramdan_text);
                    if (!TextUtils.isEmpty(bean.dateTextColor)) {
                        try {
                            // As with the slogan, a colour that cannot be parsed keeps the
                            // layout's colour.
                            dateTextView.setTextColor(Color.parseColor(bean.dateTextColor));
                        } catch (IllegalArgumentException e) {
                        }
                    }
                    dateTextView.setText(dateText);
                    dateTextView.setVisibility(View.VISIBLE);
                }
            } else {
                loadDefaultSplash();
            }
        }
    }

    /**
     * Not private, so WorkHandler can call it on timeout. It sets the bundled drawable and hides
     * the default background layer, the slogan and the date text, leaving the app icon as the
     * layout set it.
     */
    final void loadDefaultSplash(){
        ImageView splashImageView = (ImageView) findViewById(R.id.layout_splash_bg);
        splashImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_splash_bg));
        findViewById(R.id.layout_def_splash_bg).setVisibility(View.GONE);
        findViewById(R.id.tv_slogan).setVisibility(View.GONE);
        findViewById(R.id.tv_ramdan_text).setVisibility(View.GONE);
    }
}
