/*
 * Binds a list of community notice units to rows showing an optional rounded title image, the
 * title, the author and the publish time. Recycled rows are reused when given, and child views
 * come from NoticeViewFinder, which caches them in the row's plain tag.
 */
package com.almebex.sport.ui.community;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.net.bean.CommunityBean;
import com.almebex.sport.util.ImageLoader;

import java.util.List;

public class CommunityNoticeAdapter extends BaseAdapter {

    /**
     * setItems replaces this reference without calling notifyDataSetChanged. getCount reports 0
     * while it is null.
     */
    private List<CommunityBean.Unit> items;

    public void setItems(List<CommunityBean.Unit> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public CommunityBean.Unit getItem(int position) {
        // A negative position is clamped to 0, so getItem(-1) returns the first item of a
        // non-empty list. A position at or past the size still gives null.
        position = position < 0 ? 0 : position; // safe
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
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice_item, parent, false);
            }
            ImageView ivImg = NoticeViewFinder.findView(convertView, R.id.vw_iw_img);
            TextView tvContent = NoticeViewFinder.findView(convertView, R.id.vw_tw_content);
            TextView tvAuthor = NoticeViewFinder.findView(convertView, R.id.vw_tw_auther);
            TextView tvPublishTime = NoticeViewFinder.findView(convertView, R.id.vw_tw_publish_time);
            // Any exception while binding, including one from this unchecked get, is printed and
            // the row view is returned without further changes.
            CommunityBean.Unit item = items.get(position);
            if (!TextUtils.isEmpty(item.titleImageUrl)) {
                // Visibility is set in both branches because a recycled row may have been hidden
                // by an earlier item with no image URL.
                ivImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadRounded(parent.getContext(), ivImg, item.titleImageUrl);
            } else {
                // GONE removes the image from layout, so the text views take its space rather than
                // leaving a blank gap.
                ivImg.setVisibility(View.GONE);
            }
            tvContent.setText(item.title);
            tvAuthor.setText(item.auther);
            tvPublishTime.setText(item.publishTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Same caching scheme as the message adapter: child views are cached per id in a SparseArray
     * stored as the row's plain tag.
     */
    public static class NoticeViewFinder {
        // Caches looked-up child views in a SparseArray kept as the view's tag.
        @SuppressWarnings("unchecked")
        public static <V extends View> V findView(View contentView, int viewId) {

            // Any non-SparseArray object already in the row's plain tag makes this cast throw.
            SparseArray<Object> localCacheArr = (SparseArray<Object>) contentView.getTag();
            if (localCacheArr == null) {
                localCacheArr = new SparseArray<Object>();
                contentView.setTag(localCacheArr);
            }
            V view = (V) localCacheArr.get(viewId);
            if (view == null) {
                // The first lookup per id on a row walks the view tree; later calls for that row
                // return the cached view.
                view = contentView.findViewById(viewId);
                localCacheArr.put(viewId, view);
            }
            return view;
        }
    }

}
