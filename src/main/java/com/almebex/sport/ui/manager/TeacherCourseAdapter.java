/*
 * Adapts a list of course entries to ListView rows, showing each course's short description in the
 * same row layout the student list uses. setItems stores the given list itself, so changes the
 * caller makes appear after notifyDataSetChanged.
 */
package com.almebex.sport.ui.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.util.ViewFinder;
import com.almebex.sport.net.bean.TeacherCourseInfoBean;

import java.util.List;

/**
 * Description: 老师课程列表适配器
 */
public class TeacherCourseAdapter extends BaseAdapter {

    private List<TeacherCourseInfoBean.Detail> items;  // 课程列表
    public void setItems(List<TeacherCourseInfoBean.Detail> items) {
        this.items = items;
    }
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manager_courses_item, parent, false);
            }
            // Looked up on every bind, whether the row is new or recycled. Any exception is
            // printed, and the row is returned as it is.
            TextView contentTxt = ViewFinder.findViewCached(convertView, R.id.vw_tw_content);
            TeacherCourseInfoBean.Detail item = items.get(position);
            contentTxt.setText(item.courseShortDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    @Override
    public TeacherCourseInfoBean.Detail getItem(int position) {
        // Negative positions fall back to the first item, and positions at or past the end return
        // null, so callers must handle null.
        if (position < 0) {
            position = 0;
        }
        return items != null && items.size() > position ? items.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        // Ids do not tell rows apart: every position returns 0.
        return 0;
    }
}
