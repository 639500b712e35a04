/*
 * Shows health test scores as a flat RecyclerView list that mixes term header rows and per-item
 * score rows, telling them apart by HealthScoreItem.isTerm. getItemViewType maps each item to type
 * 1 or 2. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * whichever holder it gets. A score row's 1-based numeric index selects both its icon and its unit
 * suffix from two parallel ten-entry arrays.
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

import java.util.List;

public class HealthAllScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems keeps the caller's list reference. With items null the adapter has no rows.
     */
    private List<HealthScoreItem> items;
    /**
     * Parallel to iconIds: the entry at index-1 is the unit appended to an item's value.
     */
    private String[] unitNames = {"厘米", "公斤", "毫升", "秒", "厘米", "厘米", "分", "分", "次", "次"};
    /**
     * Parallel to unitNames, with the same ten entries in the same order, both looked up with the
     * item's index minus one.
     */
    private int[] iconIds = {R.mipmap.icon_boby_height, R.mipmap.icon_boby_weight, R.mipmap.icon_boby_lung,
            R.mipmap.icon_race_50, R.mipmap.icon_jump, R.mipmap.icon_yw, R.mipmap.icon_race_800, R.mipmap.icon_race_1000,
            R.mipmap.icon_boby_ztqq, R.mipmap.icon_boby_up};

    public void setItems(List<HealthScoreItem> items) {
        // Does not notify the RecyclerView, so the caller must call notifyDataSetChanged after
        // setting items.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items !=null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 学期标题项为类型1，其余为类型2
        try{
            // If items is null or the position is out of range, the exception is caught and the
            // row falls back to type 2, a score row.
            return items.get(position).isTerm ? 1 : 2;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder == null) {
            return;
        }

        try{
            // A position out of range throws here, and the catch leaves the holder unbound.
            HealthScoreItem item = items.get(position);
            if(viewHolder instanceof ScoreViewHolder) {
                ScoreViewHolder holder = (ScoreViewHolder)viewHolder;
                // Cleared first, so a recycled holder keeps nothing of its previous row.
                holder.iconView.setImageDrawable(null);
                holder.nameView.setText("");
                holder.scoreView.setText("");
                holder.levelView.setText("");

                // An empty index leaves the row empty.
                if(item == null || TextUtils.isEmpty(item.index)) {
                    return;
                }

                // A non-numeric index or one outside 1..10 throws into the catch, leaving the rest
                // of the row empty.
                int index = Integer.parseInt(item.index);
                // 设置icon
                holder.iconView.setImageResource(iconIds[index-1]);

                // 设置标题
                if(!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.value)) {
                    holder.nameView.setText(item.name +"："+item.value+unitNames[index-1]);
                }

                // 设置分数
                if(!TextUtils.isEmpty(item.score)) {
                    holder.scoreView.setText(item.score + "分");
                }

                // 设置等级
                if(!TextUtils.isEmpty(item.level)) {
                    holder.levelView.setText(item.level);
                }
            } else if(viewHolder instanceof TermViewHolder) {
                TermViewHolder holder = (TermViewHolder)viewHolder;
                // Header rows use only term and totalScore. The score is shown with two leading
                // spaces and the same suffix as score rows.
                holder.termView.setText(item.term);
                holder.scoreView.setText("  "+item.totalScore+"分");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 1 comes from getItemViewType for header items. Every other type gets a score row.
        if(viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_boby_test_item1, viewGroup, false);
            return new TermViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_boby_test_item, viewGroup, false);
            return new ScoreViewHolder(view);
        }
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView scoreView;
        public TextView levelView;

        public ScoreViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.vw_iw_img);
            nameView = itemView.findViewById(R.id.vw_tw_eventname);
            scoreView = itemView.findViewById(R.id.vw_tw_score);
            levelView = itemView.findViewById(R.id.vw_tw_level);
        }

    }

    class TermViewHolder extends RecyclerView.ViewHolder {
        public TextView termView;
        public TextView scoreView;

        public TermViewHolder(@NonNull View itemView) {
            super(itemView);

            termView = itemView.findViewById(R.id.tw_term);
            scoreView = itemView.findViewById(R.id.tw_score);
        }

    }

    public static class HealthScoreItem {
        /**
         * 是否是title项目
         */
        public boolean isTerm = false;
        /**
         * 序号
         */
        public String index;
        public String name;
        public String value;
        public String score;
        public String level;

        // 下面的是总成绩头信息
        public String term;
        public String totalScore;
    }
}
