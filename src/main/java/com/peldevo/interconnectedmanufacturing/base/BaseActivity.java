/*
 * Provides the common base for screens. onCreate registers the activity with the shared
 * ActivityManager, builds the HTTP helper and passes intent extras to getBundleExtras. It then
 * creates the progress dialog and toast helper, inflates getLayoutId() and calls initViews,
 * initListener and initData in that order. Clicks from the top bar, and from any view a subclass
 * wires to this listener, funnel into processClick. The optional EmptyLayout is switched between
 * states by the set*View methods, which do nothing until initMulitiStatusView has run.
 */
package com.peldevo.interconnectedmanufacturing.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.ToastUtils;
import com.cysara.andbrickslib.utils.dialog.SweetDialogUtils;
import com.cysara.andbrickslib.views.EmptyLayout;
import com.cysara.andbrickslib.views.SweetAlert.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import qiu.niorgai.StatusBarCompat;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView tv_left;
    protected TextView tv_right;
    protected TextView tv_title;
    /*ProgressDialog*/
    protected SweetAlertDialog progressDialog;
    protected HttpUtils mHttpUtils;
    protected ToastUtils mToatUtils;

    private SparseArray<View> mViews;
    protected EmptyLayout mEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered here and removed in onDestroy, so the shared ActivityManager
        // holds it for its whole lifetime.
        ActivityManager.getActivityManager().addActivity(this);
        mHttpUtils = new HttpUtils(this);
        Bundle extras = this.getIntent().getExtras();
        // getBundleExtras runs only when the intent carries extras. It runs before setContentView,
        // so subclasses cannot look up views there.
        if (null != extras) {
            getBundleExtras(extras);
        }
        progressDialog = SweetDialogUtils.showProgressDialog(this, "正在努力加载...",
                R.color.colorAccent);
        mToatUtils = new ToastUtils(this);
        // With ADJUST_PAN the window shifts up to keep the focused field above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The cache is created before setContentView and initViews because findView reads it.
        // Calling findView before this point throws NullPointerException.
        mViews = new SparseArray<>();
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
        StatusBarCompat.translucentStatusBar(this, false);
    }

    /**
     * sub view
     */
    protected abstract int getLayoutId();

    /**
     * 初始化顶部控制条 在有顶部条的界面要调用，否者顶部控制条相关的就不需要调用
     */
    protected void initTopBar() {
        // The layout must contain tv_left, tv_right and tv_title. If the left or right view is
        // missing, the setOnClickListener calls below throw.
        tv_left = findView(R.id.tv_left);
        tv_right = findView(R.id.tv_right);
        tv_title = findView(R.id.tv_title);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * get param
     */
    protected abstract void getBundleExtras(Bundle extras);

    /**
     * 控件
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
        mEmptyLayout = findView(id);
        // A tap on the status view shows the loading state first and then hands the retry to the
        // subclass.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingView();
                onErrorPageClick();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking pairs this call with the one in onPause, so every subclass is
        // counted without extra code.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getActivityManager().finishActivity(this);
    }

    /**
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

    /**
     * find view
     * 泛型加上约束
     */
    public <E extends View> E findView(int id) {
        // A null lookup result is cached too, so an absent id is searched again on each call. The
        // unchecked cast throws ClassCastException at the caller if E does not match the real view
        // type.
        View v = mViews.get(id);
        if (v == null) {
            v = findViewById(id);
            mViews.put(id, v);
        }
        return (E) v;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent only receives touches that no view consumed. A press on blank
        // space therefore hides the keyboard of the focused view, and the event still goes on to
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 删除保存的fragments状态
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

}
