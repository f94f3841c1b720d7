/*
 * Delays a fragment's listener binding and data load until its view is inflated and it has been
 * reported visible, which suits ViewPager pages. onCreateView inflates getLayoutId(), calls
 * initViews, marks the view ready and tries lazyLoad. setUserVisibleHint tries again each time the
 * page becomes visible, so whichever of the two happens last triggers initListener and initData.
 * The load then runs once per created view. findView and the status-view helpers work on
 * convertView.
 */
package com.peldevo.interconnectedmanufacturing.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldevo.interconnectedmanufacturing.R;
import com.cysara.andbrickslib.utils.ToastUtils;
import com.cysara.andbrickslib.utils.dialog.SweetDialogUtils;
import com.cysara.andbrickslib.views.EmptyLayout;
import com.cysara.andbrickslib.views.SweetAlert.SweetAlertDialog;

/*
* 懒加载的Fragment：只有在可见的时候才加载数据
* 保证viewPager复用缓存fragment不会多次加载数据，
* 并且tab可见时才开始加载数据，而不是一开始就加载好所有tab数据
*/
public abstract class BaseLazyFragment extends Fragment implements
        View.OnClickListener {
    protected ToastUtils mToatUtils;
    protected EmptyLayout mEmptyLayout;
    private SparseArray<View> mViews;
    /**
     * The three flags gate lazyLoad: data loads once per view, only after the view exists and the
     * page is visible.
     */
    private boolean isVisible = false;//是否对用户可见
    private boolean isInitView = false;//是否初始化完布局
    private boolean isFirstLoad = true;//是否第一次加载了当前可见fragmen
    protected SweetAlertDialog progressDialog;
    protected View convertView;

    /**
     * fragment可见时设置为true，不可见时为false
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Trace: a ViewPager may report a page visible before onCreateView runs. lazyLoad then
        // skips because isInitView is false, and the call at the end of onCreateView performs the
        // load. Later returns to the page find isFirstLoad false and load nothing.
        if (isVisibleToUser) {
            isVisible = true;
            // isVisible starts false, so initData is reached only after a host calls
            // setUserVisibleHint(true).
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        progressDialog = SweetDialogUtils.showProgressDialog(getActivity(), "正在努力加载中...",
                R.color.colorAccent);
        mToatUtils = new ToastUtils(getActivity());
        // A fresh cache per inflated view means lookups from a destroyed view are never returned
        // after recreation.
        mViews = new SparseArray<View>();
        convertView = inflater.inflate(getLayoutId(), container, false);
        // 初始化控件
        initViews();
        //初始化布局结束
        isInitView = true;
        //开始判断是否需要加载数据
        lazyLoad();
        return convertView;
    }

    /**
     * sub view
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 控件监听
     */
    protected abstract void initListener();

    /**
     * 数据操作
     */
    protected abstract void initData();

    /**
     * 初始化多状态控件
     */
    protected void initMulitiStatusView(int id) {
        // The lookup goes straight to convertView, so this must be called after inflation, for
        // example from initViews.
        mEmptyLayout = convertView.findViewById(id);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingView();
                onErrorPageClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁后，重建的视图在下次可见时重新绑定监听、加载数据
        isInitView = false;
        isFirstLoad = true;
    }

    /***
     * 所有View的Click事件集中到这里
     */
    protected abstract void processClick(View v);

    /**
     * 网络异常，点击刷新处理
     */
    protected abstract void onErrorPageClick();

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * 查找并缓存convertView中的控件
     */
    public <T extends View> T findView(int id) {
        // Returns null until onCreateView has inflated convertView.
        if (convertView != null) {
            View v = mViews.get(id);
            if (v == null) {
                v = convertView.findViewById(id);
                mViews.put(id, v);
            }
            return (T) v;
        }
        return null;
    }

    private void lazyLoad() {
        // Listeners are attached here, not in onCreateView, so they are bound only on the first
        // visible load of each view. onDestroyView resets isFirstLoad, so a recreated view loads
        // again.
        if (isFirstLoad && isVisible && isInitView) {
            // initListener runs before initData, and the flag is cleared only after both calls
            // return.
            initListener();
            initData();
            isFirstLoad = false;
        }
    }

    /**
     * 显示空页面
     */
    public void setEmptyView() {
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.setErrorType(3);
    }

    /**
     * 显示错误页面
     */
    public void setErrorView() {
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.setErrorType(1);
    }

    /**
     * 隐藏加载
     */
    public void setNormalView() {
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.dismiss();
    }

    /**
     * 显示加载页面
     */
    public void setLoadingView() {
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.setErrorType(2);
    }
}
