/*
 * Sets up a score page as a lazily loaded sliding fragment. onCreateView inflates the layout, sets
 * prepared, wraps the root in a state container and calls initViews. loadData calls initData, then
 * sets loaded, only when shouldLoadData allows. The retry listener shows the loading state and
 * then calls refreshData.
 */
package com.almebex.sport.ui.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.almebex.sport.base.BaseSlidingFragment;
import com.almebex.sport.databinding.FragmentScoreClassBinding;

public class FragmentClass extends BaseSlidingFragment {
    private FragmentScoreClassBinding binding;
    private View rootView;
    /**
     * 网络不畅通时点击重新加载监听器
     */
    private View.OnClickListener retryListener = (v) -> {
        showLoading();
        refreshData();
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public FragmentClass() {
    }

    @Override
    protected void loadData() {
        if(shouldLoadData()) {
            // 加载数据，特别注意：数据加载完成后，请把 loaded 设置成 true
            initData();

            // loaded is set right after initData returns.
            loaded = true;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentScoreClassBinding.inflate(getLayoutInflater());
        // prepared is set as soon as the binding exists.
        prepared = true;

        // 加载到一个状态视图容器里，分别处理：加载过程中状态视图，加载失败状态视图，和内容视图显示控制
        rootView = createStateView(binding.getRoot(), 2, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {

    }

    private void initData() {

    }

    private void refreshData() {

    }
}
