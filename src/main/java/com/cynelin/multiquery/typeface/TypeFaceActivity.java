/*
 * Builds a screen that sends the text typed into an EditText to TypeFaceRequest and shows the
 * instr and outstr strings from the response. Three buttons differ only in the type value they
 * send, "0", "1" or "2", and empty input shows a toast instead of sending. The loading dialog
 * spans each request and is dismissed in both callbacks. goBack shows the interstitial while the
 * helper exists, and onDestroy releases both ad helpers.
 */
package com.cynelin.multiquery.typeface;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class TypeFaceActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private ImageView backButton;
    private TextView titleView;
    private EditText editText;
    private Button sure0Button;
    private Button sure1Button;
    private Button sure2Button;
    private TextView instrView;
    private TextView outstrView;
    private InterstitialAdHelper interstitialAdHelper;
    private NativeAdHelper nativeAdHelper;

    /**
     * The dialog is shown before the request. On success, a null response leaves the previous
     * instr and outstr texts in place.
     */
    private void queryTypeFace(String text, String type) {
        loadingDialog.show();
        new TypeFaceRequest(text, type).execute(new ResultEntityCallback<Responses.RawResponse>() {
            @Override
            public void onSuccess(Responses.RawResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    instrView.setText(StringUtils.emptyIfBlank(response.getInstr()));
                    outstrView.setText(StringUtils.emptyIfBlank(response.getOutstr()));
                }
            }

            @Override
            public void onError(ApiError error) {
                loadingDialog.dismiss();
                // When the error is null or has an empty message, no toast is shown and the old
                // results stay on screen.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(TypeFaceActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates both ad helpers and looks up the views. It must run after setContentView and before
     * initListener, which uses backButton, the three buttons and editText.
     */
    private void initView() {
        interstitialAdHelper = new InterstitialAdHelper();
        interstitialAdHelper.attach(this);

        nativeAdHelper = new NativeAdHelper();
        nativeAdHelper.attach(this);

        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.iv_back);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.typeface));

        editText = findViewById(R.id.edit_type_face);
        sure0Button = findViewById(R.id.btn_sure0);
        sure1Button = findViewById(R.id.btn_sure1);
        sure2Button = findViewById(R.id.btn_sure2);
        instrView = findViewById(R.id.tv_instr);
        outstrView = findViewById(R.id.tv_outstr);
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        sure0Button.setOnClickListener(this);
        sure1Button.setOnClickListener(this);
        sure2Button.setOnClickListener(this);

        // Focus goes to the input and the keyboard is raised as soon as the screen opens.
        editText.requestFocus();
        showKeyboard(editText);
    }

    /**
     * With a helper present, back shows the interstitial and does not call finish here. Since
     * initView always sets the helper, finish is reached only if it is null.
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
        // Every query case overwrites the default "0", and the back case never reads it.
        String type = "0";
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.btn_sure0:
                type = "0";
                // text is declared in this case and reused by the next two because a switch body
                // is one scope; each case assigns it before reading it.
                String text = editText.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so input of only spaces
                // is still sent.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, getString(R.string.type_face5), Toast.LENGTH_SHORT).show();
                } else {
                    // hideKeyboard runs only for non-empty input, so after the empty-input toast
                    // the keyboard stays up for typing.
                    hideKeyboard(editText);
                    queryTypeFace(text, type);
                }
                break;
            case R.id.btn_sure1:
                type = "1";
                text = editText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, getString(R.string.type_face5), Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard(editText);
                    queryTypeFace(text, type);
                }
                break;
            case R.id.btn_sure2:
                type = "2";
                text = editText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, getString(R.string.type_face5), Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard(editText);
                    queryTypeFace(text, type);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No request is sent at creation; queries start only from the three buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_face);
        initView();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both helpers are always created in initView, so they are released without null checks.
        // The dialog is dismissed in case a request is still pending.
        loadingDialog.dismiss();
        interstitialAdHelper.release();
        nativeAdHelper.release();
    }
}
