/*
 * Provides a base Fragment whose view is built once and reused when the fragment's view is created
 * again. On first creation onCreateView prepares helpers, inflates the subclass layout and calls
 * initViews, initListener and initData in that order; later calls detach and return the same view.
 * Clicks go through onClick to processClick. findView caches lookups, and the optional EmptyLayout
 * switches between loading, empty, error and normal states, with a tap on it calling
 * onErrorPagerClick. Page start and end are reported in onResume and onPause.
 */
package com.peldevo.interconnectedmanufacturing.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.cysara.andbrickslib.utils.ToastUtils;
import com.cysara.andbrickslib.utils.dialog.SweetDialogUtils;
import com.cysara.andbrickslib.views.EmptyLayout;
import com.cysara.andbrickslib.views.SweetAlert.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment的基类
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Stays null until initMulitiStatusView runs, so the set...View methods do nothing before
     * then.
     */
    protected EmptyLayout mEmptyLayout;
    protected SweetAlertDialog progressDialog;
    protected ToastUtils mToatUtils;
    /**
     * Holds the inflated root across view re-creation; being non-null is what marks setup as done.
     */
    protected View convertView;
    /**
     * Maps view id to found view so findView searches the tree once per id.
     */
    private SparseArray<View> mViews;
    protected HttpUtils mHttpUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (convertView == null) {
            progressDialog = SweetDialogUtils.showProgressDialog(getActivity(), "正在努力加载...", R.color.colorAccent);
            mToatUtils = new ToastUtils(getActivity());
            mViews = new SparseArray<View>();
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(getLayoutId(), null);
            mHttpUtils = new HttpUtils(getActivity());
            // Subclass hooks run after the helpers above exist: views first, then listeners, then
            // data.
            initViews();
            initListener();
            initData();
        } else {
            // A View can have only one parent, so the reused root is detached before the framework
            // adds it to the new container.
            ViewGroup parent = (ViewGroup) convertView.getParent();
            if (parent != null) {
                parent.removeView(convertView);
            }
        }

        return convertView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * 忽略恢复视图状态时抛出的异常
     *
     * @param outState
     */
    @Override
    public void onViewStateRestored(Bundle outState) {
        // Any exception from restoring view state is ignored.
        try {
            super.onViewStateRestored(outState);
        } catch (Exception e) {
        }
    }

    /**
     * 统计界面跳转
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reports the page under the subclass's simple name; onPause ends the page with that same
        // name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Delegates to the subclass, so that fragment can be the listener of its views.
        processClick(v);
    }


    protected abstract void processClick(View view);

    /**
     * 获取View
     */
    public <E extends View> E findView(int id) {
        // Returns null if called before onCreateView has built the view.
        if(convertView != null) {
            View view = mViews.get(id);
            // A null result is cached too, so a missing id is searched again on each call.
            if (view == null) {
                view = convertView.findViewById(id);
                mViews.put(id, view);
            }
            // The cast is unchecked; a wrong target type fails with ClassCastException at the
            // caller.
            return (E) view;
        }else {
            return null;
        }
    }

    /**
     * 初始化多状态布局
     */
    protected void initMulitiStatusView(int layoutId) {
        // Needs the view built and the id present, or setOnLayoutClickListener throws
        // NullPointerException.
        mEmptyLayout = findView(layoutId);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state before the subclass retries.
                setLoadingView();
                onErrorPagerClick();
            }
        });
    }

    /**
     * 空页面或错误页面的点击事件
     */
    protected abstract void onErrorPagerClick();

    /**
     * 设置空页面
     */
    public void setEmptyView() {
        // Does nothing until initMulitiStatusView has set the layout.
        if (mEmptyLayout == null) return;
        mEmptyLayout.setErrorType(3);
    }

    /**
     * 设置错误页面
     */
    public void setErrorView() {
        if (mEmptyLayout == null) return;
        mEmptyLayout.setErrorType(1);
    }

    /**
     * 设置正常页面
     */
    public void setNormalView() {
        if (mEmptyLayout == null) return;
        mEmptyLayout.dismiss();
    }

    /**
     * 设置加载中页面
     */
    public void setLoadingView() {
        if (mEmptyLayout == null) return;
        mEmptyLayout.setErrorType(2);
    }
}
