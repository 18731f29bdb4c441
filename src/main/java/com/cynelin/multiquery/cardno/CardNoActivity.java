/*
 * Screen for looking up an ID card number: the user types a number, taps confirm, and sees the
 * area, sex and birthday returned for it in a result panel. onCreate sets the layout, creates the
 * interstitial and native ad helpers, finds the views, binds the clicks and opens the keyboard.
 * queryIdCard shows a loading dialog and runs a CardNoRequest. Its callback closes the dialog and
 * either fills the panel or hides it. onDestroy releases the dialog and both ad helpers.
 */
package com.cynelin.multiquery.cardno;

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
import com.cynelin.multiquery.response.Responses.CardNoResponse;
import com.cynelin.multiquery.utils.StringUtils;
import com.cynelin.multiquery.widget.LoadingDialog;

public class CardNoActivity extends BaseActivity implements View.OnClickListener {

    private InterstitialAdHelper interstitialAdHelper;

    private NativeAdHelper nativeAdHelper;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 身份证号输入
     */
    private EditText cardNoInput;

    /**
     * 确认按钮
     */
    private Button confirmButton;

    /**
     * 身份证信息
     */
    private LinearLayout resultLayout;

    /**
     * 地区
     */
    private TextView areaView;

    /**
     * 性别
     */
    private TextView sexView;

    /**
     * 生日
     */
    private TextView birthdayView;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because the native ad helper and all view
        // lookups search this layout.
        setContentView(R.layout.activity_card_no);
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initViews always runs in onCreate, so these fields are set by the time this runs.
        loadingDialog.dismiss();
        interstitialAdHelper.release();
        nativeAdHelper.release();
    }

    private void initViews() {
        interstitialAdHelper = new InterstitialAdHelper();
        interstitialAdHelper.attach(this);
        nativeAdHelper = new NativeAdHelper();
        // attach looks up the ad container in the layout set earlier and may start loading an ad
        // at once.
        nativeAdHelper.attach(this);
        loadingDialog = new LoadingDialog(this);
        backButton = this.findViewById(R.id.iv_back);
        titleView = this.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.id_card));
        cardNoInput = this.findViewById(R.id.edit_card_no);
        confirmButton = this.findViewById(R.id.btn_sure);
        resultLayout = this.findViewById(R.id.ll_card_no);
        areaView = this.findViewById(R.id.tv_area);
        sexView = this.findViewById(R.id.tv_sex);
        birthdayView = this.findViewById(R.id.tv_birthday);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cardNoInput.requestFocus();
        showKeyboard(cardNoInput);
    }

    /**
     * Leaving goes through the interstitial helper whenever it exists. initViews always creates
     * it, so finish is called here only if that never happened.
     */
    private void goBack() {
        if (interstitialAdHelper == null) {
            finish();
        } else {
            interstitialAdHelper.show();
        }
    }

    /**
     * Routed through goBack so the system back key and the back icon behave the same way.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                String cardNo = cardNoInput.getText().toString();
                // Only an empty field is rejected here. Any other text is sent as typed, whatever
                // its length.
                if (TextUtils.isEmpty(cardNo)) {
                    Toast.makeText(this, getString(R.string.card_no_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideKeyboard(cardNoInput);
                queryIdCard(cardNo);
                break;
            case R.id.iv_back:
                goBack();
                break;
        }

    }

    private void queryIdCard(String cardNo) {
        loadingDialog.show();
        CardNoRequest request = new CardNoRequest(cardNo);
        request.execute(new ResultEntityCallback<CardNoResponse>() {
            @Override
            public void onError(ApiError error) {
                loadingDialog.dismiss();
                resultLayout.setVisibility(View.GONE);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(CardNoActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(CardNoResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    CardNoResult result = response.getResult();
                    if (result != null) {
                        areaView.setText(getString(R.string.area, StringUtils.emptyIfBlank(result.getArea())));
                        sexView.setText(getString(R.string.sex, StringUtils.emptyIfBlank(result.getSex())));
                        birthdayView.setText(getString(R.string.birthday, StringUtils.emptyIfBlank(result.getBirthday())));
                        resultLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // Reached when the response or its result is null, so an empty answer hides the
                // panel just as an error does.
                resultLayout.setVisibility(View.GONE);
            }
        });
    }
}
