/*
 * Binds a list of community message units to rows of a list adapter. It inflates the message
 * layout only when no recycled row is handed back as convertView. Each row shows the text, a type
 * label, the creation time and a read badge. Unread rows get a badge click that sends a mark-read
 * request with the item's message box id. Child views are found through MsgViewFinder, which keeps
 * its cache in the row's plain tag, so that tag must not be used for anything else.
 */
package com.almebex.sport.ui.community;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.net.bean.CommunityMsgBean;
import com.almebex.sport.util.ColorUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

import java.util.List;

public class CommunityMsgAdapter extends BaseAdapter {

    /**
     * setItems only swaps this reference and does not call notifyDataSetChanged.
     */
    private List<CommunityMsgBean.Unit> items;

    public void setItems(List<CommunityMsgBean.Unit> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public CommunityMsgBean.Unit getItem(int position) {
        // Returns null when the list is null or the position is at or past its size, e.g. position
        // 3 of a 3-item list.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_community_msg_item, parent, false);
            }
            TextView tvContent = MsgViewFinder.findView(convertView, R.id.vw_tw_content);
            TextView tvType = MsgViewFinder.findView(convertView, R.id.vw_tw_type);
            TextView tvPublishTime = MsgViewFinder.findView(convertView, R.id.vw_tw_publish_time);
            TextView tvRead = MsgViewFinder.findView(convertView, R.id.vw_tw_read);
            // This reads the list directly rather than through getItem. Any exception while
            // binding, such as one from this call, is caught below and the row view is returned as
            // it stands.
            CommunityMsgBean.Unit item = items.get(position);
            tvContent.setText(item.message);
            // Concatenation binds tighter than the conditional, so type 1 shows only the
            // private-message label. Any other type shows the "other" label followed by the
            // source, e.g. type 2 with source "X" gives "其他 X".
            tvType.setText(item.messageType == 1 ? "私信 " : "其他 " + item.messageSource);
            tvPublishTime.setText(item.createTime);
            if (item.isRead == 1) {
                tvRead.setText("已读");
                tvRead.setBackgroundResource(R.drawable.shape_bg_gray);
                // Rows are recycled, so a row that was unread before must lose its old listener
                // once it shows a read item.
                tvRead.setOnClickListener(null);
                tvRead.setTextColor(ColorUtils.getColor(tvRead.getContext(), R.color.gray123));
            } else {
                tvRead.setText("未读");
                tvRead.setTextColor(ColorUtils.getColor(tvRead.getContext(), R.color.common_style_main));
                tvRead.setBackgroundResource(R.drawable.shape_bg_green);
                // This keyed tag is separate from the plain tag that holds the view cache, so the
                // two do not overwrite each other.
                tvRead.setTag(R.id.ob_tag, item.messageBoxId);
                // Inside the lambda, this is the adapter instance, which is passed to the callback
                // along with the item and the badge view.
                tvRead.setOnClickListener(v -> {
                    if (v.getTag(R.id.ob_tag) == null) {
                        return;
                    }
                    try {
                        ToastUtils.showShort(v.getContext(), "标记中...");
                        ApiRequests.readMessage(UserPrefs.getToken(), v.getTag(R.id.ob_tag).toString(),
                                new MarkReadCallback(this, item, tvRead, v));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Looks up a row's child views once and serves later lookups from a cache.
     */
    public static class MsgViewFinder {
        // Caches looked-up child views in a SparseArray kept as the view's tag.
        @SuppressWarnings("unchecked")
        public static <V extends View> V findView(View contentView, int viewId) {

            // The cast requires the view's plain tag to be either null or the SparseArray set
            // here; any other tag object throws ClassCastException.
            SparseArray<Object> localCacheArr = (SparseArray<Object>) contentView.getTag();
            if (localCacheArr == null) {
                localCacheArr = new SparseArray<Object>();
                contentView.setTag(localCacheArr);
            }
            V view = (V) localCacheArr.get(viewId);
            // A null from findViewById is stored too, but get then returns null again, so an id
            // the layout lacks is searched on every call.
            if (view == null) {
                view = contentView.findViewById(viewId);
                localCacheArr.put(viewId, view);
            }
            return view;
        }
    }
}
