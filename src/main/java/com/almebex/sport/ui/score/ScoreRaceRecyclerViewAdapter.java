/*
 * Binds run records into a RecyclerView, one row per record, showing start time, distance, time,
 * pace, steps and, for records flagged invalid, the validity message. setData only swaps the list
 * reference, so the caller must trigger notifyDataSetChanged. Each bind resets the row first and
 * then fills it from the record at that position.
 */
package com.almebex.sport.ui.score;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almebex.sport.R;
import com.almebex.sport.net.bean.ScoreRaceBean;

import java.util.List;

/**
 * Binds the race records given to setData into rows. With units null the list has no rows.
 */
public class ScoreRaceRecyclerViewAdapter extends RecyclerView.Adapter<ScoreRaceRecyclerViewAdapter.RaceViewHolder> {
    private List<ScoreRaceBean.Unit> units;

    public void setData(List<ScoreRaceBean.Unit> units) {
        // Keeps the caller's list reference and does not notify the RecyclerView.
        this.units = units;
    }

    @Override
    public void onBindViewHolder(@NonNull RaceViewHolder holder, int position) {
        if(holder == null) {
            return;
        }

        try{
            // Cleared first, so a recycled holder keeps nothing of the record it showed before.
            holder.startTimeView.setText("");
            holder.distanceView.setText("");
            holder.timeView.setText("");
            holder.speedView.setText("");
            holder.stepView.setText("");
            holder.validMsgView.setVisibility(View.GONE);
            // A null list or a position out of range throws here, and the catch leaves the row
            // cleared.
            ScoreRaceBean.Unit unit = units.get(position);
            // Records without raceRecordId are skipped and stay empty.
            if(unit == null || TextUtils.isEmpty(unit.raceRecordId)) {
                return;
            }

            holder.startTimeView.setText(unit.startTime);
            // The distance, time, pace and step values are shown as the server sent them, each
            // after its own label.
            holder.distanceView.setText("里程："+unit.totalDistance);
            holder.timeView.setText("用时："+unit.totalTime);
            holder.speedView.setText("配速："+unit.averageSpeed);
            holder.stepView.setText("步数："+unit.totalStep);
            // Only a record with isValid equal to 0 shows validMsg. Any other value keeps the
            // message hidden.
            if(unit.isValid == 0) {
                holder.validMsgView.setText(unit.validMsg);
            }
            holder.validMsgView.setVisibility(unit.isValid == 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // With no list set the count is 0, so onBindViewHolder is never asked for a row.
        return units!=null?units.size():0;
    }

    @NonNull
    @Override
    public RaceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_score_race_item, viewGroup, false);
        return new RaceViewHolder(view);
    }

    class RaceViewHolder extends RecyclerView.ViewHolder {
        public TextView startTimeView;
        public TextView distanceView;
        public TextView timeView;
        public TextView speedView;
        public TextView stepView;
        public TextView validMsgView;

        public RaceViewHolder(@NonNull View itemView) {
            super(itemView);
            startTimeView = itemView.findViewById(R.id.vw_tw_starttime);
            distanceView = itemView.findViewById(R.id.vw_tw_distance);
            timeView = itemView.findViewById(R.id.vw_tw_time);
            speedView = itemView.findViewById(R.id.vw_tw_speed);
            stepView = itemView.findViewById(R.id.vw_tw_step);
            validMsgView = itemView.findViewById(R.id.vw_tw_valid_msg);
        }

    }
}
