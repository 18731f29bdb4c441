/*
 * Finds free Wi‑Fi spots near the device. onCreate runs initViews and then start, which registers
 * locationListener with LocationHelper, starts it and shows the loading dialog. A location fix
 * reaches requestWifi, which sends a WifiRequest and fills WifiListAdapter with the returned list,
 * hiding the list when it is empty or the request fails. Both the title-bar back icon and the
 * system back key go through goBack. onDestroy detaches the listener and stops location before
 * releasing the ad helper.
 */
package com.cynelin.multiquery.wifi;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.cynelin.multiquery.BaseActivity;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.ads.InterstitialAdHelper;
import com.cynelin.multiquery.callback.ResultEntityCallback;
import com.cynelin.multiquery.error.ApiError;
import com.cynelin.multiquery.location.LocationHelper;
import com.cynelin.multiquery.response.Responses;
import com.cynelin.multiquery.widget.CustomLinearLayoutManager;
import com.cynelin.multiquery.widget.LoadingDialog;
import com.cynelin.multiquery.widget.xrecyclerview.XRecyclerView;

public class WifiActivity extends BaseActivity implements View.OnClickListener {

    private WifiListAdapter adapter;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TextView titleView;
    private ImageView backView;
    private LoadingDialog loadingDialog;
    private LocationHelper locationHelper;

    private InterstitialAdHelper interstitialAdHelper;

    /**
     * A null location or a server-error fix only dismisses the dialog and leaves the list as it
     * is. Any other fix sends its coordinates on, so each delivered fix starts its own Wi‑Fi
     * request.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                //失败
                loadingDialog.dismiss();
            } else {
                //成功
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                requestWifi(longitude, latitude);
            }
        }

    };

    /**
     * Coordinates travel as strings built by String.valueOf, e.g. 116.397 becomes "116.397". Every
     * callback path dismisses the loading dialog that start showed.
     */
    private void requestWifi(double longitude, double latitude) {
        final WifiRequest request = new WifiRequest(String.valueOf(longitude), String.valueOf(latitude));
        request.execute(new ResultEntityCallback<Responses.WifiResponse>() {
            @Override
            public void onError(ApiError error) {
                recyclerView.finishLoading();
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                // A toast appears only when the error carries a non-empty message; otherwise the
                // list just disappears.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(WifiActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Responses.WifiResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    WifiResult result = response.getResult();
                    // A null result, a null list and an empty list all count as no results and
                    // hide the list. In that case the adapter keeps whatever rows it held before.
                    if (result == null || result.getData() == null || result.getData().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        //success
                        adapter.setItems(result.getData());
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    recyclerView.finishLoading();

                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Views and helpers must exist before start runs, because start uses locationHelper, backView
     * and loadingDialog. Pull-to-refresh is turned off, so the list only changes when a location
     * fix arrives.
     */
    private void initViews() {
        interstitialAdHelper = new InterstitialAdHelper();
        interstitialAdHelper.attach(this);

        locationHelper = new LocationHelper(getApplicationContext());


        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new WifiListAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadingDialog = new LoadingDialog(this);

        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.free_wifi));

    }

    /**
     * The listener is added before the helper starts so that it is registered when fixes begin to
     * arrive. The dialog stays up until the listener or the request callbacks dismiss it.
     */
    private void start() {
        locationHelper.addListener(locationListener);
        locationHelper.start();
        backView.setOnClickListener(this);
        //query location before request wifi
        loadingDialog.show();
    }

    /**
     * While an interstitial helper exists, back shows the ad instead of finishing; finish() is
     * called here only when interstitialAdHelper is null.
     */
    private void goBack() {
        if (interstitialAdHelper == null) {
            finish();
            return;
        }
        interstitialAdHelper.show();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            goBack();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        initViews();
        start();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the helper stops, so no later fix calls requestWifi on a
        // destroyed activity.
        super.onDestroy();
        loadingDialog.dismiss();
        locationHelper.removeListener(locationListener);
        locationHelper.stop();
        interstitialAdHelper.release();
    }
}
