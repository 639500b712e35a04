/*
 * Shows one rule or help article chosen by the articleId Intent extra. Without the extra, it
 * toasts and closes. With it, loadArticle requests the article with the stored token, sets the
 * title, renders the HTML body into contentText and then wires the back button. Any failure toasts
 * and closes, including a success status with no result.
 */
package com.almebex.sport.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivityRuleBinding;
import com.almebex.sport.net.bean.RuleHelpInfo;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

public class ActivityRule extends BaseActivity {
    private ActivityRuleBinding binding;

    /**
     * Stays null if the Intent lacks the extra, in which case no request is made.
     */
    private String articleId = null;


    /**
     * 获取Intent参数，设置文本
     */
    private void readArticleId() {

        if (getIntent().hasExtra("articleId")) {
            articleId = getIntent().getStringExtra("articleId");
            loadArticle();
        } else {
            ToastUtils.showShort(context, "页面不存在");
            finish();
        }
    }

    /**
     * Called only after a successful load, after setupTitle. Until then this back button has
     * no click handler set here.
     */
    private void setupBackButton() {
        View backImage = findViewById(R.id.fib_title_left);
        // 返回按钮点击事件
        backImage.setOnClickListener(v -> finish());
    }


    private void loadArticle() {
        showLoading();
        ApiRequests.getRuleHelpInfo(UserPrefs.getToken(), articleId, new BaseCallback() {
            @Override
            protected void onSuccess(Object object) {
                // BaseCallback passes the response as Object; it is cast to the article type here.
                handleArticleResponse((BLResponse<RuleHelpInfo>) object);
            }

            protected void handleArticleResponse(BLResponse<RuleHelpInfo> blResponse) {
                if (isSuccess(blResponse)) {
                    if (blResponse.getResult() != null) {
                        RuleHelpInfo entryBean = blResponse.getResult();
                        setupTitle(entryBean.getTitle(), R.mipmap.icon_back, null);
                        // Html.fromHtml turns the article's HTML into styled text for the
                        // TextView.
                        binding.contentText.setText(Html.fromHtml(entryBean.getContent()));
                        setupBackButton();
                    } else {
                        onError(null);
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            protected void onError(Throwable e) {
                // Every failure path, including the calls from handleArticleResponse, closes the
                // screen instead of leaving an empty page.
                ToastUtils.showShort(context, "页面不存在");
                finish();
            }

            @Override
            public void onStart() {
                showContent();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRuleBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 3, false);
        CommonUtils.setStatusBarDark(this, false);
        readArticleId();
    }
}
