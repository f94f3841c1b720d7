/*
 * Lists guarantee entries in a pull-to-refresh RecyclerView with a drop-down filter bar and an
 * endless-scroll footer. It also has a dialog where the user picks one of two kinds before opening
 * AddGuaranteesActivity. initViews builds the filter menu, refresh frame, recycler, adapter
 * wrapper and dialog, then initData fills the list with three blank GuaranteeBean items. Pull-down
 * and reaching the end only change pageIndex, isRefresh, isLoadMore and the footer state. The
 * dialog's rows set type, which is passed on as the "type" extra.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.DropMenuAdapter;
import com.peldevo.interconnectedmanufacturing.adapter.GuaListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.model.GuaranteeBean;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.EndlessRecyclerOnScrollListener;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

public class GuaranteesListActivity extends BaseActivity{
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    /**
     * isRefresh and isLoadMore are always set as a pair: a pull-down sets true/false and a
     * load-next sets false/true.
     */
    protected boolean isRefresh;
    protected boolean isLoadMore;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Page counter that starts at 1. A pull-down resets it to 1, and each accepted load-next event
     * adds one.
     */
    protected int pageIndex = 1;
    private GuaListAdapter adapter;
    private DropDownMenu dropDownMenu;
    /**
     * titleList and iconList are parallel: the same index gives a drop-down tab's title and its
     * icon.
     */
    String[] titleList = {"综合排序", "高级筛选"};
    int[] iconList = {R.drawable.level_filter_sanjiao,R.drawable.level_filter_shuai};
    private ImageView iv_right;
    private TextView tv_left;
    /**
     * The adapter keeps a reference to this same list, so changes to it only show after a
     * notifyDataSetChanged call.
     */
    private ArrayList<GuaranteeBean> guaList=new ArrayList<>();
    private View addView;
    private MaterialDialog dialog;
    private TextView bt_sure,bt_cancel;
    private RelativeLayout rl_xu,rl_gong;
    private RadioButton rb_xu,rb_gong;
    /**
     * Kind picked in the dialog: 1 after tapping rl_xu, 2 after tapping rl_gong. It stays 1 until
     * a row is tapped.
     */
    private int type=1;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_guarantees_list_layout;
    }

    @Override
    protected void initViews() {
        iv_right = findView(R.id.iv_right);
        tv_left = findView(R.id.tv_left);
        dropDownMenu = findView(R.id.dropDownMenu);
        // The filter callback only toasts the chosen title and closes the menu; position and
        // urlValue are not used.
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(this,titleList,iconList, new OnFilterDoneListener() {
            @Override
            public void onFilterDone(int position, String positionTitle, String urlValue) {
                mToatUtils.showSingletonToast(positionTitle);
                dropDownMenu.close();
            }
        }));
        initMulitiStatusView(R.id.empty_layout);
        initRefreshView();
        setupRecyclerView();
        // Must come after setupRecyclerView, since the adapter is given mRecyclerView, which is
        // null until then.
        adapter = new GuaListAdapter(mRecyclerView, R.layout.list_item_guarantees, guaList);
        // The wrapper, not GuaListAdapter, is set on the recycler so a footer can sit below the
        // rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every row opens GuaDetailActivity with no extras, so position does not change
                // where a tap leads.
                Intent intent= new Intent(GuaranteesListActivity.this, GuaDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Inflated with a null parent because the view is handed to the dialog as its content.
        addView= LayoutInflater.from(this).inflate(R.layout.dialog_gua_layout,null);
        bt_sure= addView.findViewById(R.id.bt_sure);
        bt_cancel= addView.findViewById(R.id.bt_cancel);
        rl_xu= addView.findViewById(R.id.rl_xu);
        rl_gong= addView.findViewById(R.id.rl_gong);
        rb_xu= addView.findViewById(R.id.rb_xu);
        rb_gong=addView.findViewById(R.id.rb_gong);
        // The returned dialog is kept in a field and reused: iv_right calls show and bt_cancel
        // calls dismiss. Its child views are looked up above so initListener can register them.
        dialog=MaterialDialogUtils.showCustomDialog(this,"担保交易 ",addView);

    }

    @Override
    protected void initData() {
        setNormalView();
        // Three blank beans; notifyDataSetChanged then makes the recycler show three rows.
        guaList.add(new GuaranteeBean());
        guaList.add(new GuaranteeBean());
        guaList.add(new GuaranteeBean());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        tv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        rl_xu.setOnClickListener(this);
        rl_gong.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_right:
                dialog.show();
                break;
            case R.id.bt_sure:
                 // Sends the current type, 1 or 2, as an int in the extras bundle under the key
                 // "type".
                 Intent intent=new Intent(GuaranteesListActivity.this,AddGuaranteesActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type",type);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bt_cancel:
                dialog.dismiss();
                break;
            case R.id.rl_xu:
                type=1;
                // Both radio buttons are set in code, so exactly one is checked after each row
                // tap.
                rb_gong.setChecked(false);
                rb_xu.setChecked(true);
                break;
            case R.id.rl_gong:
                type=2;
                rb_gong.setChecked(true);
                rb_xu.setChecked(false);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }


    private void initRefreshView() {
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down goes back to the first page and marks the action as a refresh.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the content can be pulled down, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);
        // The header stays at least 500 ms during a refresh and takes 1000 ms to close.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // With false, the refresh starts when the pull is released rather than as soon as the pull
        // distance is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {
        mRecyclerView = findView(R.id.recyclerview);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL);

        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // mOnScrollListener is a field initialiser, so it already exists when this runs from
        // initViews.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Endless-scroll listener; onLoadNextPage runs when scrolling nears the end of the list.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skips the event while a page is loading or the end is reached, so one load does not
            // bump pageIndex twice. For example, pageIndex 1 becomes 2 on the first accepted event
            // and stays 2 for repeats while the footer shows Loading.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            pageIndex++;
        }
    };

    protected void showFootViewEnd() {
        // showFootViewEnd and showFootViewLoading pass the same arguments apart from the state.
        // showFootViewNormal uses the shorter overload with only the recycler and the state.
        RecyclerViewStateUtils.setFooterViewState(GuaranteesListActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(GuaranteesListActivity.this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }
}
