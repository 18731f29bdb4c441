/*
 * Takes a number from the input field, sends it as the phone field of a MobileRequest, and shows
 * the returned province, city, area code, zip and company in the llMobile panel. onCreate sets the
 * layout, then initViews creates the ad helpers, loading dialog and view references before
 * bindListeners wires the clicks, which must come second because it uses those views. The confirm
 * button checks the input length and calls queryMobile, whose callback dismisses the dialog and
 * then either fills and shows the panel or hides it. Both the back arrow and the system back key
 * go through goBack.
 */
package com.cynelin.multiquery.mobile;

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

public class MobileActivity extends BaseActivity implements View.OnClickListener {

    private InterstitialAdHelper interstitialAdHelper;
    private NativeAdHelper nativeAdHelper;
    private LoadingDialog loadingDialog;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText edtMobile;
    private Button btnSure;

    //结果
    private LinearLayout llMobile;
    /**
     * These rows are filled only on a successful response with a non-null result; otherwise
     * llMobile is hidden and they keep their old text out of sight.
     */
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvAreacode;
    private TextView tvZip;
    private TextView tvCompany;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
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

    private void queryMobile(String phone) {
        // Each callback path dismisses the dialog before doing anything else, so it closes whether
        // the query fails or succeeds.
        loadingDialog.show();
        new MobileRequest(phone).execute(new ResultEntityCallback<Responses.MobileResponse>() {
            @Override
            public void onError(ApiError error) {
                loadingDialog.dismiss();
                llMobile.setVisibility(View.GONE);
                // A toast appears only when the error carries a non-empty message; a null error or
                // an empty message just hides the panel.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(MobileActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Responses.MobileResponse response) {
                loadingDialog.dismiss();
                // A null response and a null result both hide the panel.
                if (response != null) {
                    MobileInfo result = response.getResult();
                    if (result != null) {
                        // Every one of the five values passes through StringUtils.emptyIfBlank and
                        // is then inserted into its own format string resource, such as
                        // R.string.province, through getString's format arguments.
                        tvProvince.setText(getString(R.string.province, StringUtils.emptyIfBlank(result.getProvince())));
                        tvCity.setText(getString(R.string.city, StringUtils.emptyIfBlank(result.getCity())));
                        tvAreacode.setText(getString(R.string.areacode, StringUtils.emptyIfBlank(result.getAreacode())));
                        tvZip.setText(getString(R.string.zip, StringUtils.emptyIfBlank(result.getZip())));
                        tvCompany.setText(getString(R.string.company, StringUtils.emptyIfBlank(result.getCompany())));
                        llMobile.setVisibility(View.VISIBLE);
                    } else {
                        llMobile.setVisibility(View.GONE);
                    }
                } else {
                    llMobile.setVisibility(View.GONE);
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
        tvTitle.setText(getString(R.string.mobile));
        edtMobile = findViewById(R.id.edit_mobile);
        btnSure = findViewById(R.id.btn_sure);
        llMobile = findViewById(R.id.ll_mobile);
        tvProvince = findViewById(R.id.tv_province);
        tvCity = findViewById(R.id.tv_city);
        tvAreacode = findViewById(R.id.tv_areacode);
        tvZip = findViewById(R.id.tv_zip);
        tvCompany = findViewById(R.id.tv_company);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // Focuses the input and opens the keyboard as soon as the screen is built.
        edtMobile.requestFocus();
        showKeyboard(edtMobile);
    }

    private void goBack() {
        // With a null interstitialAdHelper the screen finishes at once. Otherwise back goes to
        // interstitialAdHelper.show(), and finish is not called here.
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
                String phone = edtMobile.getText().toString();
                // Rejects empty input and anything shorter than seven characters: "123456" has
                // length 6 and shows the error toast, while "1234567" goes on to queryMobile. Only
                // the length is checked, not which characters were typed.
                if (TextUtils.isEmpty(phone) || phone.length() < 7) {
                    Toast.makeText(this, getString(R.string.mobile_error), Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard(edtMobile);
                    queryMobile(phone);
                }
                break;
            default:
                break;
        }
    }
}
