/*
 * Builds a RelativeLayout page around one content view, optionally adding an inflated title bar
 * and state views (no data, loading failed, loading) that cover the content area. A constructor
 * either inflates a layout id or takes a ready view, and setupContent then picks the extras to add
 * from layoutType 0 to 3. Children added later draw above earlier ones, so the title bar, added
 * last, stays on top. The setupTitleWith* methods fill the title by inflating nested ViewStubs and
 * need a title bar to exist first. The show* methods switch between the four states by toggling
 * the visibility of whichever of those views were created.
 */
package com.almebex.sport.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almebex.sport.BlSportApplication;
import com.almebex.sport.R;
import com.almebex.sport.util.DisplayUtils;
import com.almebex.sport.view.FilterImageButton;

public class StatefulTitleLayout extends RelativeLayout {

    /**
     * Given to every title button created in setupTitleWithIcon and setupTitleWithText at the
     * moment it is set up, so assigning this public field later affects only buttons set up
     * afterwards.
     */
    public View.OnClickListener clickListener;

    /**
     * When true, layout types 1 and 3 give the content params without the BELOW rule, so the
     * content fills the whole layout and the title bar is drawn over its top.
     */
    private boolean fullSize = false;

    private LayoutInflater inflater;

    private View titleView;

    private View contentView;

    private View noDataView;

    private View loadingView;

    private View failView;

    private Context context;

    private ViewStub leftButtonStub;

    private ViewStub rightButtonStub;

    public LinearLayout noDataLayout;

    public ImageView noDataImage;

    public TextView noDataText;

    private ViewStub contentStub;

    private ViewStub titleStub;

    private View titleLine;

    /**
     * Kept so addTitleBar can decide whether to pad the title for the status bar; initialize also
     * applies it to this view itself.
     */
    private boolean fitsSystemWindows = false;

    /**
     * 构造方法。
     *
     * @param context      上下文Context
     * @param layoutId     填充的布局ID
     * @param layoutType   布局类型
     *                     0 -> 仅内容布局，无标题
     *                     1 -> 仅内容布局，有标题
     *                     2 -> 有动画的内容布局，无标题
     *                     3 -> 有动画的内容布局，有标题
     * @param listener     点击事件的监听
     * @param fullSize     是否全屏展示
     * @param fitsSystemWindows 是否使用系统statusbar
     */
    public StatefulTitleLayout(Context context, int layoutId, final int layoutType,
                               View.OnClickListener listener, boolean fullSize,
                               boolean fitsSystemWindows) {
        super(context);
        // initialize must come first, because addContentLayout inflates with the inflater it
        // creates and setupContent reads fullSize.
        initialize(context, listener, fullSize, fitsSystemWindows);
        addContentLayout(layoutType, layoutId);
    }

    /**
     * 构造方法。
     *
     * @param context    上下文Context
     * @param contentView 填充内容View
     * @param layoutType 布局类
     *                   0 -> 仅内容布局，无标题
     *                   1 -> 仅内容布局，有标题
     *                   2 -> 有动画的内容布局，无标题
     *                   3 -> 有动画的内容布局，有标题
     * @param listener   点击事件的监听
     */
    public StatefulTitleLayout(Context context, View contentView, final int layoutType,
                               View.OnClickListener listener, boolean fullSize, boolean fitsSystemWindows) {
        super(context);
        initialize(context, listener, fullSize, fitsSystemWindows);
        setupContent(layoutType, contentView);

    }

    /**
     * 参数初始化
     */
    private void initialize(Context context, View.OnClickListener listener,
                            boolean fullSize, boolean fitsSystemWindows) {
        this.context = context;
        this.clickListener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fullSize = fullSize;
        this.fitsSystemWindows = fitsSystemWindows;
        setFitsSystemWindows(fitsSystemWindows);
    }

    private void setupContent(int layoutType, View contentView) {
        // A Resources.NotFoundException from the color or from any of the inflations stops the
        // remaining steps; views already added stay in place, so the layout may lack its title or
        // state views.
        try {
            setBackgroundColor(context.getResources().getColor(R.color.gray4));
            // LayoutParams:appearance of the Title
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // LayoutParams:appearance of the Content
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Anchors the content under the sibling with id rl_common_title; layout types 0 and 2
            // add no title bar, so in them this rule has no sibling in the layout to refer to.
            contentParams.addRule(RelativeLayout.BELOW, R.id.rl_common_title);

            // 全屏时内容不位于标题下方
            RelativeLayout.LayoutParams fullSizeContentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // Stored before the switch so the show* methods can still toggle it when layoutType is
            // unknown and the default branch adds nothing to the layout.
            this.contentView = contentView;
            // The order of adding sets the drawing order: content, then the no-data view, then the
            // fail and loading views, then the title. For example, type 3 stacks the loading view
            // over the content and the title bar over everything.
            switch (layoutType) {
                case 0: // content only, no title
                    addContentView(contentView, contentParams);
                    addNoDataView(contentParams);
                    break;
                case 1: // content with title
                    addContentView(contentView, fullSize ? fullSizeContentParams : contentParams);
                    // The no-data view keeps contentParams even with fullSize, so it still starts
                    // below the title bar.
                    addNoDataView(contentParams);
                    addTitleBar(titleParams);
                    break;
                case 2: // content with state views, no title
                    addContentView(contentView, contentParams);
                    addNoDataView(contentParams);
                    addStateViews(contentParams);
                    break;
                case 3: // content with state views and title
                    addContentView(contentView, fullSize ? fullSizeContentParams : contentParams);
                    addNoDataView(contentParams);
                    addStateViews(contentParams);
                    addTitleBar(titleParams);
                    break;
                default:
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void addContentLayout(int layoutType, int layoutId) {
        // Inflating with this as parent but with attachToRoot false lets the root's attributes
        // resolve against this parent; setupContent then adds the view with its own params.
        View contentView = inflater.inflate(layoutId, this, false);
        setupContent(layoutType, contentView);
    }


    /**
     * 添加真实内容展示布局
     */
    protected void addContentView(View view, RelativeLayout.LayoutParams layoutParams) {
        addView(view,layoutParams);
    }

    protected void addStateViews(RelativeLayout.LayoutParams contentParams) {

        // The fail view is added before the loading view, so if both were visible the loading view
        // would draw over it.
        failView = createFailView();
        addView(failView, contentParams);

        loadingView = createLoadingView();
        addView(loadingView, contentParams);

        // Both start GONE, so only the content shows until one of the show* methods is called.
        loadingView.setVisibility(GONE);
        failView.setVisibility(GONE);
    }

    private View addTitleBar(RelativeLayout.LayoutParams titleParams) {
        // Title bar
        titleView = createTitleView();
        // From API 23 on, unless the layout fits system windows, the title gets the main style
        // color and a top padding equal to the status bar height, so its contents sit below the
        // status bar area.
        if (!fitsSystemWindows && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setBackgroundColor(context.getResources().getColor(R.color.common_style_main));
            titleView.setPadding(0, DisplayUtils.getStatusBarHeight(BlSportApplication.appContext), 0, 0);
        }
        addView(titleView, titleParams);
        return titleView;
    }

    /**
     * 创建加载失败view
     */
    protected View createFailView() {
        // Inflated with a null parent, so the root's layout attributes are dropped and the params
        // passed to addView apply instead.
        failView = inflater.inflate(R.layout.layout_common_loadingfail, null);
        return failView;
    }

    /**
     * 创建加载数据View
     */
    protected View createLoadingView() {
        loadingView = inflater.inflate(R.layout.layout_common_loading_pro, null);
        return loadingView;
    }

    /**
     * 创建空数据加载View
     */
    protected View createNoDataView() {
        noDataView = inflater.inflate(R.layout.layout_common_nodata, null);
        // These public fields let callers change the empty-state background, picture and text.
        // They are set whenever the no-data view is created, which layout types 0 to 3 each do.
        noDataLayout = noDataView.findViewById(R.id.ll_comm_bg_nodata);
        noDataImage = noDataView.findViewById(R.id.iv_nodata);
        noDataText = noDataView.findViewById(R.id.tv_nodata);
        return noDataView;
    }

    /**
     * 创建Title标题
     */
    protected View createTitleView() {
        titleView = inflater.inflate(R.layout.layout_common_title, null);
        // titleStub is the only handle to the title's placeholder. setupTitleWithIcon,
        // setupTitleWithText and setTitle each inflate it, and a ViewStub can be inflated only
        // once, so only one of them can run per layout.
        titleStub = titleView.findViewById(R.id.vs_common_title);
        return titleView;
    }

    /**
     * Needs a title bar (layout type 1 or 3), otherwise titleStub is null. Inflates the common
     * title template, looks up its three inner stubs, and fills each slot only when given a value:
     * an empty or null titleText, a leftResId of -1, or an empty or null rightText leaves that
     * slot uninflated.
     */
    protected void setupTitleWithIcon(String titleText, int leftResId, String rightText) {
        titleStub.setLayoutResource(R.layout.viewstub_common_title);
        titleStub.inflate();

        contentStub = titleView.findViewById(R.id.vs_title_content);
        leftButtonStub = titleView.findViewById(R.id.vs_title_left_btn);
        rightButtonStub = titleView.findViewById(R.id.vs_title_right_btn);

        titleLine = titleView.findViewById(R.id.v_title_line);

        if (!TextUtils.isEmpty(titleText)) {
            contentStub.setLayoutResource(R.layout.viewstub_title_content);
            contentStub.inflate();
            // findViewById searches this whole layout, content included, so the first view in the
            // tree with this id is the one that receives the text.
            TextView textView = findViewById(R.id.tv_title_content);
            textView.setText(titleText);
        }

        // -1 means no left button; any other value is used as an image resource for the icon
        // button.
        if (leftResId != -1) {
            leftButtonStub.setLayoutResource(R.layout.viewstub_title_ibtn_left);
            leftButtonStub.inflate();
            FilterImageButton ibLeft = findViewById(R.id.fib_title_left);
            ibLeft.setOnClickListener(clickListener);
            ibLeft.setImageResource(leftResId);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButtonStub.setLayoutResource(R.layout.viewstub_title_btn_right);
            rightButtonStub.inflate();
            Button btnRight = findViewById(R.id.btn_title_right);
            btnRight.setText(rightText);
            btnRight.setOnClickListener(clickListener);
        }
    }

    /**
     * Same flow as setupTitleWithIcon, except that the left slot becomes a text button and appears
     * only when leftText is non-empty.
     */
    protected void setupTitleWithText(String titleText, String leftText, String rightText) {
        titleStub.setLayoutResource(R.layout.viewstub_common_title);
        titleStub.inflate();

        contentStub = titleView.findViewById(R.id.vs_title_content);
        leftButtonStub = titleView.findViewById(R.id.vs_title_left_btn);
        rightButtonStub = titleView.findViewById(R.id.vs_title_right_btn);

        titleLine = titleView.findViewById(R.id.v_title_line);

        if (!TextUtils.isEmpty(titleText)) {
            contentStub.setLayoutResource(R.layout.viewstub_title_content);
            contentStub.inflate();
            TextView textView = findViewById(R.id.tv_title_content);
            textView.setText(titleText);
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButtonStub.setLayoutResource(R.layout.viewstub_title_btn_left);
            leftButtonStub.inflate();
            Button btnLeft = findViewById(R.id.btn_title_left);
            btnLeft.setText(leftText);
            btnLeft.setOnClickListener(clickListener);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButtonStub.setLayoutResource(R.layout.viewstub_title_btn_right);
            rightButtonStub.inflate();
            Button btnRight = findViewById(R.id.btn_title_right);
            btnRight.setText(rightText);
            btnRight.setOnClickListener(clickListener);
        }

    }

    /**
     * Inflates a caller-chosen layout into the title placeholder. The null check covers layouts
     * without a title bar; after a setupTitle* call the stub is already used, and inflating it
     * again throws.
     */
    public void setTitle(int titleId) {
        if (titleStub != null) {
            titleStub.setLayoutResource(titleId);
            titleStub.inflate();
        }
    }

    /**
     * titleLine is assigned only in setupTitleWithIcon and setupTitleWithText, so one of them must
     * run first or this throws a NullPointerException.
     */
    public void setTitleLineVisibility(int visibility) {
        titleLine.setVisibility(visibility);
    }


    /**
     * 展示加载状态View
     */
    protected void showLoading() {
        // Unlike the other states, loading keeps the content visible and lets the loading view,
        // added after it, draw over it. The null checks cover the fail and loading views, which
        // exist only in layout types 2 and 3, and the visibility checks skip calls that would
        // change nothing.
        if (noDataView != null && noDataView.getVisibility() != GONE) {
            noDataView.setVisibility(GONE);
        }

        if (failView != null && failView.getVisibility() != GONE) {
            failView.setVisibility(GONE);
        }
        if (contentView != null && contentView.getVisibility() != VISIBLE) {
            contentView.setVisibility(VISIBLE);
        }
        if (loadingView != null && loadingView.getVisibility() != VISIBLE) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * 展示加载数据失败View
     */
    protected void showFailView() {
        // The fail state shows only the fail view; the content, no-data and loading views are
        // hidden.
        if (noDataView != null && noDataView.getVisibility() != GONE) {
            noDataView.setVisibility(GONE);
        }
        if (failView != null && failView.getVisibility() != VISIBLE) {
            failView.setVisibility(VISIBLE);
        }
        if (contentView != null && contentView.getVisibility() != GONE) {
            contentView.setVisibility(GONE);
        }
        if (loadingView != null && loadingView.getVisibility() != GONE) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * 展示空数据View
     */
    protected void showNoData() {
        // The empty state hides the content as well, so the no-data view shows alone in the
        // content area.
        if (noDataView != null && noDataView.getVisibility() != VISIBLE) {
            noDataView.setVisibility(VISIBLE);
        }
        if (failView != null && failView.getVisibility() != GONE) {
            failView.setVisibility(GONE);
        }
        if (contentView != null && contentView.getVisibility() != GONE) {
            contentView.setVisibility(GONE);
        }
        if (loadingView != null && loadingView.getVisibility() != GONE) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * 展示内容View
     */
    protected void showContentView() {
        // Only the content stays visible, with every state view hidden.
        if (noDataView != null && noDataView.getVisibility() != GONE) {
            noDataView.setVisibility(GONE);
        }
        if (failView != null && failView.getVisibility() != GONE) {
            failView.setVisibility(GONE);
        }
        if (contentView != null && contentView.getVisibility() != VISIBLE) {
            contentView.setVisibility(VISIBLE);
        }
        if (loadingView != null && loadingView.getVisibility() != GONE) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * 添加空数据View
     */
    private void addNoDataView(RelativeLayout.LayoutParams layoutParms) {
        // Layout types 0 to 3 each call this, so they always have a no-data view; it starts GONE
        // and only showNoData reveals it.
        noDataView = createNoDataView();
        addView(noDataView, layoutParms);
        noDataView.setVisibility(GONE);
    }
}
