/*
 * Binds a list of single run records into rows showing start time, distance, time used, speed,
 * step count and, for runs marked invalid, a message. setData replaces the list reference without
 * notifying the list, so callers refresh it. getView clears every field of a reused row, reads the
 * record straight from the list, and fills the fields only for records with a raceRecordId. Row
 * views are cached per row by the nested ViewFinder, which keeps an id-to-view SparseArray in the
 * row's tag.
 */
package com.almebex.sport.ui.score;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.net.bean.ScoreRaceBean;
import com.almebex.sport.util.AppLog;

import java.util.List;

public class ScoreRaceAdapter extends BaseAdapter {
    private List<ScoreRaceBean.Unit> data;
    public void setData(List<ScoreRaceBean.Unit> data) {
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
    public ScoreRaceBean.Unit getItem(int position) {
        // Negative positions are not clamped here, so data.get throws IndexOutOfBoundsException
        // for them.
        if (data != null && data.size() > position) {
            return data.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_score_race_item, parent, false);
            }

            TextView tw_starttime = ViewFinder.findView(convertView, R.id.vw_tw_starttime);
            TextView tw_distance = ViewFinder.findView(convertView, R.id.vw_tw_distance);
            TextView tw_time = ViewFinder.findView(convertView, R.id.vw_tw_time);
            TextView tw_speed= ViewFinder.findView(convertView, R.id.vw_tw_speed);
            TextView tw_step= ViewFinder.findView(convertView, R.id.vw_tw_step);
            TextView tw_valid_msg = ViewFinder.findView(convertView, R.id.vw_tw_valid_msg);
            // Cleared first, so a recycled view keeps nothing of the run it showed before.
            tw_starttime.setText("");
            tw_distance.setText("");
            tw_time.setText("");
            tw_speed.setText("");
            tw_step.setText("");
            tw_valid_msg.setVisibility(View.GONE);

            // Reads the list directly, not through getItem. A null list or a bad position throws
            // inside the try, and the view is returned empty.
            ScoreRaceBean.Unit unit = data.get(position);
            // Rows with a null unit or an empty raceRecordId skip all binding and stay empty.
            if (unit != null && !TextUtils.isEmpty(unit.raceRecordId)) {
                tw_starttime.setText(unit.startTime);
                tw_distance.setText("里程："+unit.totalDistance);
                tw_time.setText("用时："+unit.totalTime);
                tw_speed.setText("配速："+unit.averageSpeed);
                tw_step.setText("步数："+unit.totalStep);

                AppLog.logDebug(ScoreRaceAdapter.class.getSimpleName(),"starttime "+unit.startTime+" step = "+unit.totalStep);


                // isValid == 0 marks an invalid run. Only then is validMsg set and shown; any
                // other value hides the message view.
                if (unit.isValid == 0) {
                    tw_valid_msg.setText(unit.validMsg);
                }

                tw_valid_msg.setVisibility(((unit.isValid == 0) ? View.VISIBLE : View.GONE));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Caches views per row: the row's tag holds a SparseArray keyed by view id, filled the first
     * time each id is looked up.
     */
    public static class ViewFinder {
        public static <V extends View> V findView(View view, int id) {
            SparseArray<V> views = (SparseArray<V>) view.getTag();
            if (views == null) {
                views = new SparseArray<V>();
                view.setTag(views);
            }
            V v = views.get(id);
            if (v == null) {
                v = view.findViewById(id);
                views.put(id, v);
            }
            return v;
        }
    }
}
