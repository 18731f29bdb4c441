/*
 * Looks up addresses by postal code, one page at a time. The query button checks the entered code,
 * and queryZipCode loads page 1 into ZipCodeAdapter, replacing any rows. Reaching the end of the
 * list calls onLoadMore, and loadNextPage appends the following pages. The fields page, zipCode
 * and pageRequest tie the two paths together. initViews must run before setupListeners, which
 * wires the views it looks up.
 */
package com.cynelin.multiquery.zipcode;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.cynelin.multiquery.widget.CustomLinearLayoutManager;
import com.cynelin.multiquery.widget.LoadingDialog;
import com.cynelin.multiquery.widget.xrecyclerview.XRecyclerView;

public class ZipCodeActivity extends BaseActivity implements View.OnClickListener {

    private ZipCodeAdapter adapter;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TextView titleView;
    private ImageView backView;
    private EditText zipCodeEdit;
    private Button queryButton;
    private LoadingDialog loadingDialog;


    /**
     * Number of the last page requested. Each new query resets it to 1, and loadNextPage raises
     * it.
     */
    private int page = 1;
    /**
     * Code used by the latest query. While it is empty, before any query has run, load-more does
     * nothing.
     */
    private String zipCode;
    /**
     * Latest load-more request. A new query clears it, so a page that arrives for an earlier query
     * is dropped.
     */
    private ZipCodeRequest pageRequest;

    private InterstitialAdHelper interstitialAdHelper;
    private NativeAdHelper nativeAdHelper;

    private void queryZipCode(String zipCode) {
        this.zipCode = zipCode;
        loadingDialog.show();
        page = 1;
        // Clearing pageRequest makes any load-more response still in flight fail the identity
        // check in loadNextPage, so no page from an earlier code gets appended.
        pageRequest = null;
        ZipCodeRequest request = new ZipCodeRequest(zipCode, String.valueOf(page));
        request.execute(new ResultEntityCallback<Responses.ZipCodeResponse>() {
            @Override
            public void onError(ApiError error) {
                recyclerView.finishLoading();
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(ZipCodeActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Responses.ZipCodeResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    ZipCodeResult result = response.getResult();
                    // No rows hides the list without calling setItems, so the adapter keeps the
                    // earlier query's rows while hidden.
                    if (result == null || result.getList() == null || result.getList().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        //success
                        adapter.setItems(result.getList());
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    recyclerView.finishLoading();
                    // Load-more stops when the server's totalpage equals its currentpage, e.g. 1
                    // and 1. Ints missing from the response stay 0, and 0 equals 0 also ends
                    // paging. The second argument passes whether page is still 1.
                    if (result != null && (result.getTotalpage() == result.getCurrentpage())) {
                        recyclerView.markNoMore(true, page == 1);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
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

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new ZipCodeAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadingDialog = new LoadingDialog(this);

        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.zip_code));

        zipCodeEdit = findViewById(R.id.edit_zip_code);
        queryButton = findViewById(R.id.btn_sure);
    }

    private void setupListeners() {
        backView.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        // The code field takes focus and the keyboard opens as soon as the screen is set up.
        zipCodeEdit.requestFocus();
        showKeyboard(zipCodeEdit);


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (!TextUtils.isEmpty(zipCode)) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        // The page advances before the request, e.g. after page 2 the next call asks for "3"; a
        // failed page steps back, so the next call asks for it again.
        page++;
        final ZipCodeRequest request = new ZipCodeRequest(zipCode, String.valueOf(page));
        pageRequest = request;

        request.execute(new ResultEntityCallback<Responses.ZipCodeResponse>() {
            @Override
            public void onError(ApiError error) {
                // Compares by identity with the latest load-more request. A response from an older
                // request, or from one made before a new query cleared pageRequest, changes
                // neither page nor the list.
                if (request != pageRequest) {
                    return;
                }
                page--;
                recyclerView.finishLoading();

            }

            @Override
            public void onSuccess(Responses.ZipCodeResponse response) {
                if (request != pageRequest) {
                    return;
                }
                loadingDialog.dismiss();
                if (response != null) {
                    ZipCodeResult result = response.getResult();
                    // An empty page only marks the list as finished; no rows are added.
                    if (result == null || result.getList() == null || result.getList().size() == 0) {
                        recyclerView.setNoMore(true);
                    } else {
                        adapter.addItems(result.getList());
                        recyclerView.finishLoading();
                        try {
                            // Here the server's total is compared with the local counter rather
                            // than with currentpage, e.g. totalpage 3 with page 3 stops further
                            // loads.
                            if (result.getTotalpage() == page) {
                                recyclerView.setNoMore(true);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                    }
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });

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
        } else if (id == R.id.btn_sure) {
            // Only an empty field is refused. Whitespace is not trimmed, so a blank-looking code
            // is still queried.
            String zipCode = zipCodeEdit.getText().toString();
            if (TextUtils.isEmpty(zipCode)) {
                Toast.makeText(this, getString(R.string.zip_code_error), Toast.LENGTH_SHORT).show();
            } else {
                hideKeyboard(zipCodeEdit);
                queryZipCode(zipCode);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_code);
        initViews();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        // Releases both ad helpers and dismisses the dialog. Requests already sent are not
        // cancelled here.
        super.onDestroy();
        loadingDialog.dismiss();
        interstitialAdHelper.release();
        nativeAdHelper.release();
    }
}
