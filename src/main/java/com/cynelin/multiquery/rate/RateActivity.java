/*
 * Builds a screen that loads rate rows once, when it is created, and lists them with an
 * update-time label. onCreate sets up the list, back button, dialog and ad helper, then fires one
 * RateRequest whose result fills RateAdapter. The loading dialog is shown before the request and
 * dismissed in both callbacks. The list is hidden whenever the result is null, has no rows or
 * fails. Back, from the icon or the system key, goes through goBack, and onDestroy dismisses the
 * dialog and releases the helper.
 */
package com.cynelin.multiquery.rate;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.multiquery.BaseActivity;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.ads.InterstitialAdHelper;
import com.cynelin.multiquery.callback.ResultEntityCallback;
import com.cynelin.multiquery.error.ApiError;
import com.cynelin.multiquery.response.Responses;
import com.cynelin.multiquery.widget.CustomLinearLayoutManager;
import com.cynelin.multiquery.widget.LoadingDialog;
import com.cynelin.multiquery.widget.xrecyclerview.XRecyclerView;

public class RateActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private RateAdapter adapter;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImageView backButton;
    private TextView titleView;
    private TextView updateTimeView;
    private InterstitialAdHelper interstitialAdHelper;

    /**
     * Must run after setContentView, since each findViewById searches the activity_rate layout;
     * loadRates, initListener and onDestroy rely on the fields it sets.
     */
    private void initView() {
        interstitialAdHelper = new InterstitialAdHelper();
        interstitialAdHelper.attach(this);

        recyclerView = findViewById(R.id.recycler_view);
        // Pull-to-refresh is off, so the single loadRates call from onCreate is the only load this
        // screen makes.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new RateAdapter(this);

        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadingDialog = new LoadingDialog(this);

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.rate));
        updateTimeView = findViewById(R.id.tv_update_time);
    }

    private void initListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * The list is shown only for a non-null result whose list has at least one row: a result with
     * 12 rows shows all 12 plus the update text, while an empty list or a null result hides the
     * list.
     */
    private void loadRates() {
        loadingDialog.show();
        new RateRequest().execute(new ResultEntityCallback<Responses.RateResponse>() {
            @Override
            public void onSuccess(Responses.RateResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    RateResult result = response.getResult();
                    if (result != null && result.getList() != null && result.getList().size() != 0) {
                        // The update string is passed as the format argument of the rate7 string
                        // resource.
                        updateTimeView.setText(getString(R.string.rate7, result.getUpdate()));
                        adapter.setRates(result.getList());
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                    recyclerView.finishLoading();
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiError error) {
                recyclerView.finishLoading();
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                // A null error, or one with an empty message, hides the list without any toast.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(RateActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * While the helper exists, back calls interstitialAdHelper.show() instead of finishing
     * here. finish() is reached only when it is null.
     */
    private void goBack() {
        if (interstitialAdHelper == null) {
            finish();
        } else {
            interstitialAdHelper.show();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        // Order matters: initView sets the views and the dialog that initListener and loadRates
        // use, so it comes right after setContentView.
        initView();
        initListener();
        loadRates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the request has not returned yet, the dialog is still showing, so it is dismissed
        // here as the activity goes away.
        loadingDialog.dismiss();
        // No null check is needed because initView always sets interstitialAdHelper during onCreate.
        interstitialAdHelper.release();
    }
}
