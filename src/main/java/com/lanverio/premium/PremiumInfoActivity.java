/*
 * Shows a feature comparison table and, when the upgrade button is pressed, runs an in-app
 * purchase of SKU_PREMIUM. onCreate builds the row list and adapter before binding the ListView. A
 * click goes through checkGooglePlayService, then decrypts the billing key, creates an IabHelper,
 * and launches the purchase flow once setup succeeds. The result returns through onActivityResult
 * to mPurchaseFinishedListener, which sets the premium flag in StateConstant and closes the
 * screen. onDestroy disposes of the helper.
 */
package com.lanverio.premium;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.d;
import com.lanverio.BaseActivity;
import com.lanverio.InAppBillingKey;
import com.lanverio.R;
import com.lanverio.util.DesUtil;
import com.lanverio.util.IabHelper;
import com.lanverio.util.IabResult;
import com.lanverio.util.Purchase;
import com.lanverio.util.ResourceUtil;
import com.lanverio.util.StateConstant;

import java.io.IOException;
import java.util.ArrayList;

public class PremiumInfoActivity extends BaseActivity implements View.OnClickListener{

    private InfoListAdapter mAdapter ;
    /**
     * Read directly by InfoListAdapter and filled once in initData, in display order.
     */
    ArrayList<FunctionInfoBean> functionBeanList = new ArrayList<FunctionInfoBean>();
    private ListView mContentList;
    Button upgradeBtn;
    /**
     * Created in onCreate before initData and initView, so it exists before any row is drawn.
     */
    public ResourceUtil util;

    /**
     * Stays null until the first upgrade click and becomes null again after onDestroy, which is
     * why the setup callback, onActivityResult and onDestroy all test it.
     */
    IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_premium_info);
        setTitle(R.string.premium_txt);
        util = new ResourceUtil(PremiumInfoActivity.this);

        hideRightBtn1();
        hideRightBtn2();
        hideRightBtn3();
        showBackBtn();
         // initData must run first because it creates mAdapter, and initView would otherwise hand
         // null to the ListView.
         initData();
         initView();
    }

    private void initView(){
        mContentList = (ListView)findViewById(R.id.premium_list);
        mContentList.setAdapter( mAdapter );

        upgradeBtn = (Button)findViewById(R.id.upgrade_btn);
        upgradeBtn.setOnClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each row passes an empty name, a feature key, and the key arrays for the ours and others
     * cells, and the adapter resolves every key with getResId.
     */
    private void initData(){
        mAdapter = new InfoListAdapter(PremiumInfoActivity.this);
        functionBeanList.add(new FunctionInfoBean("","function_praytime",new String[]{"function_free"},
                new String[]{"function_free"}));
        functionBeanList.add(new FunctionInfoBean("","function_quran",new String[]{"function_free"}, new
                String[]{"function_free"}));
        functionBeanList.add(new FunctionInfoBean("","function_quran_language",new String[]
                {"function_20_languages"} , new String[]{"function_one_languages"}));
        functionBeanList.add(new FunctionInfoBean("","function_quran_audio",new String[]{"function_free"}, new
                String[]{"function_free"}));
        functionBeanList.add(new FunctionInfoBean("","function_qibla",new String[]{"function_free"}, new
                String[]{"function_free"}));
        functionBeanList.add(new FunctionInfoBean("","function_nearby",new String[]{"function_free"}, new
                String[]{"function_free"}));
        functionBeanList.add(new FunctionInfoBean("","function_calender",new String[]{"function_free"},
                new
                String[]{"function_free"}));
        functionBeanList.add(new FunctionInfoBean("","function_names",new String[]{"function_free"}, new
                String[]{"function_free"}));
        functionBeanList.add(new FunctionInfoBean("","function_card",new String[]
                {"function_free" , "function_unlimited"} , new
                String[]{"function_free_20"}));
        functionBeanList.add(new FunctionInfoBean("","function_wallpaper",new String[]
                {"function_free" ,
                        "function_unlimited"} ,
                new String[]{"function_none"}));
        functionBeanList.add(new FunctionInfoBean("","function_translations",new String[]{"function_free"},
                new
                String[]{"function_paid"}));
        functionBeanList.add(new FunctionInfoBean("","function_adhan",new String[]{"function_free"}, new
                String[]{"function_paid"}));
        functionBeanList.add(new FunctionInfoBean("","function_widget",new String[]{"function_free"}, new
                String[]{"function_paid"}));
        functionBeanList.add(new FunctionInfoBean("","function_ads",new String[]{"function_free"}, new
                String[]{"function_paid"}));
        functionBeanList.add(new FunctionInfoBean("","function_premium_card",new String[]{"function_paid"}, new
                String[]{"function_none"}));
        functionBeanList.add(new FunctionInfoBean("","function_premium_wallpaper",new String[]{"function_paid"}, new
                String[]{"function_none"}));
        functionBeanList.add(new FunctionInfoBean("","function_themes",new String[]
                {"function_3_free" , "function_come"} ,
                new
                String[]{"function_paid"}));
        // The others array is empty, so this row's others cell is drawn as an empty string.
        functionBeanList.add(new FunctionInfoBean("","function_features",new String[]
                        {"function_some_free" , "function_some_paid" },
                new
                        String[]{}));

    }

    private void initIabHelper(){
        // On false, checkGooglePlayService has already either shown a dialog or finished the
        // activity, so nothing more happens here.
        boolean shouldGo2Buy = checkGooglePlayService();
        if (shouldGo2Buy) {
            try {
                // If decryption, helper creation or setup start throws, the exception is printed
                // and the click has no further effect.
                String decodeKey = DesUtil.decrypt(InAppBillingKey.KEY, "com.lanverio");
                mHelper = new IabHelper(this, decodeKey);
                // Setup is asynchronous, and the purchase flow starts only from this callback
                // after setup reports success.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (result.isSuccess()) {
                            // onDestroy may have cleared mHelper before this callback runs.
                            if (mHelper != null) {
                                String payload = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";
                                // Request code 10001 tags this flow, and its result comes back
                                // through onActivityResult, which hands it to mHelper.
                                mHelper.launchPurchaseFlow(PremiumInfoActivity.this, ProductIds.SKU_PREMIUM, 10001,
                                    mPurchaseFinishedListener ,payload);
                            }
                        } else {
                            Toast.makeText(PremiumInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            // On setup failure the button text changes to the buy label after the
                            // error toast is shown.
                            upgradeBtn.setText(R.string.buy);
                        }
                    }});
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkGooglePlayService() {
        int isSupport = d.a(this);
        // Any nonzero status returns false, and d.b decides between showing the dialog from d.a
        // and finishing the activity.
        if (isSupport != 0) {
            if (d.b(isSupport)){
                d.a(isSupport, this).show();
            } else {
                Log.i("google paly service check", "This device is not supported");
                finish();
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Called by mHelper when the purchase flow ends, whether it succeeded or failed.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if(result.isFailure()) {
                Toast.makeText(PremiumInfoActivity.this.getApplicationContext(), result.getMessage() + ",Please Try again" ,
                        Toast.LENGTH_LONG).show();
                // Response 7 is handled like a completed purchase: after the failure toast, the
                // premium flag is set and the screen closes.
                if(result.getResponse()==7){
                    StateConstant.setmIsPremium(true);
                    finish();
                }

                return;
            }
            else if(purchase.getSku().equals(ProductIds.SKU_PREMIUM)) {
                Toast.makeText(PremiumInfoActivity.this.getApplicationContext(), "success" ,
                        Toast.LENGTH_LONG).show();
                StateConstant.setmIsPremium(true);
                finish();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result the helper does not handle goes to the superclass, and so does any result that
        // arrives when no helper exists.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null) {
            mHelper.dispose();
        }
        // Clearing the reference lets a late setup callback or activity result see that the helper
        // is gone.
        mHelper = null;
    }

    @Override
    public void onClick(View v) {

        // Each click repeats the whole check, setup and purchase sequence and creates a new
        // IabHelper.
        if(v == upgradeBtn){
            initIabHelper();
        }

    }
}
