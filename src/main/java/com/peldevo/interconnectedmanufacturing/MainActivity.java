/*
 * Hosts four tabs: home, purchase, supply and mine. Their fragments are created the first time
 * each tab is shown, then hidden and shown inside one container. The activity is subscribed to
 * EventBus between onCreate and onDestroy. Events can switch to the purchase or supply tab
 * (setting moreTrade or moreSupply and notifying every registered HomeListener), start the chat
 * login, or open the group screen. At startup the chat login runs for a stored user, and the first
 * tab comes from the "index" intent extra.
 */
package com.peldevo.interconnectedmanufacturing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.activity.GroupClassActivity;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentHome2;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentMine;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSupplyResources;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;

import com.cysara.andbrickslib.utils.log.XLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、采购需求、供应资源、我的 四个页签
 */
public class MainActivity extends BaseActivity {

    /**
     * 采购、供应页签首次加载时按意向金排序
     */
    public boolean moreTrade, moreSupply;
    /**
     * Filled by setHomeListener, which skips a listener already present by equals, so each one is
     * notified once per event.
     */
    private List<HomeListener> mHomeListeners = new ArrayList<>();
    /**
     * Indexed by tab position 0 to 3. An entry stays null until that tab is first shown.
     */
    private Fragment[] mFragments = new Fragment[4];
    private TextView[] mTabs;
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide or grey out.
     */
    private int mIndex = -1;

    /**
     * 首页跳转到采购(listener)、供应(listener2)页签时通知对应页面
     */
    public interface HomeListener {
        void listener();

        void listener2();
    }

    public void setHomeListener(HomeListener homeListener) {
        if (!mHomeListeners.contains(homeListener)) {
            mHomeListeners.add(homeListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage msg) {
        switch (msg.getType()) {
            case AppConfig.GO_SUPPLY://供应
                // The flag is set before the tab switch so the supply fragment can read it when it
                // is first loaded.
                moreSupply = true;
                showTab(2);
                // Iterates over a copy so that a listener registering another listener during the
                // callback does not break the loop with a ConcurrentModificationException.
                for (HomeListener listener : new ArrayList<>(mHomeListeners)) {
                    listener.listener2();
                }
                break;
            case AppConfig.GO_PURCHASE://采购
                // Same order as the supply case: set the flag, switch to tab 1, then tell
                // listeners through listener() instead of listener2().
                moreTrade = true;
                showTab(1);
                for (HomeListener listener : new ArrayList<>(mHomeListeners)) {
                    listener.listener();
                }
                break;
            case AppConfig.LOGIN_HUANXIN://登录聊天
                loginChat();
                break;
            case AppConfig.GO_GROUP://社群
                startActivity(new Intent(this, GroupClassActivity.class));
                break;
        }
    }

    /**
     * 以用户的 easeId 登录聊天
     */
    private void loginChat() {
        // The easeId is used as both the user name and the password for the chat login.
        String easeId = MainApp.theApp.user.getEaseId();
        // The login is asynchronous. Success and progress are ignored, and a failure is only
        // logged, so the screen never waits on it.
        EMClient.getInstance().login(easeId, easeId, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                XLog.e("登录聊天失败：" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be matched by the unregister in onDestroy, or EventBus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // LoginActivity 传 "1"，AddProductActivity 传 true
        Object isLogin = extras.get("isLogin");
        // Accepts both the string "1" and Boolean true because callers put different types under
        // the same key. Any other value leaves MainApp.isLogin unchanged.
        if ("1".equals(isLogin) || Boolean.TRUE.equals(isLogin)) {
            MainApp.theApp.isLogin = 1;
        }
    }

    @Override
    protected void initViews() {
        // The order must match the fragment indices in showTab: 0 home, 1 purchase, 2 supply, 3
        // mine.
        mTabs = new TextView[]{findView(R.id.tv_tab_home), findView(R.id.tv_tab_purchase),
                findView(R.id.tv_tab_supply), findView(R.id.tv_tab_mine)};
    }

    @Override
    protected void initListener() {
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // 已登录（含启动时恢复的登录）时登录聊天
        if (MainApp.theApp.userId > 0) {
            loginChat();
        }
        // Defaults to the home tab. An out-of-range index is ignored by showTab, which leaves no
        // tab shown.
        showTab(getIntent().getIntExtra("index", 0));
    }

    private void showTab(int index) {
        // Rejects out-of-range indices and the tab already shown, so clicking the current tab does
        // no work.
        if (index < 0 || index >= mFragments.length || index == mIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mIndex >= 0) {
            transaction.hide(mFragments[mIndex]);
            mTabs[mIndex].setTextColor(getResources().getColor(R.color.gray_txt));
        }
        if (mFragments[index] == null) {
            // For example, index 2 creates FragmentSupplyResources. After the range check, any
            // index other than 0 to 2 can only be 3, which gets FragmentMine.
            mFragments[index] = index == 0 ? new FragmentHome2() : index == 1 ? new FragmentPurchase()
                    : index == 2 ? new FragmentSupplyResources() : new FragmentMine();
            transaction.add(R.id.fl_content, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        // commitAllowingStateLoss lets a switch triggered by an event go through even after state
        // has been saved, at the cost of that change possibly not being restored.
        transaction.commitAllowingStateLoss();
        mTabs[index].setTextColor(getResources().getColor(R.color.yellow_txt));
        // Updated last, so the next call hides this fragment and greys this label.
        mIndex = index;
    }

    @Override
    protected void processClick(View v) {
        // Matches the clicked view by identity against the four labels; other views fall through
        // with no effect.
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
