/*
 * Lazy loading for pager pages. lazyLoad runs when the visible hint turns true while the fragment
 * is shown, and on resume when the hint is already true; otherwise onInvisible runs. This class
 * only sets visibleToUser and clears all three flags in onDestroy, and lazyLoad calls loadData
 * without consulting shouldLoadData.
 */
package com.almebex.sport.base;

public abstract class BaseSlidingFragment extends BaseFragment {

    protected boolean prepared;
    protected boolean visibleToUser;
    protected boolean loaded;

    public boolean shouldLoadData() {
        // True only when all three flags agree; for example, prepared and visible but already
        // loaded gives false.
        return prepared && visibleToUser && !loaded;
    }

    protected void lazyLoad() {
        loadData();
    }

    protected abstract void loadData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        visibleToUser = false;
        prepared = false;
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            visibleToUser = isVisibleToUser;
            // isVisible is true only when the fragment is added and shown, so a hint given before
            // it is added leads to onInvisible, not to loading.
            if (isVisibleToUser && isVisible() && getUserVisibleHint()) {
                lazyLoad();
            } else {
                onInvisible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pager gives the first page its visible hint before the page is added, so that page
     * loads here, once it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    protected void onInvisible() {
    }

}
