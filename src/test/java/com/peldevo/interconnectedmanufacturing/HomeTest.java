package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentHome2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J5: the home feed as a guest sees it. */
public class HomeTest extends JobTest {

    @Test
    public void guestSeesPublishedTradeOnHomeTab() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        AppRun.publishTrade(user, AppRun.json("title", "采购不锈钢法兰500件", "provinceName", "江苏省", "townName", "太仓市"),
                "tradeDeliveryTimeStr", "2027-01-31 00:00:00");

        Activity main = open(MainActivity.class);
        // A userId of 0 means no one is logged in; logIn waits for it to go above 0.
        assertEquals(0, MainApp.theApp.userId);
        AppRun.waitForText(main, "采购不锈钢法兰500件");
    }

    /** A failed home request is told and closes the loading dialog and the refresh; the next pull loads the home. */
    @Test
    public void failedHomeRequestsLetTheUserPullAgain() throws InterruptedException {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        AppRun.publishTrade(user, AppRun.json("title", "采购不锈钢法兰500件", "provinceName", "江苏省", "townName", "太仓市"),
                "tradeDeliveryTimeStr", "2027-01-31 00:00:00");
        MainActivity main = open(MainActivity.class);
        AppRun.waitForText(main, "采购不锈钢法兰500件");
        // Let the first loads finish, so only the pulls below send requests.
        AppRun.settle();
        View home = AppRun.fragment(main, FragmentHome2.class).getView();
        View frame = home.findViewById(R.id.rotate_header_list_view_frame);

        // the banner answers a pull, then the network goes down: the top news request after it fails
        pull(frame, 400);
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits with no time limit and without running the main looper. The next request is
        // therefore only sent after the network is down.
        while (calls.runningCallsCount() > 0 || calls.queuedCallsCount() > 0) {
            Thread.sleep(25);
        }
        AppRun.goOffline();
        waitForToast("请求失败");
        // The failure also closes the loading dialog.
        assertNoDialogShows();
        settleAndWait();
        AppRun.goOnline();
        pull(frame, 400);
        AppRun.waitForText(main, "采购不锈钢法兰500件");
        settleAndWait();

        // a pull with the network down: the list it empties can be scrolled, and the banner request fails
        AppRun.goOffline();
        // Clear toasts, so the earlier 请求失败 cannot satisfy the next wait.
        ShadowToast.reset();
        pull(frame, 400);
        ((RecyclerView) home.findViewById(R.id.recyclerview)).scrollBy(0, 300);
        waitForToast("请求失败");
        assertNoDialogShows();
        assertFalse(AppRun.shows(main, "采购不锈钢法兰500件"));
        settleAndWait();
        AppRun.goOnline();
        pull(frame, 400);
        AppRun.waitForText(main, "采购不锈钢法兰500件");
    }

    /** A failed load-more lets the user pull up again, for the same page. */
    @Test
    public void failedLoadMoreAsksForThatPageAgain() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        // Eleven trades, 10 to 20: page one holds ten of them, and page two holds only 采购法兰10.
        for (int i = 10; i <= 20; i++) {
            AppRun.publishTrade(user, AppRun.json("title", "采购法兰" + i, "provinceName", "江苏省", "townName", "太仓市"),
                    "tradeDeliveryTimeStr", "2027-01-31 00:00:00");
        }
        MainActivity main = open(MainActivity.class);
        View home = AppRun.fragment(main, FragmentHome2.class).getView();
        View frame = home.findViewById(R.id.rotate_header_list_view_frame);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // 热门推荐 shows ten a page, newest first: 采购法兰20 to 11, then 10
        showsAtTheEnd(main, list, "采购法兰11");
        AppRun.settle();

        AppRun.goOffline();
        // A negative dy drags up at the list's end, which asks for the next page.
        pull(frame, -400);
        waitForToast("请求失败");
        settleAndWait();
        AppRun.goOnline();
        pull(frame, -400);
        // 采购法兰10 only appears if page two is requested again after the failure.
        showsAtTheEnd(main, list, "采购法兰10");
    }

    /** Scrolls the list to its end until the text shows there. */
    private static void showsAtTheEnd(Activity main, RecyclerView list, String text) {
        // Scrolls on every check, since each loaded page adds rows below the end.
        AppRun.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppRun.shows(main, text);
        });
    }

    private static void assertNoDialogShows() {
        // Every dialog shown during the test must be closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
