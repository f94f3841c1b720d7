/*
 * Shows one supply trade and lets the viewer act on it. The trade id from the launching bundle
 * drives a getTrade request. Its parsed PurchaseSupplyBean fills the text views, the image grid
 * and the attachment badge, and decides from its status and identifier which of report, chat,
 * modify, collect and share are visible. processClick branches on the same bean, so most actions
 * do nothing until a load has succeeded. Collecting and delisting post REFRESH_DETAIL_PURCHASE,
 * which this registered activity answers by reloading. Collecting and sharing also ask the task
 * check endpoint whether to show a reward dialog.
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

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Relies on inherited members not declared here (findView, progressDialog, mHttpUtils, mToatUtils)
 * and on the template hooks getLayoutId, getBundleExtras, initViews, initListener and initData
 * that it overrides.
 */
public class SupplyDetailActivity extends BaseActivity {

    private TextView tv_left;
    private TextView tv_modify;
    private ImageView iv_share;
    private ImageView iv_collection;
    private Button bt_report;
    private Button bt_chat;
    private LinearLayout ll_cap;
    private TextView tv_pro_title;
    private TextView tv_pro_no;
    private TextView tv_yxj;
    private TextView tv_pro_desc;
    private TextView tv_industry;
    private TextView tv_address;
    private TextView tv_supply_resource;
    private TextView tv_channeng;
    private TextView tv_pay;
    private TextView tv_invoice;
    private TextView tv_company;
    private TextView tv_name;
    private TextView tv_position;
    private TextView tv_phone;
    private GridViewForScrollView gv_pic;
    private ImageView iv_yxj;
    /**
     * Comes from the launching bundle's "tradeId" int, and Bundle.getInt yields 0 when the key is
     * absent. It is sent to getTrade, addCollection and setTradeUnderCarriage, and passed to the
     * edit, relist and attachment screens and the mini program path.
     */
    private int tradeId;
    /**
     * Thumbnail URLs shown by imgAdapter. getData clears and refills it in place before calling
     * notifyDataSetChanged.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    /**
     * Stays null until getData's first successful parse. Click handlers that read it return early
     * while it is null.
     */
    private PurchaseSupplyBean supplyBean;
    private TextView tv_status;
    private LinearLayout ll_fujian;
    private Badge fileBadgeView;
    private ImgAdapter imgAdapter;
    /**
     * Holds the most recent intention-money hint dialog; each tap on iv_yxj builds a new one.
     */
    private MaterialDialog showDialog;

    /**
     * This and the task fields below are rebuilt by every checkTaskDialog call, so they only refer
     * to the latest reward dialog.
     */
    private View taskView;
    private TextView tv_task_type;
    private TextView tv_task_title;
    private TextView tv_task_get;
    private TextView tv_sure;
    private TextView tv_show_task;
    private MaterialDialog taskDialog;
    /**
     * Full-size image URLs, filled in the same loop as imgList so that a grid position indexes the
     * matching entry here.
     */
    private ArrayList<String> imgShowList = new ArrayList<>();

    /**
     * 消息监听
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> event) {
        // REFRESH_DETAIL_PURCHASE means "trade data changed". addCollection and
        // setTradeUnderCarriage post it, and this activity is registered too, so its own post
        // reloads the detail, for example to pick up the new collectionId.
        if (event.getType() == AppConfig.REFRESH_DETAIL_PURCHASE) {
            getData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscription lasts until onDestroy, so an event posted while this screen is paused
        // or stopped still triggers a reload.
        super.onCreate(savedInstanceState);
        // 注册
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_supply_detail_layout;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A missing extra leaves tradeId at 0, which is still sent as-is to every request.
        tradeId = bundle.getInt("tradeId");
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        tv_modify = findView(R.id.tv_modify);
        iv_share = findView(R.id.iv_share);
        iv_collection = findView(R.id.iv_collection);
        bt_report = findView(R.id.bt_report);
        bt_chat = findView(R.id.bt_chat);
        ll_cap = findView(R.id.ll_cap);
        tv_pro_title = findView(R.id.tv_pro_title);
        tv_pro_no = findView(R.id.tv_pro_no);
        tv_yxj = findView(R.id.tv_yxj);
        tv_pro_desc = findView(R.id.tv_pro_desc);
        // Lets the user select and copy the description text.
        tv_pro_desc.setTextIsSelectable(true);
        tv_industry = findView(R.id.tv_industry);
        tv_address = findView(R.id.tv_address);
        tv_supply_resource = findView(R.id.tv_supply_resource);
        tv_channeng = findView(R.id.tv_channeng);
        tv_pay = findView(R.id.tv_pay);
        tv_invoice = findView(R.id.tv_invoice);
        tv_company = findView(R.id.tv_company);
        tv_name = findView(R.id.tv_name);
        tv_position = findView(R.id.tv_position);
        tv_phone = findView(R.id.tv_phone);
        iv_yxj = findView(R.id.iv_yxj);
        gv_pic = findView(R.id.gv_pic);
        tv_status = findView(R.id.tv_status);
        ll_fujian = findView(R.id.ll_fujian);
        // The badge sits on the attachment row; getData later sets its number or hides it.
        fileBadgeView = new QBadgeView(this).bindTarget(ll_fujian);

        // Both buttons stay hidden until getData knows the status and whether the viewer is the
        // publisher.
        bt_report.setVisibility(View.GONE);
        bt_chat.setVisibility(View.GONE);

        imgAdapter = new ImgAdapter(this, R.layout.gv_item_pic, imgList);
        gv_pic.setAdapter(imgAdapter);
        // Sends the whole full-size list plus the tapped index, so ShowImgActivity can page from
        // that image. This relies on imgShowList being in the same order as the grid.
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SupplyDetailActivity.this, ShowImgActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imgs", imgShowList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        tv_left.setOnClickListener(this);
        iv_yxj.setOnClickListener(this);
        bt_report.setOnClickListener(this);
        bt_chat.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_fujian.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * Only delegates; the data is reloaded through events, not on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // First load. Later reloads come only from REFRESH_DETAIL_PURCHASE events.
        getData();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left: {
                finish();
            }
            break;
            case R.id.tv_modify: {
                Intent intent = new Intent(SupplyDetailActivity.this, EditSupplyResourcesActivity.class);
                intent.putExtra("tradeId", tradeId);
                startActivity(intent);
            }
            break;
            case R.id.iv_yxj: {
                showDialog();
            }
            break;
            case R.id.bt_report: {
                // 判断登录
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                } else {
                    // Opens a QQ chat through a custom URL scheme when the QQ client is detected,
                    // otherwise shows a toast.
                    boolean isInstalled = WXUtils.isQQClientAvailable(this);
                    //如果安装了qq，则进入qq聊天界面
                    if (isInstalled) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=1000000001&version=1";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        T.show("请安装QQ客户端");
                    }
                }
            }
            break;
            case R.id.bt_chat: {
                // 判断登录
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                } else {
                    // Tapping before the first load finishes does nothing.
                    if (supplyBean == null) {
                        return;
                    }
                    // 审核中或推广中
                    if ("trade_verify".equals(supplyBean.getStatus()) || "trade_tendering".equals(supplyBean.getStatus())) {
                        // In these two states the same button means "delist" for the publisher and
                        // "contact the supplier" for anyone else, matching the labels getData
                        // sets.
                        if ("publisher".equals(supplyBean.getIdentifier())) {
                            // 点击下架
                            setTradeUnderCarriage();
                        } else if ("other".equals(supplyBean.getIdentifier())) {
                            // 和发布人聊天
                            SendTradeBean trade = new SendTradeBean();
                            // Builds a trade card to send into the chat. createTime is formatted
                            // with the pattern through getDatebyLong and then turned into a
                            // friendly relative time.
                            trade.setTitle(supplyBean.getTitle());
                            trade.setAddress(supplyBean.getTownName());
                            trade.setImgUrl(supplyBean.getPreviewImageName());
                            trade.setTime(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(supplyBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
                            trade.setId(supplyBean.getId());
                            trade.setType(supplyBean.getType());
                            trade.setUserId(supplyBean.getUserId());
                            Intent intent = new Intent(this, ChatActivity.class);
                            // The chat is addressed by the publisher's ease id rather than by
                            // userId.
                            intent.putExtra("userId", supplyBean.getPublishEaseId());
                            intent.putExtra("send", trade);
                            startActivity(intent);
                        }
                    }
                    // A separate check from the one above; a status matches at most one of them.
                    // For a delisted trade only the publisher has an action, which opens the
                    // relisting payment screen.
                    if ("trade_under_carriage".equals(supplyBean.getStatus())) {
                        if ("publisher".equals(supplyBean.getIdentifier())) {
                            // 点击上架
                            Intent intent = new Intent(SupplyDetailActivity.this, UpAndSubmitMoneyActivity.class);
                            intent.putExtra("tradeId", tradeId);
                            startActivity(intent);
                        } else if ("other".equals(supplyBean.getIdentifier())) {
                        }
                    }
                }
            }
            break;
            case R.id.iv_collection: {
                // 判断登录
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                } else {
                    if (supplyBean == null) {
                        return;
                    }
                    // A collectionId of 0 means not yet collected, so the same icon toggles
                    // between add and delete.
                    if (supplyBean.getCollectionId() == 0) {
                        addCollection();
                    } else {
                        delCollection();
                    }
                }
            }
            break;
            case R.id.iv_share: {
                // The capture runs before sharing so the WeChat card can show the current screen.
                // If it throws, for example on a view not yet laid out, capBitmap keeps its
                // previous value, null on the first share.
                try {
                    capBitmap = captureView(ll_cap);
                    capBitmap = zoomImage(capBitmap);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // The capture runs even when no data has loaded, but sharing itself needs the
                // bean.
                if (supplyBean != null) {
                    showShare("https://www.mfg-portal.example/supply.html?id=" + supplyBean.getId());
                }
            }
            break;
            case R.id.tv_phone: {
                if (supplyBean == null) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supplyBean.getPublishPhone()));
                startActivity(intent);
            }
            break;
            case R.id.ll_fujian: {
                // 判断登录
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                    return;
                } else {
                    if (supplyBean == null) {
                        return;
                    }
                    // The attachment list opens in mode 1 only for the publisher of a trade under
                    // review or being promoted. A delisted trade, or any viewer who is not the
                    // publisher, gets mode 2.
                    if ("publisher".equals(supplyBean.getIdentifier())) {
                        // 审核中或推广中
                        if ("trade_verify".equals(supplyBean.getStatus()) || "trade_tendering".equals(supplyBean.getStatus())) {
                            Intent intent = new Intent(SupplyDetailActivity.this, TradeFileListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("tradeId", tradeId);
                            bundle.putInt("type", 1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SupplyDetailActivity.this, TradeFileListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("tradeId", tradeId);
                            bundle.putInt("type", 2);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(SupplyDetailActivity.this, TradeFileListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tradeId", tradeId);
                        bundle.putInt("type", 2);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
            break;
        }
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The current userId is sent even when it is 0, so the server can report identifier and
        // collectionId for the viewer.
        params.put("tradeId", "" + tradeId);
        params.put("userId", "" + MainApp.theApp.userId);
        // Reached from initData and from every REFRESH_DETAIL_PURCHASE event. The response fully
        // rebuilds the bean and every view state below.
        mHttpUtils.doGet("https://www.mfg-portal.example/s/api/trade/getTrade", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // 解析数据
                supplyBean = FastJsonTools.getJson(result, PurchaseSupplyBean.class);
                if (supplyBean == null) {
                    return;
                }
                // With a null attachment list the two image lists are not cleared and keep the
                // previous load's URLs.
                if (supplyBean.getTradeAttachmentList() != null) {
                    imgList.clear();
                    imgShowList.clear();
                    for (TradeAttachment tradeAttachment : supplyBean.getTradeAttachmentList()) {
                        imgList.add("https://www.mfg-portal.example/imade-image/" + tradeAttachment.getName());
                        // Falls back to the thumbnail name when no full-size name exists, so both
                        // lists always get one entry per attachment.
                        if (StringUtils.isEmpty(tradeAttachment.getFullName())) {
                            imgShowList.add("https://www.mfg-portal.example/imade-image/" + tradeAttachment.getName());
                        } else {
                            imgShowList.add("https://www.mfg-portal.example/imade-image/" + tradeAttachment.getFullName());
                        }
                    }
                }
                imgAdapter.notifyDataSetChanged();
                tv_pro_title.setText(supplyBean.getTitle());
                // Province, city and town are joined with no separator.
                tv_address.setText(supplyBean.getProvinceName() + supplyBean.getCityName() + supplyBean.getTownName());
                // Shows intention plus coupon as one amount. For example, intention 100 and coupon
                // 20 give formatPrice(120, false).
                tv_yxj.setText("已提交意向金￥" + NumberUtils.formatPrice(supplyBean.getIntention() + supplyBean.getCoupon(), false) + "元");
                tv_supply_resource.setText(supplyBean.getResourceName());
                tv_pro_desc.setText(supplyBean.getContent());
                tv_industry.setText(supplyBean.getIndustryName());
                tv_pay.setText(supplyBean.getPaycodeName());
                tv_invoice.setText(supplyBean.getInvoiceName());
                // A capacity of zero or less is shown as the unlimited label instead of a number.
                if (supplyBean.getCapacity() > 0) {
                    tv_channeng.setText("" + supplyBean.getCapacity());
                } else {
                    tv_channeng.setText("不限");
                }
                tv_pro_no.setText("编号：" + supplyBean.getSn());
                tv_company.setText(supplyBean.getPublishEnterpriseName());
                tv_name.setText(supplyBean.getPublishIdentityName());
                tv_position.setText(supplyBean.getPublishPosition());
                tv_phone.setText(supplyBean.getPublishPhone());
                // 收藏
                if (supplyBean.getCollectionId() == 0) {
                    iv_collection.setImageResource(R.mipmap.icon_do_collection);
                } else {
                    iv_collection.setImageResource(R.mipmap.icon_is_collection);
                }
                // With no attachment files the badge is hidden rather than showing 0.
                if (supplyBean.getTradeFileCount() > 0) {
                    fileBadgeView.setBadgeNumber(supplyBean.getTradeFileCount());
                } else {
                    fileBadgeView.hide(false);
                }
                // 审核中
                if ("trade_verify".equals(supplyBean.getStatus())) {
                    tv_status.setTextColor(getResources().getColor(R.color.yellow_txt));
                    bt_report.setVisibility(View.GONE);
                    bt_chat.setVisibility(View.GONE);
                    tv_modify.setVisibility(View.GONE);
                    iv_collection.setVisibility(View.GONE);
                    tv_status.setText(supplyBean.getStatusName());
                    iv_share.setVisibility(View.GONE);
                }
                // 推广中
                if ("trade_tendering".equals(supplyBean.getStatus())) {
                    iv_share.setVisibility(View.VISIBLE);
                    tv_status.setTextColor(getResources().getColor(R.color.yellow_txt));
                    tv_status.setText("推广中");
                    // The publisher gets a delist button; other viewers get report, contact and
                    // collect.
                    if ("publisher".equals(supplyBean.getIdentifier())) {
                        bt_report.setVisibility(View.GONE);
                        bt_chat.setVisibility(View.VISIBLE);
                        bt_chat.setText("下架");
                        tv_modify.setVisibility(View.GONE);
                        iv_collection.setVisibility(View.GONE);
                    } else if ("other".equals(supplyBean.getIdentifier())) {
                        bt_report.setVisibility(View.VISIBLE);
                        bt_chat.setVisibility(View.VISIBLE);
                        bt_chat.setText("联系供应商");
                        tv_modify.setVisibility(View.GONE);
                        iv_collection.setVisibility(View.VISIBLE);
                    } else {
                        bt_report.setVisibility(View.VISIBLE);
                        bt_chat.setVisibility(View.VISIBLE);
                        tv_modify.setVisibility(View.GONE);
                        iv_collection.setVisibility(View.GONE);
                    }
                }
                // 已下架
                if ("trade_under_carriage".equals(supplyBean.getStatus())) {
                    // A delisted trade cannot be shared, and only its publisher can edit or relist
                    // it.
                    iv_share.setVisibility(View.GONE);
                    tv_status.setTextColor(getResources().getColor(R.color.dark_gray_txt));
                    tv_status.setText(supplyBean.getStatusName());
                    if ("publisher".equals(supplyBean.getIdentifier())) {
                        bt_report.setVisibility(View.GONE);
                        bt_chat.setVisibility(View.VISIBLE);
                        bt_chat.setText("上架");
                        tv_modify.setVisibility(View.VISIBLE);
                        iv_collection.setVisibility(View.GONE);
                    } else if ("other".equals(supplyBean.getIdentifier())) {
                        bt_report.setVisibility(View.GONE);
                        bt_chat.setVisibility(View.GONE);
                        iv_collection.setVisibility(View.VISIBLE);
                        tv_modify.setVisibility(View.GONE);
                    } else {
                        bt_report.setVisibility(View.GONE);
                        bt_chat.setVisibility(View.GONE);
                        iv_collection.setVisibility(View.VISIBLE);
                        tv_modify.setVisibility(View.GONE);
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
        // Builds a new dialog on every tap, explaining the intention money.
        showDialog = MaterialDialogUtils.showBasicDialog(this,
                "温馨提示", getResources().getString(R.string.yxj_desc));
        showDialog.show();
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("tradeId", "" + tradeId);
        // Marks the collection as a supply trade.
        params.put("type", "supply");
        mHttpUtils.doPost("https://www.mfg-portal.example/s/api/userCollection/addCollection", params, CacheMode.DEFAULT, true, new HttpCallBack() {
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
                // Adding reloads through the REFRESH_DETAIL_PURCHASE event rather than setting the
                // icon here, because the new collectionId only comes back with the reload.
                EventMessage message = new EventMessage();
                message.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                EventBus.getDefault().post(message);

                // Collecting may complete a task, so the task endpoint is asked whether to show a
                // reward dialog.
                check("base_collection");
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

    /**
     * 取消收藏
     */
    private void delCollection() {
        HashMap<String, String> params = new HashMap<>();
        // Needs the loaded collectionId, which the iv_collection branch guarantees is non-zero
        // before calling here.
        params.put("collectionId", "" + supplyBean.getCollectionId());
        mHttpUtils.doPost("https://www.mfg-portal.example/s/api/userCollection/delCollection", params, CacheMode.DEFAULT, true, new HttpCallBack() {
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
                // Removal is applied locally without a reload. Zeroing collectionId makes the next
                // tap add the trade again.
                iv_collection.setImageResource(R.mipmap.icon_do_collection);
                supplyBean.setCollectionId(0);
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

    /**
     * 点击下架
     */
    private void setTradeUnderCarriage() {
        HashMap<String, String> params = new HashMap<>();
        // This endpoint takes snake_case keys, unlike the camelCase keys of the other requests
        // here.
        params.put("trade_id", "" + tradeId);
        params.put("user_id", "" + MainApp.theApp.userId);
        mHttpUtils.doPost("https://www.mfg-portal.example/s/api/trade/setTradeUnderCarriage", params, CacheMode.DEFAULT, true, new HttpCallBack() {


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
                // The reload through this activity's own subscriber is what switches the screen to
                // the delisted state and its buttons.
                EventMessage message = new EventMessage();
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

    /**
     * Written by the share click before showShare and read later by the WeChat customize callback,
     * which runs only when the user picks WeChat.
     */
    private Bitmap capBitmap;

    private void showShare(final String shareUrl) {
        // Called only after the share click has checked that supplyBean is loaded.
        cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(supplyBean.getTitle());
        // 标题链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(supplyBean.getContent());
        // 分享图片的网络地址
        oks.setImageUrl("https://www.mfg-portal.example/imade-image/" + supplyBean.getPreviewImageName());
        // 分享链接
        oks.setUrl(shareUrl);
        // 分享评论
        oks.setComment("互联制造，诚意商机就在这里");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Only a completed share is reported as the base_share task; errors and
                // cancellations are ignored.
                check("base_share");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only the WeChat target is rewritten into a mini program card that opens this
                // trade's detail page. Other platforms keep the title, text, image and link set
                // above.
                if (platform.getName().equals("Wechat")) {
                    paramsToShare.setShareType(11);//微信分享小程序
                    paramsToShare.setWxUserName("YOUR_WX_MINIPROGRAM_ID");//微信小程序原始ID
                    paramsToShare.setWxPath("/pages/preview?previewType=detail&tradeId=" + tradeId);//打开微信小程序的指定页面
                    paramsToShare.setTitle("------供应资源------");
                    // Uses the screen capture as the card image; it may be null if the capture
                    // failed.
                    paramsToShare.setImageData(capBitmap);
                }
            }
        });
        oks.show(SupplyDetailActivity.this);
    }

    private void showLogin() {
        // Asks before leaving. The confirm button opens LoginActivity and the cancel button just
        // closes the dialog.
        MaterialDialogUtils.showCallBaclDialog(this,
                "温馨提示", getResources().getString(R.string.no_login), "登录", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 跳转登录
                        Intent intent = new Intent(SupplyDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reports a task code (base_collection or base_share) to the server with no loading indicator.
     * Failures are silent, and a reward dialog appears only when the response parses.
     */
    private void check(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("code", code);
        mHttpUtils.doGet("https://www.mfg-portal.example/s/api/task/check", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                // 展示弹出框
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

    private void checkTaskDialog(CheckTaskInfo info) {
        // Inflates a fresh view for every reward, so fields from an earlier dialog are replaced.
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout, null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure = taskView.findViewById(R.id.tv_sure);
        // A type of 1 is labelled as a basic task; every other value is labelled as a daily task.
        if (info.getType() == 1) {
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        } else {
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(info.getTitle());
        // Example: coupon 5 and integral 10 give "5代金券+10互联值". Coupon 0 and integral 10 give
        // "10互联值", and both at zero give an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (info.getCoupon() > 0) {
            stringBuilder.append(info.getCoupon());
            stringBuilder.append("代金券");
            stringBuilder.append(info.getIntegral() > 0 ? "+" : "");
        }
        if (info.getIntegral() > 0) {
            stringBuilder.append(info.getIntegral());
            stringBuilder.append("互联值");
        }
        tv_task_get.setText(stringBuilder.toString());

        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before leaving for the task list.
                taskDialog.dismiss();
                Intent intent = new Intent(SupplyDetailActivity.this, MyTaskActivity.class);
                // CLEAR_TOP brings an existing MyTaskActivity forward and finishes the activities
                // above it instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
            }
        });

        taskDialog = MaterialDialogUtils.showCustomDialog(this, "温馨提示", taskView);
        // Only the two buttons close the dialog, not a touch outside it.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();
    }

    /**
     * The Matrix is left at identity, so the returned bitmap is a copy with the same width and
     * height as src.
     */
    public Bitmap zoomImage(Bitmap src) {
        // 获取Bitmap资源的宽和高
        float width = src.getWidth();
        float height = src.getHeight();
        Matrix matrix = new Matrix();
        return Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current laid-out size, 4 bytes per pixel;
     * for example, 1080 by 3000 pixels take about 13 MB. A view with zero width or height makes
     * createBitmap throw, which the share click catches.
     */
    public Bitmap captureView(View view) throws Throwable {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
