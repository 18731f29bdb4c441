/*
 * Takes text from the input field, sends it as the qq field of a QqRequest, and shows the returned
 * conclusion and analysis in the llQq panel. onCreate sets the layout, then initViews creates the
 * ad helpers, loading dialog and view references before bindListeners wires the clicks, which must
 * come second because it uses those views. The confirm button checks the input and calls queryQq,
 * whose callback dismisses the dialog and then either fills and shows the panel or hides it. Both
 * the back arrow and the system back key go through goBack.
 */
package com.cynelin.multiquery.qq;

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

public class QqActivity extends BaseActivity implements View.OnClickListener {

    private InterstitialAdHelper interstitialAdHelper;
    private NativeAdHelper nativeAdHelper;
    private LoadingDialog loadingDialog;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText edtQq;
    private Button btnSure;

    //结果
    private LinearLayout llQq;
    private TextView tvConclusion;
    private TextView tvAnalysis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq);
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

    private void queryQq(String qq) {
        // Each callback path dismisses the dialog before doing anything else, so it closes whether
        // the query fails or succeeds.
        loadingDialog.show();
        new QqRequest(qq).execute(new ResultEntityCallback<Responses.QqResponse>() {
            @Override
            public void onError(ApiError error) {
                loadingDialog.dismiss();
                llQq.setVisibility(View.GONE);
                // A toast appears only when the error carries a non-empty message; a null error or
                // an empty message just hides the panel.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(QqActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Responses.QqResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    QqResult result = response.getResult();
                    // The values sit one level deeper, in result.getData(), so a result without
                    // data hides the panel just as a null response or a null result does.
                    if (result != null && result.getData() != null) {
                        // Conclusion and analysis are shown as bare text after
                        // StringUtils.emptyIfBlank, without a format string around them.
                        tvConclusion.setText(StringUtils.emptyIfBlank(result.getData().getConclusion()));
                        tvAnalysis.setText(StringUtils.emptyIfBlank(result.getData().getAnalysis()));
                        llQq.setVisibility(View.VISIBLE);
                    } else {
                        llQq.setVisibility(View.GONE);
                    }
                } else {
                    llQq.setVisibility(View.GONE);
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
        tvTitle.setText(getString(R.string.qq));
        edtQq = findViewById(R.id.edit_qq);
        btnSure = findViewById(R.id.btn_sure);
        llQq = findViewById(R.id.ll_qq);
        tvConclusion = findViewById(R.id.tv_conclusion);
        tvAnalysis = findViewById(R.id.tv_analysis);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // Focuses the input and opens the keyboard as soon as the screen is built.
        edtQq.requestFocus();
        showKeyboard(edtQq);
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
                String qq = edtQq.getText().toString();
                // Only empty input is refused; any other text, digits or not, is sent to queryQq.
                if (TextUtils.isEmpty(qq)) {
                    Toast.makeText(this, getString(R.string.qq_error), Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard(edtQq);
                    queryQq(qq);
                }
                break;
            default:
                break;
        }
    }
}
