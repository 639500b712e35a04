/*
 * Shows one article whose id comes from the "articleId" extra. It fetches the article with the
 * stored token, then builds an HTML page: the title centred at 23px, the author line right-aligned
 * at 13px, then the article body. That page is loaded into the WebView as base64 data. A failed
 * response or a rendering exception shows an error state whose retry button runs the whole fetch
 * again.
 */
package com.almebex.sport.ui.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivityArticleDetailBinding;
import com.almebex.sport.net.bean.ArticleBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

import java.nio.charset.StandardCharsets;

public class ActivityArticleDetail extends BaseActivity implements View.OnClickListener {
    private ActivityArticleDetailBinding binding;

    private void loadArticleContent(String articleTitle, String auther, String articleContent) {
        // Strips every backslash from the body before it is embedded; for example, a body
        // containing \" ends up with a plain ". A null body throws here, and that exception is
        // caught in the response handler and shown as the error state.
        articleContent = articleContent.replace("\\", "");
        String text = "<!DOCTYPE html><html lang=\"en\"><body>" + "<div style=\"font-size: "
                + 23 + "px;" + "\" align=\"center\"><span>" + articleTitle + "</span></div><div style=\"font-size: "
                + 13 + "px;" + "\" align=\"right\"><span>" + auther + "</span></div>" + articleContent + "</body></html>";
        // Base64, so that "#", "%" and non-ASCII text reach the page unchanged.
        binding.webView.loadData(Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                "text/html; charset=utf-8", "base64");
    }

    private void initViews() {
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        binding.webView.getSettings().setSupportZoom(true);
        binding.webView.getSettings().setBuiltInZoomControls(true);
        binding.webView.getSettings().setDisplayZoomControls(false);
        // The back button in the title bar simply closes the screen.
        findViewById(R.id.fib_title_left).setOnClickListener((view) -> finish());
    }

    private void loadArticle() {
        showLoading();
        String articleId = getIntent().getStringExtra("articleId");
        ApiRequests.getArticleInfo(UserPrefs.getToken(), articleId, new BaseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleArticleResponse((BLResponse<ArticleBean>) o);
            }

            protected void handleArticleResponse(BLResponse<ArticleBean> response) {
                try {
                    if (isSuccess(response) && response.getResult() != null) {
                        // The author line is the author name, followed by two spaces and the
                        // publish time.
                        loadArticleContent(response.getResult().getTitle(), response.getResult().getAuther() + "  " + response.getResult().getPublishTime(), response.getResult().getContent());
                    } else if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                        ToastUtils.showShort(context, response.getSysMsg());
                    } else {
                        onError(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(null);
                }
            }

            @Override
            protected void onError(Throwable e) {
                showErrorState("获取内容失败", "重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadArticle();
                    }
                });
            }

            // Clears the loading state that loadArticle sets before sending the request.
            @Override
            public void onStart() {
                showContent();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityArticleDetailBinding.inflate(getLayoutInflater());
        // The state view and title bar are set up first, because initViews looks up the title
        // bar's left button.
        createStateView(binding.getRoot(), 3, false);
        setupTitle("", R.mipmap.icon_back, null);
        initViews();

        loadArticle();
    }

    @Override
    public void onClick(View v) {
    }
}
