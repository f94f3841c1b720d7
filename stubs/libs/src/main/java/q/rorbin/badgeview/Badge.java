/*
 * Replaces the Badge interface of BadgeView (q.rorbin.badgeview), which no package registry
 * reachable here serves; only the members that PurchaseDetailActivity and SupplyDetailActivity
 * call. The first commit's q/rorbin/badgeview/R.java stays beside it.
 */
package q.rorbin.badgeview;

import android.view.View;

/**
 * 角标：挂在一个目标 View 的右上角，显示一个数字。
 */
public interface Badge {

    /**
     * 显示数字，0 隐藏角标，大于 99 显示 "99+"。
     */
    Badge setBadgeNumber(int badgeNumber);

    /**
     * 隐藏角标。
     *
     * @param animate 这里没有动画，直接隐藏
     */
    void hide(boolean animate);

    /**
     * 把角标挂到目标 View 上。
     */
    Badge bindTarget(View targetView);
}
