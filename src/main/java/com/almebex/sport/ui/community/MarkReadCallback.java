/*
 * Handles the reply to a request that marks one message as read. On success it sets the unit's
 * isRead to 1 and restyles the status TextView as read. It also removes that view's click
 * listener, so the same message cannot be marked twice. On failure it shows the server's message
 * when there is one, and otherwise a generic failure toast. The view field is used only for its
 * Context.
 */
package com.almebex.sport.ui.community;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.net.bean.CommunityMsgBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.ColorUtils;
import com.almebex.sport.util.ToastUtils;

class MarkReadCallback extends BaseCallback {
    final CommunityMsgBean.Unit unit;
    final TextView statusView;
    final View view;

    MarkReadCallback(CommunityMsgAdapter adapter, CommunityMsgBean.Unit unit, TextView statusView, View view) {
        super();
        this.unit = unit;
        this.statusView = statusView;
        this.view = view;
    }

    @Override
    protected void onSuccess(Object object) {
        handleMarkReadResponse((BLResponse<String>) object);
    }

    protected void handleMarkReadResponse(BLResponse<String> response) {
        if (isSuccess(response)) {
            unit.isRead = 1;
            statusView.setText("已读");
            statusView.setBackgroundResource(R.drawable.shape_bg_gray);
            statusView.setOnClickListener(null);
            statusView.setTextColor(ColorUtils.getColor(statusView.getContext(), R.color.gray123));
        } else if (response == null || TextUtils.isEmpty(response.getSysMsg())) {
            onError(null);
        } else {
            ToastUtils.showShort(view.getContext(), response.getSysMsg());
        }
    }

    @Override
    protected void onError(Throwable e) {
        ToastUtils.showShort(view.getContext(), "标记失败，请稍后重试");
    }
}
