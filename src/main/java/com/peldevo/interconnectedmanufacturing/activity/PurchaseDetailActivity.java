/*
 * Shows one purchase demand fetched from the server by tradeId, and lets the viewer act on it
 * according to the trade's status and the viewer's role. getData parses the response into
 * purchaseBean, fills the text fields and picture grid, and chooses which buttons are visible;
 * processClick then reads the same status and identifier strings to decide what each button does.
 * Actions that change the trade on the server (cancelling a docking application, adding a
 * collection, taking the trade down) post a REFRESH_DETAIL_PURCHASE event, which this screen
 * answers with getData. Collecting and sharing also ask the task service whether a reward task was
 * completed, and if so show a reward dialog. The viewer's company certification, fetched on each
 * resume, decides whether a docking application can start.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.ImgAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.CheckTaskInfo;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.peldevo.interconnectedmanufacturing.model.SendTradeBean;
import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.peldevo.interconnectedmanufacturing.utils.WXUtils;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.NumberUtils;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Click listeners are registered with the activity itself, and processClick handles them by view
 * id. The helpers used without a declaration here (findView, mHttpUtils, progressDialog,
 * mToatUtils) are inherited from BaseActivity.
 */
public class PurchaseDetailActivity extends BaseActivity {
    /**
     * Display-only fields. getData rewrites them on every successful load, and nothing else writes
     * them except tv_dockcount's visibility.
     */
    private TextView tv_left, tv_modify, tv_pro_title, tv_pro_no, tv_yxj, tv_address, tv_count, tv_time, tv_pay, tv_dockcount,
            tv_invoice, tv_budget, tv_company, tv_name, tv_position, tv_phone, tv_pro_desc, tv_industry, tv_status;
    private ImageView iv_share, iv_yxj, iv_collection;
    private LinearLayout ll_fujian, ll_cap;
    private GridViewForScrollView gv_pic;
    private FrameLayout fl_ok;
    private Button bt_report, bt_ok;
    private TextView bt_look;

    /**
     * Read once from the launching intent. It is sent with every request and forwarded to the
     * edit, docking, apply, file and upload screens, so all of them act on the same trade.
     */
    private int tradeId;
    /**
     * showDialog holds the intention-money notice. taskDialog holds the reward dialog, and that
     * dialog's button listeners read this field at click time to dismiss it.
     */
    private MaterialDialog showDialog, taskDialog;
    private View taskView;

    /**
     * Stays null until the first getData response parses, and is replaced on every reload. Most
     * click branches return early while it is null, so taps made before loading finishes do
     * nothing.
     */
    private PurchaseSupplyBean purchaseBean;
    private Badge fileBadgeView;
    private ImgAdapter imgAdapter;
    /**
     * Thumbnail URLs shown in the grid. The grid's adapter was built with this list, and getData
     * calls notifyDataSetChanged after refilling it.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Full-size URLs, kept in the same order and length as imgList. A tapped grid position
     * therefore indexes the matching picture when this list goes to the viewer.
     */
    private ArrayList<String> imgShowList = new ArrayList<>();

    /**
     * Snapshot of ll_cap taken on each share tap. The share callback sends it as image data to the
     * platform named "Wechat".
     */
    private Bitmap capBitmap;
    private TextView tv_task_type, tv_task_title, tv_task_get, tv_show_task, tv_sure;
    /**
     * Filled by getUserCertificationStatus. optInt yields 0 when a key is missing, and only
     * companyStatus == 1 lets an "other" viewer open the docking application screen.
     */
    private int identifyStatus, companyStatus;   //认证状态

    //------------------------------EventBus Area------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> msg) {
        // REFRESH_DETAIL_PURCHASE is the refresh signal. This screen posts it itself after
        // cancelling a docking application, adding a collection or taking the trade down, so each
        // of those actions ends in a fresh getData() call.
        if (msg.getType() == AppConfig.REFRESH_DETAIL_PURCHASE) {
            getData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, not onResume to onPause. An
        // event posted while another screen is on top still reloads this page, so the page is
        // current when the user comes back.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate. Once this runs, refresh events no longer
        // reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ac_purchase_detail_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when the key is absent, so a missing extra makes every request
        // ask for trade 0.
        tradeId = extras.getInt("tradeId");
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        tv_modify = findView(R.id.tv_modify);
        iv_share = findView(R.id.iv_share);
        iv_collection = findView(R.id.iv_collection);
        ll_cap = findView(R.id.ll_cap);
        bt_report = findView(R.id.bt_report);
        bt_look = findView(R.id.bt_look);
        bt_ok = findView(R.id.bt_ok);
        tv_status = findView(R.id.tv_status);
        tv_pro_title = findView(R.id.tv_pro_title);
        tv_pro_no = findView(R.id.tv_pro_no);
        tv_yxj = findView(R.id.tv_yxj);
        tv_pro_desc = findView(R.id.tv_pro_desc);
        // Lets the user select and copy the description text.
        tv_pro_desc.setTextIsSelectable(true);
        tv_industry = findView(R.id.tv_industry);
        tv_address = findView(R.id.tv_address);
        tv_count = findView(R.id.tv_count);
        tv_time = findView(R.id.tv_time);
        tv_pay = findView(R.id.tv_pay);
        tv_invoice = findView(R.id.tv_invoice);
        tv_budget = findView(R.id.tv_budget);
        tv_company = findView(R.id.tv_company);
        tv_name = findView(R.id.tv_name);
        tv_position = findView(R.id.tv_position);
        tv_phone = findView(R.id.tv_phone);
        iv_yxj = findView(R.id.iv_yxj);
        gv_pic = findView(R.id.gv_pic);
        ll_fujian = findView(R.id.ll_fujian);
        fl_ok = findView(R.id.fl_ok);
        tv_dockcount = findView(R.id.tv_dockcount);

        // All three action buttons start hidden. getData reveals them by status and role, so
        // nothing actionable shows before data arrives.
        bt_report.setVisibility(View.GONE);
        bt_look.setVisibility(View.GONE);
        bt_ok.setVisibility(View.GONE);

        // Attaches a count badge to the attachment row. getData sets the number from
        // tradeFileCount or hides the badge.
        fileBadgeView = new QBadgeView(this).bindTarget(ll_fujian);

        imgAdapter = new ImgAdapter(PurchaseDetailActivity.this, R.layout.gv_item_pic, imgList);
        gv_pic.setAdapter(imgAdapter);

        // Opens the picture viewer at the tapped index, with the full-size list rather than the
        // thumbnail list.
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(PurchaseDetailActivity.this, ShowImgActivity.class);
                i.putExtra("position", position);
                i.putStringArrayListExtra("imgs", imgShowList);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guests (userId 0) skip the request, so companyStatus keeps its last value, 0 at first.
        // Running on every resume means that coming back from the company info screen refreshes
        // the status before the next docking tap.
        if (MainApp.theApp.userId > 0) {
            getUserCertificationStatus();
        }
    }

    @Override
    protected void initListener() {
        tv_left.setOnClickListener(this);
        iv_yxj.setOnClickListener(this);
        bt_report.setOnClickListener(this);
        bt_look.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_fujian.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // First load. Later loads come only from refresh events.
        getData();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_modify:  //编辑
                // tv_modify is made visible only for the publisher of a trade in
                // trade_under_carriage, so only that case reaches the editor.
                Intent edit = new Intent(PurchaseDetailActivity.this, EditPurchaseActivity.class);
                edit.putExtra("tradeId", tradeId);
                startActivity(edit);
                break;
            case R.id.iv_yxj:
                showDialog();
                break;
            // Acts only when the status is "trade_docking" and the identifier is "docker". It then
            // opens a chat URI with ACTION_VIEW if the client is installed, and otherwise toasts a
            // request to install it.
            case R.id.bt_report:
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                }
                if (purchaseBean == null) {
                    return;
                }
                if ("trade_docking".equals(purchaseBean.getStatus())) {
                    if (!"publisher".equals(purchaseBean.getIdentifier())) {
                        if ("docker".equals(purchaseBean.getIdentifier())) {
                            if (WXUtils.isQQClientAvailable(PurchaseDetailActivity.this)) {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000000&version=1";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } else {
                                T.show("请安装QQ客户端");
                            }
                        }
                    }
                }
                break;
            // Only the publisher of a trade in trade_verify or trade_tendering reaches the docking
            // list. A SendTradeBean summary goes along, with createTime formatted and then turned
            // into a friendly relative time.
            case R.id.bt_look:
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                }
                if (purchaseBean == null) {
                    return;
                }

                if ("trade_verify".equals(purchaseBean.getStatus()) || "trade_tendering".equals(purchaseBean.getStatus())) {
                    if ("publisher".equals(purchaseBean.getIdentifier())) {
                        SendTradeBean sendTradeBean = new SendTradeBean();
                        sendTradeBean.setTitle(purchaseBean.getTitle());
                        sendTradeBean.setAddress(purchaseBean.getTownName());
                        sendTradeBean.setImgUrl(purchaseBean.getPreviewImageName());
                        sendTradeBean.setTime(TimeUtil.getTimeFriendly(
                                TimeUtil.getDatebyLong(purchaseBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
                        sendTradeBean.setId(purchaseBean.getId());
                        sendTradeBean.setType(purchaseBean.getType());
                        sendTradeBean.setUserId(purchaseBean.getUserId());
                        Intent mIntent = new Intent(PurchaseDetailActivity.this, DockingListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("tradeId", tradeId);
                        mBundle.putString("type", "demand");
                        mBundle.putSerializable("send", sendTradeBean);
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    }
                }
                break;
            // On an active trade (verify or tendering), the same button takes the trade down for
            // the publisher, cancels the application for a docker, and starts an application for
            // any other viewer. On a trade in trade_under_carriage it sends the publisher to
            // relist it.
            case R.id.bt_ok:
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                }
                if (purchaseBean == null) {
                    return;
                }
                if ("trade_verify".equals(purchaseBean.getStatus()) || "trade_tendering".equals(purchaseBean.getStatus())) {
                    if ("publisher".equals(purchaseBean.getIdentifier())) {
                        setTradeUnderCarriage();
                    } else if ("docker".equals(purchaseBean.getIdentifier())) {
                        trade3rdCancel();
                    } else if ("other".equals(purchaseBean.getIdentifier())) { //他人的采购，无论审核中还是招标中都可以申请对接
                        // Without company status 1, the viewer is sent to the company info screen
                        // for their own userId instead of the application.
                        if (companyStatus == 1) {
                            Intent mIntent = new Intent(PurchaseDetailActivity.this, ApplyProjectActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("tradeId", tradeId);
                            mBundle.putString("type", "demand");
                            // The budget is forwarded so the application screen can show it. It is
                            // 0 or less when the trade shows "待议".
                            mBundle.putInt("budget", purchaseBean.getBudget());
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                        } else {
                            mToatUtils.showSingletonToast("申请对接需要先关联企业");
                            Intent mIntent = new Intent(PurchaseDetailActivity.this, UserCompanyInfoActivity.class);
                            mIntent.putExtra("userId", MainApp.theApp.userId);
                            startActivity(mIntent);
                        }
                    }
                }
                // Checked separately from the block above. The two status tests never both match,
                // so at most one branch runs. The button reads "上架" here.
                if ("trade_under_carriage".equals(purchaseBean.getStatus())) {
                    if ("publisher".equals(purchaseBean.getIdentifier())) {
                        Intent upload = new Intent(PurchaseDetailActivity.this, UpAndSubmitMoneyActivity.class);
                        upload.putExtra("tradeId", tradeId);
                        startActivity(upload);
                    }
                }
                break;
            case R.id.iv_collection:
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                }
                if (purchaseBean == null) {
                    return;
                }
                // A collectionId of 0 means not collected. Any other value is the record id that
                // delCollection sends to remove it.
                if (purchaseBean.getCollectionId() == 0) {
                    addCollection();
                } else {
                    delCollection();
                }
                break;
            case R.id.iv_share:
                // Captured before showShare so the customize callback has an image ready. If
                // capture fails (for example, createBitmap throws on a zero-size view), the error
                // is only printed and capBitmap keeps its earlier value, null on the first tap.
                try {
                    capBitmap = zoomImage(captureView(ll_cap));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Sharing needs no login, only loaded data, because showShare reads purchaseBean's
                // title, content and preview image.
                if (purchaseBean != null) {
                    showShare("https://www.trade-portal.example/demand.html?id=" + purchaseBean.getId());
                }
                break;
            case R.id.ll_fujian:
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                }
                if (purchaseBean == null) {
                    return;
                }
                // Only the publisher of a trade in trade_verify or trade_tendering opens the file
                // list with type 1. Every other viewer and status gets type 2.
                if ("publisher".equals(purchaseBean.getIdentifier())) {
                    if ("trade_verify".equals(purchaseBean.getStatus()) || "trade_tendering".equals(purchaseBean.getStatus())) {
                        Intent up = new Intent(PurchaseDetailActivity.this, TradeFileListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("tradeId", tradeId);
                        mBundle.putInt("type", 1);
                        up.putExtras(mBundle);
                        startActivity(up);
                    } else {
                        Intent down = new Intent(PurchaseDetailActivity.this, TradeFileListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("tradeId", tradeId);
                        mBundle.putInt("type", 2);
                        down.putExtras(mBundle);
                        startActivity(down);
                    }
                } else {
                    Intent down = new Intent(PurchaseDetailActivity.this, TradeFileListActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("tradeId", tradeId);
                    mBundle.putInt("type", 2);
                    down.putExtras(mBundle);
                    startActivity(down);
                }
                break;
        }
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // Guests send userId "0". The same request serves both guests and logged-in users.
        params.put("tradeId", "" + tradeId);
        params.put("userId", "" + MainApp.theApp.userId);
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/trade/getTrade", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在努力加载...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                // The progress dialog closes before parsing, so a bad response still leaves the
                // screen usable.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // If parsing yields null, purchaseBean becomes null and none of the views below
                // change. The screen keeps its old content, but clicks then return early.
                purchaseBean = FastJsonTools.getJson(result, PurchaseSupplyBean.class);
                if (purchaseBean != null) {
                    // The lists are cleared only when the response carries an attachment list. A
                    // missing list leaves the previous pictures in place.
                    if (purchaseBean.getTradeAttachmentList() != null) {
                        imgList.clear();
                        imgShowList.clear();
                        for (TradeAttachment attachment : purchaseBean.getTradeAttachmentList()) {
                            imgList.add("https://www.trade-portal.example/trade-image/" + attachment.getName());
                            // Example: an attachment with name "a" and an empty fullName adds
                            // prefix+"a" to both lists. With fullName "b", the viewer list gets
                            // prefix+"b" while the grid still shows prefix+"a".
                            if (StringUtils.isEmpty(attachment.getFullName())) {
                                imgShowList.add("https://www.trade-portal.example/trade-image/" + attachment.getName());
                            } else {
                                imgShowList.add("https://www.trade-portal.example/trade-image/" + attachment.getFullName());
                            }
                        }
                    }
                    // Called even when the lists were left unchanged, which is harmless.
                    imgAdapter.notifyDataSetChanged();

                    tv_pro_title.setText(purchaseBean.getTitle());
                    // Province, city and town are concatenated with no separator.
                    tv_address.setText(purchaseBean.getProvinceName() + purchaseBean.getCityName() + purchaseBean.getTownName());
                    // Shows the intention money plus the coupon. For example, intention 100 and
                    // coupon 20 pass 120 to formatPrice.
                    tv_yxj.setText("已提交意向金￥" + NumberUtils.formatPrice(purchaseBean.getIntention() + purchaseBean.getCoupon(), false) + "元");
                    // deliveryTime is a millisecond timestamp. Only the date part is shown.
                    tv_time.setText(TimeUtil.getDatebyLong(purchaseBean.getDeliveryTime(), "yyyy-MM-dd"));
                    tv_pro_desc.setText(purchaseBean.getContent());
                    tv_industry.setText(purchaseBean.getIndustryName());
                    tv_pay.setText(purchaseBean.getPaycodeName());
                    tv_invoice.setText(purchaseBean.getInvoiceName());

                    // A quantity of 0 or less shows "待议" (to be negotiated) instead of a number.
                    // The budget below follows the same rule.
                    if (purchaseBean.getQuantity() > 0) {
                        tv_count.setText("" + purchaseBean.getQuantity());
                    } else {
                        tv_count.setText("待议");
                    }

                    if (purchaseBean.getBudget() > 0) {
                        tv_budget.setText("￥" + NumberUtils.formatPrice(purchaseBean.getBudget(), false));
                    } else {
                        tv_budget.setText("待议");
                    }

                    tv_pro_no.setText("编号：" + purchaseBean.getSn());
                    tv_status.setText(purchaseBean.getStatusName());
                    tv_company.setText(purchaseBean.getPublishEnterpriseName());
                    tv_name.setText(purchaseBean.getPublishIdentityName());
                    tv_position.setText(purchaseBean.getPublishPosition());
                    tv_phone.setText(purchaseBean.getPublishPhone());

                    // The icon follows collectionId, matching the add-or-delete choice in
                    // processClick.
                    if (purchaseBean.getCollectionId() == 0) {
                        iv_collection.setImageResource(R.mipmap.icon_do_collection);
                    } else {
                        iv_collection.setImageResource(R.mipmap.icon_is_collection);
                    }
                    if (purchaseBean.getTradeFileCount() > 0) {  //根据文件的数量展示badge
                        fileBadgeView.setBadgeNumber(purchaseBean.getTradeFileCount());
                    } else {
                        fileBadgeView.hide(false);
                    }

                    // The three status blocks are independent ifs. A status matching none of them
                    // leaves every visibility as initViews or the previous load set it, with only
                    // the text fields updated.
                    if ("trade_verify".equals(purchaseBean.getStatus())) {  //待审核
                        tv_status.setTextColor(getResources().getColor(R.color.yellow_txt));
                        bt_report.setVisibility(View.GONE);
                        bt_look.setVisibility(View.GONE);
                        bt_ok.setVisibility(View.GONE);
                        fl_ok.setVisibility(View.GONE);
                        tv_dockcount.setVisibility(View.GONE);
                        tv_modify.setVisibility(View.GONE);
                        iv_collection.setVisibility(View.GONE);
                        iv_share.setVisibility(View.GONE);
                    }
                    // Share is visible only in this status. The verify and under-carriage blocks
                    // both hide it.
                    if ("trade_tendering".equals(purchaseBean.getStatus())) {  //招标中

                        iv_share.setVisibility(View.VISIBLE); //招标中才能分享和收藏

                        tv_status.setTextColor(getResources().getColor(R.color.yellow_txt));
                        tv_modify.setVisibility(View.GONE);
                        if ("publisher".equals(purchaseBean.getIdentifier())) { //自己的采购
                            bt_report.setVisibility(View.GONE);
                            bt_look.setVisibility(View.VISIBLE);
                            bt_ok.setVisibility(View.VISIBLE);
                            bt_ok.setText("下架");
                            fl_ok.setVisibility(View.VISIBLE);
                            // The docking-count bubble appears only when at least one docking
                            // exists, and shows the raw count.
                            if (purchaseBean.getDockingCount() > 0) { //对接管理
                                tv_dockcount.setVisibility(View.VISIBLE);
                                tv_dockcount.setText("" + purchaseBean.getDockingCount());
                            } else {
                                tv_dockcount.setVisibility(View.GONE);
                            }
                            iv_collection.setVisibility(View.GONE);
                        } else {
                            if ("docker".equals(purchaseBean.getIdentifier())) { //我申请对接的采购
                                bt_report.setVisibility(View.GONE);
                                bt_look.setVisibility(View.GONE);
                                bt_ok.setVisibility(View.VISIBLE);
                                bt_ok.setText("取消申请");
                                fl_ok.setVisibility(View.GONE);
                                tv_dockcount.setVisibility(View.GONE);
                                iv_collection.setVisibility(View.VISIBLE);
                            } else if ("other".equals(purchaseBean.getIdentifier())) { //别人的采购
                                bt_report.setVisibility(View.GONE);
                                bt_look.setVisibility(View.GONE);
                                bt_ok.setVisibility(View.VISIBLE);
                                fl_ok.setVisibility(View.GONE);
                                tv_dockcount.setVisibility(View.GONE);
                                bt_ok.setText("申请对接");
                                iv_collection.setVisibility(View.VISIBLE);
                            } else { //游客情况同别人采购一样
                                bt_ok.setText("申请对接");
                                bt_report.setVisibility(View.GONE);
                                bt_look.setVisibility(View.GONE);
                                bt_ok.setVisibility(View.VISIBLE);
                                fl_ok.setVisibility(View.GONE);
                                tv_dockcount.setVisibility(View.GONE);
                                iv_collection.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Once taken down, only the publisher sees an action: bt_ok relabeled for
                    // relisting, plus the edit entry. Every other role sees no buttons.
                    if ("trade_under_carriage".equals(purchaseBean.getStatus())) {  //已下架
                        iv_share.setVisibility(View.GONE); //下架后不能分享
                        tv_status.setTextColor(getResources().getColor(R.color.dark_gray_txt));
                        fl_ok.setVisibility(View.GONE);
                        tv_dockcount.setVisibility(View.GONE);
                        iv_collection.setVisibility(View.GONE);
                        if ("publisher".equals(purchaseBean.getIdentifier())) {
                            bt_report.setVisibility(View.GONE);
                            bt_look.setVisibility(View.GONE);
                            bt_ok.setVisibility(View.VISIBLE);
                            bt_ok.setText("上架");
                            tv_modify.setVisibility(View.VISIBLE);
                        } else if ("docker".equals(purchaseBean.getIdentifier())) {
                            bt_report.setVisibility(View.GONE);
                            bt_look.setVisibility(View.GONE);
                            bt_ok.setVisibility(View.GONE);
                            tv_modify.setVisibility(View.GONE);
                        } else if ("other".equals(purchaseBean.getIdentifier())) {
                            bt_report.setVisibility(View.GONE);
                            bt_look.setVisibility(View.GONE);
                            bt_ok.setVisibility(View.GONE);
                            tv_modify.setVisibility(View.GONE);
                        } else {
                            bt_report.setVisibility(View.GONE);
                            bt_look.setVisibility(View.GONE);
                            bt_ok.setVisibility(View.GONE);
                            tv_modify.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void showDialog() {
        // The notice body comes from the yxj_desc string resource. A new dialog is built on each
        // tap of the intention icon.
        showDialog = MaterialDialogUtils.showBasicDialog(this, "温馨提示", getResources().getString(R.string.yxj_desc));
        showDialog.show();
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void trade3rdCancel() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("tradeId", "" + tradeId);
        // Removes the current user's docking application. On success the server's message is
        // toasted and a refresh event reloads the page, which then shows the viewer's new role.
        mHttpUtils.doPost("https://www.trade-portal.example/s/api/trade/trade3rdCancel", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                mToatUtils.showSingletonToast(msg);
                EventMessage<String> message = new EventMessage<>();
                message.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                EventBus.getDefault().post(message);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void addCollection() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("tradeId", "" + tradeId);
        params.put("type", "demand");
        // The type "demand" marks this as a purchase collection, the same type string passed to
        // the docking and apply screens.
        mHttpUtils.doPost("https://www.trade-portal.example/s/api/userCollection/addCollection", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在收藏...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A reload is used instead of a local update so the new collectionId comes from
                // the server, and delCollection needs that id.
                EventMessage<String> message = new EventMessage<>();
                message.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                EventBus.getDefault().post(message);

                // Runs after the refresh is posted. A non-null result opens the reward dialog.
                check("base_collection");  //去领任务

            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void delCollection() {
        HashMap<String, String> params = new HashMap<>();
        // Only the collection record id is sent, not userId or tradeId. The caller has already
        // ensured it is nonzero.
        params.put("collectionId", "" + purchaseBean.getCollectionId());
        mHttpUtils.doPost("https://www.trade-portal.example/s/api/userCollection/delCollection", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在取消收藏...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Updated locally with no reload. Resetting the id to 0 makes the next tap add the
                // collection again.
                iv_collection.setImageResource(R.mipmap.icon_do_collection);
                purchaseBean.setCollectionId(0);
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void setTradeUnderCarriage() { //下架
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "" + tradeId);
        params.put("userId", "" + MainApp.theApp.userId);
        // On success the refresh reloads the trade, which then shows trade_under_carriage with the
        // relist button.
        mHttpUtils.doPost("https://www.trade-portal.example/s/api/trade/setTradeUnderCarriage", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在下架...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                EventMessage<String> message = new EventMessage<>();
                message.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void getUserCertificationStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        // Runs silently, with no loading dialog. A JSONException leaves both statuses at their
        // previous values, and a failure only toasts the server message.
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/user/getUserCertificationStatus", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject object = new JSONObject(result);
                    identifyStatus = object.optInt("identifyStatus");
                    companyStatus = object.optInt("companyStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    private void showShare(String url) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // purchaseBean is non-null here because the only caller checks it first.
        oks.setTitle(purchaseBean.getTitle());
        oks.setTitleUrl(url);
        oks.setText(purchaseBean.getContent());
        // The share card uses the server's preview image. The captured bitmap is used only for the
        // platform handled in the customize callback.
        oks.setImageUrl("https://www.trade-portal.example/trade-image/" + purchaseBean.getPreviewImageName());
        oks.setUrl(url);
        oks.setComment("互联制造，诚意商机就在这里");
        // Only a completed share triggers the task check for "base_share". Errors and
        // cancellations are ignored.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                check("base_share");  //去领任务
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        // Adjusts parameters per platform just before sending. Only the platform named "Wechat" is
        // changed; it receives a path carrying tradeId, a fixed title, and capBitmap as image
        // data.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String name = platform.getName();
                if (name.equals("Wechat")) {
                    // 以小程序形式分享到微信
                    paramsToShare.setShareType(11);
                    // 小程序原始Id
                    paramsToShare.setWxUserName("YOUR_MINI_PROGRAM_ID");
                    // 小程序端对应的路径
                    paramsToShare.setWxPath("/pages/preview?previewType=detail&tradeId=" + tradeId);
                    paramsToShare.setTitle("------采购需求------");
                    paramsToShare.setImageData(capBitmap);
                }
            }
        });
        oks.show(this);
    }

    private void showLogin() {
        // The positive button opens the login screen without closing this one. The negative button
        // only dismisses the dialog.
        MaterialDialogUtils.showCallBaclDialog(PurchaseDetailActivity.this, "温馨提示",
                getResources().getString(R.string.no_login), "登录", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent login = new Intent(PurchaseDetailActivity.this, LoginActivity.class);
                        startActivity(login);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void check(String code) {
        // code names the action just done, "base_collection" or "base_share", so the task service
        // can report which task it completed.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("code", code);
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/task/check", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                // A null parse means there is nothing to show. Request failures are ignored too,
                // so a missing reward never bothers the user.
                CheckTaskInfo checkTaskInfo = FastJsonTools.getJson(result, CheckTaskInfo.class);
                if (checkTaskInfo != null) {
                    checkTaskDialog(checkTaskInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void checkTaskDialog(CheckTaskInfo checkTaskInfo) {
        // A fresh view is inflated on every call and the tv_task fields are reassigned, so each
        // reward gets its own dialog content.
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout, null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure = taskView.findViewById(R.id.tv_sure);

        // Type 1 is labeled a basic task. Every other value is labeled a daily task.
        if (checkTaskInfo.getType() == 1) {
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        } else {
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(checkTaskInfo.getTitle());
        StringBuilder builder = new StringBuilder();
        // The rewards are joined into one string. For example, coupon 5 and integral 10 give
        // "5代金券+10互联值", coupon 5 alone "5代金券".
        if (checkTaskInfo.getCoupon() > 0) {
            builder.append(checkTaskInfo.getCoupon());
            builder.append("代金券");
            builder.append(checkTaskInfo.getIntegral() > 0 ? "+" : "");
        }
        if (checkTaskInfo.getIntegral() > 0) {
            builder.append(checkTaskInfo.getIntegral());
            builder.append("互联值");
        }
        tv_task_get.setText(builder.toString());

        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before navigating. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                // MyTaskActivity in the back stack and closes the screens above it.
                taskDialog.dismiss();
                Intent mIntent = new Intent(PurchaseDetailActivity.this, MyTaskActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();

            }
        });

        // Assigned before show. The button listeners above read taskDialog when clicked, so they
        // dismiss this dialog.
        taskDialog = MaterialDialogUtils.showCustomDialog(PurchaseDetailActivity.this, "温馨提示", taskView);
        // Touching outside does not close the dialog, so one of its two buttons must be used.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();

    }

    /**
     * Applies an identity Matrix over the whole source rectangle, so the result has the same width
     * and height as the capture. filter=true only matters for non-identity transforms.
     */
    public Bitmap zoomImage(Bitmap originImage) {
        // 新生成的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(originImage, 0, 0, originImage.getWidth(),
                originImage.getHeight(), new Matrix(), true);
        return newBitmap;
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap. A view that has not
     * been measured has width or height 0, and createBitmap then throws, which the share click
     * catches.
     */
    public Bitmap captureView(View view) throws Throwable {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }
}
