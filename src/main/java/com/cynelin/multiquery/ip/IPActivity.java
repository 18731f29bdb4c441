/*
 * Takes text from the input field, sends it as the ip field of an IpRequest, and shows the
 * returned area and location in the llIp panel. onCreate sets the layout, then initViews creates
 * the ad helpers, loading dialog and view references before bindListeners wires the clicks, which
 * must come second because it uses those views. The confirm button checks the input and calls
 * queryIp, whose callback dismisses the dialog and then either fills and shows the panel or hides
 * it. Both the back arrow and the system back key go through goBack.
 */
package com.cynelin.multiquery.ip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.multiquery.BaseActivity;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.ads.InterstitialAdHelper;
import com.cynelin.multiquery.ads.NativeAdHelper;
import com.cynelin.multiquery.callback.ResultEntityCallback;
import com.cynelin.multiquery.error.ApiError;
import com.cynelin.multiquery.response.Responses;
import com.cynelin.multiquery.utils.StringUtils;
import com.cynelin.multiquery.widget.LoadingDialog;

public class IPActivity extends BaseActivity implements View.OnClickListener {

    private InterstitialAdHelper interstitialAdHelper;
    private NativeAdHelper nativeAdHelper;
    private LoadingDialog loadingDialog;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText edtIp;
    private Button btnSure;

    /**
     * Result panel, made visible only after a successful response with a non-null result and
     * hidden on every other outcome.
     */
    private LinearLayout llIp;
    private TextView tvArea;
    private TextView tvLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip);
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case the screen is destroyed while a query is still pending,
        // then releases both ad helpers, which initViews must already have created.
        loadingDialog.dismiss();
        interstitialAdHelper.release();
        nativeAdHelper.release();
    }

    private void queryIp(String ip) {
        // Each callback path dismisses the dialog before doing anything else, so it closes whether
        // the query fails or succeeds.
        loadingDialog.show();
        new IpRequest(ip).execute(new ResultEntityCallback<Responses.IpResponse>() {
            @Override
            public void onError(ApiError error) {
                loadingDialog.dismiss();
                llIp.setVisibility(View.GONE);
                // A toast appears only when the error carries a non-empty message; a null error or
                // an empty message just hides the panel.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(IPActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Responses.IpResponse response) {
                loadingDialog.dismiss();
                // A null response and a null result both hide the panel, so text from an earlier
                // query stays out of sight.
                if (response != null) {
                    IpResult result = response.getResult();
                    if (result != null) {
                        // Each value passes through StringUtils.emptyIfBlank and is then inserted
                        // into a format string resource, such as R.string.area, through
                        // getString's format arguments.
                        tvArea.setText(getString(R.string.area, StringUtils.emptyIfBlank(result.getArea())));
                        tvLocation.setText(getString(R.string.location, StringUtils.emptyIfBlank(result.getLocation())));
                        llIp.setVisibility(View.VISIBLE);
                    } else {
                        llIp.setVisibility(View.GONE);
                    }
                } else {
                    llIp.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews() {
        interstitialAdHelper = new InterstitialAdHelper();
        interstitialAdHelper.attach(this);
        nativeAdHelper = new NativeAdHelper();
        nativeAdHelper.attach(this);
        loadingDialog = new LoadingDialog(this);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.ip));
        edtIp = findViewById(R.id.edit_ip);
        btnSure = findViewById(R.id.btn_sure);
        llIp = findViewById(R.id.ll_ip);
        tvArea = findViewById(R.id.tv_area);
        tvLocation = findViewById(R.id.tv_location);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // Focuses the input and opens the keyboard as soon as the screen is built.
        edtIp.requestFocus();
        showKeyboard(edtIp);
    }

    private void goBack() {
        // With a null interstitialAdHelper the screen finishes at once. Otherwise back is handed to
        // interstitialAdHelper.show(), and this method does not call finish itself.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.btn_sure:
                String ip = edtIp.getText().toString();
                // Only an empty string is rejected; TextUtils.isEmpty does not trim, so input made
                // only of spaces is still sent to queryIp.
                if (TextUtils.isEmpty(ip)) {
                    Toast.makeText(this, getString(R.string.ip_error), Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard(edtIp);
                    queryIp(ip);
                }
                break;
            default:
                break;
        }
    }
}
