/*
 * RecyclerView adapter with one row per health test event, showing its icon, name and value with a
 * unit, score and level. The event's 1-based eventId indexes two parallel arrays, one of icons and
 * one of unit suffixes. Any failure while binding leaves the row cleared.
 */
package com.almebex.sport.ui.score;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almebex.sport.R;
import com.almebex.sport.net.bean.HealthBean;

import java.util.List;

public class BobyCheckAdapter extends RecyclerView.Adapter<BobyCheckAdapter.ItemViewHolder> {

    private List<HealthBean.Unit> units;
    /**
     * Parallel to iconIds, with 10 entries each, so eventId runs from 1 to 10. Example: eventId
     * "2" selects index 1 in both arrays.
     */
    private String[] unitNames = new String[]{"厘米", "公斤", "毫升", "秒", "厘米", "厘米", "分", "分", "次", "次"};
    private int[] iconIds = new int[]{
            R.mipmap.icon_boby_height,
            R.mipmap.icon_boby_weight,
            R.mipmap.icon_boby_lung,
            R.mipmap.icon_race_50,
            R.mipmap.icon_jump,
            R.mipmap.icon_yw,
            R.mipmap.icon_race_800,
            R.mipmap.icon_race_1000,
            R.mipmap.icon_boby_ztqq,
            R.mipmap.icon_boby_up
    };

    public void setUnits(List<HealthBean.Unit> units) {
        // The list is only stored. The caller must notify the adapter for rows to refresh.
        this.units = units;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return units != null ? units.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (holder == null) return;

        try {
            // Cleared first, so a recycled row keeps nothing of the event it showed before.
            holder.icon.setImageDrawable(null);
            holder.nameView.setText("");
            holder.scoreView.setText("");
            holder.levelView.setText("");
            HealthBean.Unit unit = units.get(position);
            // A null unit or a blank eventId leaves the row empty.
            if (unit == null || TextUtils.isEmpty(unit.eventId)) return;

            // eventId 从 1 开始，对应图标和单位的下标
            int eventId = Integer.parseInt(unit.eventId);
            holder.icon.setImageResource(iconIds[eventId - 1]);
            // Each text is set only when its source is non-empty; a missing field stays empty.
            if (!TextUtils.isEmpty(unit.eventName) && !TextUtils.isEmpty(unit.eventValue)) {
                // Example: eventId 1 with value "170" renders as name, "：170", then the first unit
                // suffix.
                holder.nameView.setText(unit.eventName + "：" + unit.eventValue + unitNames[eventId-1]);
            }
            if (!TextUtils.isEmpty(unit.eventScore))
                holder.scoreView.setText(unit.eventScore + "分");
            if (!TextUtils.isEmpty(unit.eventScoreLevel))
                holder.levelView.setText(unit.eventScoreLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false, so the RecyclerView attaches the row itself while the parent's
        // layout parameters still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_boby_test_item, parent,false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView scoreView;
        public TextView levelView;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.vw_iw_img);
            nameView = itemView.findViewById(R.id.vw_tw_eventname);
            scoreView = itemView.findViewById(R.id.vw_tw_score);
            levelView = itemView.findViewById(R.id.vw_tw_level);
        }
    }
}
