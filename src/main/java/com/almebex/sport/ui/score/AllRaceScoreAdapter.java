/*
 * Binds a list of per-term score summaries into list rows showing term, valid count, invalid
 * count, distance and score. setData only swaps the list reference and does not call
 * notifyDataSetChanged, so the caller refreshes the list. getView inflates a row once, looks up
 * its TextViews through ViewFinder, which caches them in a SparseArray kept in the row's tag, and
 * fills them from getItem.
 */
package com.almebex.sport.ui.score;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.net.bean.AllRaceScoreBean;

import java.util.List;

public class AllRaceScoreAdapter extends BaseAdapter {
    private List<AllRaceScoreBean.Unit> data;

    public void setData(List<AllRaceScoreBean.Unit> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }

        return 0;
    }

    @Override
    public AllRaceScoreBean.Unit getItem(int position) {

        // Negative positions are clamped to 0, so they return the first unit; positions at or past
        // the end still return null.
        if (position < 0) {
            position = 0;
        }

        if (data != null && data.size() > position) {
            return data.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_race_all_score_item, parent, false);
            }

            TextView tv_time = ViewFinder.findView(convertView, R.id.tw_time);
            TextView tv_race_counts = ViewFinder.findView(convertView, R.id.tw_race_counts);
            TextView tv_invalid_race_counts = ViewFinder.findView(convertView, R.id.tw_invalid_race_counts);
            TextView tv_dis = ViewFinder.findView(convertView, R.id.tw_dis);
            TextView tv_score = ViewFinder.findView(convertView, R.id.tw_score);

            // getItem returns null for a null list or a position past the end. The next line then
            // throws, the catch logs it, and a reused row keeps the text it already held.
            AllRaceScoreBean.Unit unit = getItem(position);

            tv_time.setText(unit.term);
            tv_race_counts.setText("有效次数："+unit.raceCount);
            tv_invalid_race_counts.setText("无效次数："+unit.invalidCount);
            tv_dis.setText("累计里程："+unit.finishDistance);
            tv_score.setText("分数："+unit.score);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewFinder {
        public static <V extends View> V findView(View view, int id) {
            // The row's tag holds the id-to-view cache, so nothing else may set a tag on the row,
            // or this cast throws ClassCastException.
            SparseArray<V> views = (SparseArray<V>) view.getTag();
            if (views == null) {
                views = new SparseArray<V>();
                view.setTag(views);
            }
            V v = views.get(id);
            // A view is looked up once and stored. A null result is stored too, so it is looked up
            // again on the next call.
            if (v == null) {
                v = view.findViewById(id);
                views.put(id, v);
            }
            return v;
        }
    }
}
