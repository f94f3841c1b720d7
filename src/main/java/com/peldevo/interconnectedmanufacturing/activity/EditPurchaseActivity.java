/*
 * Lets a user edit an existing purchase request and hand the edited request on to a preview
 * screen. On start it loads the trade by its id and fills in the text fields, address, delivery
 * date, images and the three selection codes. It then requests the industry, payment and invoice
 * option lists, so each single-choice grid can check the option that is already stored. Newly
 * picked images upload one at a time, and each returned name is appended to fileUrlList beside
 * imgList. Pressing next checks the form, builds an EditPuchaseParam and passes it to toPreview,
 * which a subclass can override.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.peldevo.interconnectedmanufacturing.model.SelectBean;
import com.peldevo.interconnectedmanufacturing.params.EditPuchaseParam;
import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import com.peldevo.interconnectedmanufacturing.params.TradeEdit;
import com.peldevo.interconnectedmanufacturing.params.TradeSelect;
import com.peldevo.interconnectedmanufacturing.utils.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The overridden hooks supply the trade id, the layout, the views, the listeners and the first
 * data load. The form state lives in the fields below and is shared by the click handlers, the
 * upload callbacks and the network callbacks.
 */
public class EditPurchaseActivity extends BaseActivity {
    private LinearLayout ll_industry, ll_pay, ll_invoice, ll_address, ll_time;
    private GridViewForScrollView gv_industry, gv_pay, gv_invoice, gv_pic;
    private Button bt_next;
    private ImgGridAdapter adapter;
    private EditText et_title, et_content, et_count, et_bugdet;
    private TextView tv_address_choose, tv_industry_choose, tv_date_choose;
    private TextView tv_pay_choose, tv_invoice_choose;
    private SimpleTextAdapter<String> mIndustryAdapter;
    private SimpleTextAdapter<String> mPayAdapter;
    private SimpleTextAdapter<String> mInvoiceAdapter;
    /**
     * Links the image picker's result to onActivityResult, which ignores results that carry any
     * other request code.
     */
    private static final int REQUEST_CODE = 1024;
    private ImagePicker imagePicker;
    /**
     * Every image shown in the grid. Existing server images are stored as full URLs, built in
     * getData, and newly picked images as local paths. Its size decides where the add tile sits
     * and how many more images may be picked.
     */
    final ArrayList<ImageItem> imgList = new ArrayList<>();
    /**
     * Local files from the latest pick only. It is cleared and rebuilt on each pick and then
     * handed to uploadMutliFiles.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Option lists from the dictionary service. Each grid's position i maps to entry i here,
     * because the grid's strings are built from these lists in the same order.
     */
    private ArrayList<SelectBean> industryList = new ArrayList<>();
    private ArrayList<SelectBean> payList = new ArrayList<>();
    private ArrayList<SelectBean> invoiceList = new ArrayList<>();
    /**
     * The selected codes that are sent on submit. Each is empty until getData loads it or the user
     * taps a grid cell, and an empty code blocks submission.
     */
    private String industryCode, payCode, invoiceCode;

    /**
     * Preset address used until getData or the address picker replaces it.
     */
    private String provinceName = "江苏省";
    private String cityName = "苏州市";
    private String townName = "太仓市";
    private String title, content, quantity, budget;
    private String tradeDeliveryTimeStr;
    /**
     * Server names of uploaded images, in the same order as imgList. Only images whose name is
     * here are submitted, and the first name becomes the preview attachment.
     */
    private ArrayList<String> fileUrlList = new ArrayList<>();
    /**
     * Index into the file list of the upload in progress. The chained callbacks in
     * uploadMutliFiles read and advance it.
     */
    int uploadIndex = 0;
    /**
     * Trade loaded by getData. toPreview reads its intention amount from here, not from the form.
     */
    private PurchaseSupplyBean purchaseBean;
    private int tradeId;
    /**
     * Display names of the chosen options, passed to the preview screen. They are set from the
     * loaded trade, from grid clicks and from the position lookups.
     */
    protected String industryValue, payValue, invoiceValue;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when the "tradeId" key is absent, so the trade request is then
        // sent with id 0.
        tradeId = extras.getInt("tradeId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_add_purchase_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("修改需求");
        // Reads the city list in the background into addressData. An address picker opened before
        // the task finishes is built from whatever addressData holds at that moment.
        new AddressPickTask(this).execute();

        ll_industry = findView(R.id.ll_industry);
        ll_pay = findView(R.id.ll_pay);
        ll_invoice = findView(R.id.ll_invoice);
        ll_address = findView(R.id.ll_address);
        ll_time = findView(R.id.ll_time);
        gv_pic = findView(R.id.gv_pic);
        bt_next = findView(R.id.bt_next);
        et_title = findView(R.id.et_title);
        et_content = findView(R.id.et_content);
        et_count = findView(R.id.et_count);
        et_bugdet = findView(R.id.et_bugdet);
        tv_address_choose = findView(R.id.tv_address_choose);
        tv_industry_choose = findView(R.id.tv_industry_choose);
        tv_date_choose = findView(R.id.tv_date_choose);
        tv_pay_choose = findView(R.id.tv_pay_choose);
        tv_invoice_choose = findView(R.id.tv_invoice_choose);
        gv_industry = findView(R.id.gv_industry);
        gv_industry.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_pay = findView(R.id.gv_pay);
        gv_pay.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_invoice = findView(R.id.gv_invoice);
        gv_invoice.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // Picker settings are applied here once, but the selection limit is changed again before
        // every pick.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);//保存文件的高度。单位像素
        // The adapter reads imgList directly, so each change to imgList has to be followed by
        // notifyDataSetChanged.
        adapter = new ImgGridAdapter(this);
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at position imgList.size() is the add tile. The limit shrinks so the
                // total never passes nine: with 4 images shown, the picker allows 5 more.
                if (position == imgList.size()) {
                    imagePicker.setSelectLimit(9 - imgList.size());
                    Intent intent = new Intent(EditPurchaseActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        // initAdapter creates the three adapters, so it must run before they are attached to the
        // grids.
        initAdapter(this);
        gv_industry.setAdapter(mIndustryAdapter);
        gv_pay.setAdapter(mPayAdapter);
        gv_invoice.setAdapter(mInvoiceAdapter);
    }

    @Override
    protected void initListener() {
        // These rows and the next button are dispatched in processClick by view id.
        ll_industry.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
        ll_invoice.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        gv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into industryList because the grid's strings were
                // built from that list in the same order.
                industryCode = industryList.get(position).getCode();
                industryValue = industryList.get(position).getValue();
                tv_industry_choose.setText(industryValue);
            }
        });

        gv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payCode = payList.get(position).getCode();
                payValue = payList.get(position).getValue();
                tv_pay_choose.setText(payValue);
            }
        });

        gv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                invoiceCode = invoiceList.get(position).getCode();
                invoiceValue = invoiceList.get(position).getValue();
                tv_invoice_choose.setText(invoiceValue);
            }
        });
    }

    @Override
    protected void initData() {
        // All form content comes from the server load started here.
        getData();
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_address:
                onAddressPicker();
                break;
            case R.id.ll_time:
                onYearMonthDayPicker();
                break;
            case R.id.ll_industry:
                // Tapping a section row shows or hides its option grid.
                if (gv_industry.getVisibility() == View.GONE)
                    gv_industry.setVisibility(View.VISIBLE);
                else
                    gv_industry.setVisibility(View.GONE);
                break;
            case R.id.ll_pay:
                if (gv_pay.getVisibility() == View.GONE)
                    gv_pay.setVisibility(View.VISIBLE);
                else
                    gv_pay.setVisibility(View.GONE);
                break;
            case R.id.ll_invoice:
                if (gv_invoice.getVisibility() == View.GONE)
                    gv_invoice.setVisibility(View.VISIBLE);
                else
                    gv_invoice.setVisibility(View.GONE);
                break;
            case R.id.bt_next:
                // Checks run in order and stop at the first failure, so the user sees one message
                // at a time.
                title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    mToatUtils.showSingletonToast("请填写需求名称");
                    return;
                }
                content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    mToatUtils.showSingletonToast("请填写需求描述");
                    return;
                }
                // provinceName starts with a preset value and is replaced only by the picker or
                // getData. This check can therefore fail only when the loaded trade had no
                // province.
                if (TextUtils.isEmpty(provinceName)) {
                    mToatUtils.showSingletonToast("请选择区域");
                    return;
                }
                quantity = et_count.getText().toString();
                if (TextUtils.isEmpty(quantity)) {
                    mToatUtils.showSingletonToast("请填写需求数量");
                    return;
                }
                budget = et_bugdet.getText().toString();
                if (TextUtils.isEmpty(budget)) {
                    mToatUtils.showSingletonToast("请填写需求预算");
                    return;
                }
                // A missing delivery date defaults to today in the same yyyy-MM-dd form that
                // getData and the picker produce.
                if (TextUtils.isEmpty(tradeDeliveryTimeStr)) {
                    tradeDeliveryTimeStr = TimeUtil.getCurrentDate("yyyy-MM-dd");
                }

                if (TextUtils.isEmpty(industryCode)) {
                    mToatUtils.showSingletonToast("请选择行业");
                    return;
                }
                if (TextUtils.isEmpty(payCode)) {
                    mToatUtils.showSingletonToast("请选择支付方式");
                    return;
                }
                if (TextUtils.isEmpty(invoiceCode)) {
                    mToatUtils.showSingletonToast("请选择发票要求");
                    return;
                }
                // Only images whose upload finished count here. Images still uploading, or dropped
                // after a failure, are not in fileUrlList.
                if (fileUrlList.size() == 0) {
                    mToatUtils.showSingletonToast("请上传照片");
                    return;
                }
                EditPuchaseParam editPuchaseParam = new EditPuchaseParam();
                TradeEdit tradeEdit = new TradeEdit();
                tradeEdit.setId(tradeId);
                // The trade id read from the intent extras and the current user id identify which
                // record is being edited.
                tradeEdit.setUserId(MainApp.theApp.userId);
                tradeEdit.setTitle(title);
                tradeEdit.setContent(content);
                tradeEdit.setCityName(cityName);
                tradeEdit.setProvinceName(provinceName);
                tradeEdit.setTownName(townName);
                // Text that is not a whole number or that overflows int, such as "1.5" or
                // "99999999999", is refused with a message. Only emptiness is checked above.
                try {
                    tradeEdit.setQuantity(Integer.parseInt(quantity));
                    tradeEdit.setBudget(Integer.parseInt(budget));
                } catch (NumberFormatException e) {
                    mToatUtils.showSingletonToast("请填写正确的需求数量和预算");
                    return;
                }
                editPuchaseParam.setTrade(tradeEdit);
                editPuchaseParam.setTradeDeliveryTimeStr(tradeDeliveryTimeStr);

                // Attachments follow fileUrlList order, so the image shown first in the grid
                // becomes the preview.
                ArrayList<TradeAttachment> tradeAttachmentList = new ArrayList<>();
                for (int i = 0; i < fileUrlList.size(); i++) {
                    TradeAttachment tradeAttachment = new TradeAttachment();
                    tradeAttachment.setName(fileUrlList.get(i));
                    if (i == 0)
                        tradeAttachment.setPreview(true);  //第一张设为预览图
                    else
                        tradeAttachment.setPreview(false);
                    tradeAttachmentList.add(tradeAttachment);
                }

                editPuchaseParam.setTradeAttachmentList(tradeAttachmentList);

                // Each grid allows one choice, so every selection is sent as a one-element list
                // that holds only its code.
                ArrayList<TradeSelect> tradeSelectList1 = new ArrayList<>();
                TradeSelect tradeSelect1 = new TradeSelect();
                tradeSelect1.setCode(industryCode);
                tradeSelectList1.add(tradeSelect1);
                editPuchaseParam.setTradeIndustryList(tradeSelectList1);

                ArrayList<TradeSelect> tradeSelectList2 = new ArrayList<>();
                TradeSelect tradeSelect2 = new TradeSelect();
                tradeSelect2.setCode(payCode);
                tradeSelectList2.add(tradeSelect2);
                editPuchaseParam.setTradePaycodeList(tradeSelectList2);

                ArrayList<TradeSelect> tradeSelectList3 = new ArrayList<>();
                TradeSelect tradeSelect3 = new TradeSelect();
                tradeSelect3.setCode(invoiceCode);
                tradeSelectList3.add(tradeSelect3);
                editPuchaseParam.setTradeInvoiceList(tradeSelectList3);

                // Submission is delegated to toPreview, so a subclass can reuse all of the checks
                // above and change only the destination.
                toPreview(editPuchaseParam);
                break;
        }
    }

    /**
     * 进入修改预览。发布需求(AddPurchaseActivity)覆盖它，改为进入填写意向金页面
     */
    protected void toPreview(EditPuchaseParam editPuchaseParam) {
        // The preview receives the whole request as JSON, plus the display names that the request
        // itself does not carry.
        Intent intent = new Intent(EditPurchaseActivity.this, EditPurchasePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", FastJsonTools.toJson(editPuchaseParam));
        bundle.putString("industryValue", industryValue);   //行业
        bundle.putString("payValue", payValue);             //支付方式
        bundle.putString("invoiceValue", invoiceValue);     //发票
        // The intention amount is copied from the loaded trade and cannot be edited on this
        // screen.
        bundle.putDouble("intention", purchaseBean.getIntention());     //意向金
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Loads the province, city and county tree for the address picker. It reads city.json from the
     * app assets and parses it into Province objects.
     */
    class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {
        private Activity activity;

        public AddressPickTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<Province> doInBackground(Void... params) {
            ArrayList<Province> data = new ArrayList<>();
            try {
                String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                // On an IOException the list stays empty, and onPostExecute then leaves
                // addressData unchanged.
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            if (result.size() > 0) {
                // The first parsed entry is dropped, and the rest replace addressData in place.
                result.remove(0);
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an image picker result that arrives with this screen's request code and carries
        // data is handled.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // New images go after the existing ones. Uploads then append names to
                    // fileUrlList in the same order, keeping the positions of the two lists
                    // aligned.
                    imgList.addAll(images);
                    adapter.notifyDataSetChanged();
                    fileList.clear();
                    for (ImageItem itemInfo : images) {
                        fileList.add(new File(itemInfo.path));
                    }
                    // The index must be reset before uploadMutliFiles, because it reads
                    // filesUrls.get(uploadIndex) for the first file.
                    uploadIndex = 0;
                    //上传图片
                    uploadMutliFiles(fileList, new UploadMutliListener() {
                        @Override
                        public void onUploadMutliSuccess() {
                            // The dialog shown by uploadMutliFiles is dismissed here on full
                            // success, and in onUploadMutliFail on a failure.
                            Log.d("haijiang", "全部上传成功");
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void onUploadMutliFail(Error error) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The images not uploaded leave the grid, so imgList and fileUrlList
                            // stay aligned and the grid shows what is submitted.
                            mToatUtils.showSingletonToast(error.getMessage());
                            imgList.subList(fileUrlList.size(), imgList.size()).clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows imgList as square thumbnails, each with a delete button, followed by an add tile until
     * the limit of nine is reached.
     */
    public class ImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // At nine images the add tile disappears. Below nine there is one extra cell: 3 images
            // give 4 cells, the last being the add tile.
            if (imgList.size() == 9) {
                return 9;
            }
            return (imgList.size() + 1);
        }

        @Override
        public Object getItem(int i) {
            // Items are never read through the adapter. Cells look up imgList by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gv_item_img, parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.iv);
                holder.iv_del = convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // Three columns share the screen width minus three margins. A 1080 px screen with a 20
            // px margin gives (1080 - 60) / 3 = 340 px, and the height is set to the same value.
            lp.width = (int) (MainApp.theApp.width - getResources().getDimension(R.dimen.x20) * 3) / 3;
            lp.height = lp.width;
            holder.image.setLayoutParams(lp);

            // This cell is the add tile, drawn from a resource and shown without a delete button.
            if (position == imgList.size()) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setImageViewById(EditPurchaseActivity.this, R.mipmap.details_success_add, holder.image);
                holder.iv_del.setVisibility(View.GONE);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.setImageViewByUrl(EditPurchaseActivity.this, imgList.get(position).path, holder.image);
                holder.iv_del.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled view always holds the
            // position of its current cell.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a batch uploads, its images have no name yet and a removal would shift
                    // the lists under the upload, so nothing is removed until it ends.
                    if (fileUrlList.size() < imgList.size()) {
                        mToatUtils.showSingletonToast("图片正在上传，请稍候");
                        return;
                    }
                    // Each list is trimmed only if it reaches this position. The lists can differ
                    // in length, and fileList holds only the latest pick.
                    if (imgList.size() > position)
                        imgList.remove(position);
                    if (fileList.size() > position)
                        fileList.remove(position);
                    if (fileUrlList.size() > position)
                        fileUrlList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView iv_del;
        }
    }

    /**
     * Each adapter starts with a null list, and getDictionariesByType fills it with setList.
     * Industry cells allow three lines of text, while payment and invoice cells allow two.
     */
    private void initAdapter(Context context) {
        mIndustryAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView v) {
                v.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                v.setBackgroundResource(R.drawable.selector_filter_grid);
                v.setGravity(Gravity.CENTER);
                v.setLines(3);
                // A 30 px size is converted to sp, so the text matches the screen density.
                v.setTextSize(DensityUtils.px2sp(context, 30.0F));
            }

            @Override
            public String provideText(String s) {
                return s;
            }
        };

        mPayAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView v) {
                v.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                v.setBackgroundResource(R.drawable.selector_filter_grid);
                v.setGravity(Gravity.CENTER);
                v.setLines(2);
                v.setTextSize(DensityUtils.px2sp(context, 30.0F));
            }

            @Override
            public String provideText(String s) {
                return s;
            }
        };

        mInvoiceAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView v) {
                v.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                v.setBackgroundResource(R.drawable.selector_filter_grid);
                v.setGravity(Gravity.CENTER);
                v.setLines(2);
                v.setTextSize(DensityUtils.px2sp(context, 30.0F));
            }

            @Override
            public String provideText(String s) {
                return s;
            }
        };
    }

    /**
     * Filled by AddressPickTask and reused for every picker that is opened later.
     */
    ArrayList<Province> addressData = new ArrayList<>();
    AddressPicker picker;

    public void onAddressPicker() {
        // A new picker is built on every tap from the current contents of addressData.
        picker = new AddressPicker(this, addressData);
        picker.setColumnWeight(1 / 4.0f, 3 / 8.0f, 3 / 8.0f);//将屏幕分为三份，省级区域占1/4,地级占3/8,县级占3/8
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                townName = county.getAreaName();
                // Shows the three names joined together, while the parts are stored separately for
                // submission.
                tv_address_choose.setText(provinceName + cityName + townName);
            }
        });
        picker.show();
    }

    //日期选择
    public void onYearMonthDayPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to match the picker's months, which start
        // at 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        picker.setRangeEnd(2111, 12, 30);
        // The range starts today, so past delivery dates cannot be chosen, and today is the
        // initial selection.
        picker.setRangeStart(year, month, day);
        picker.setSelectedItem(year, month, day);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Confirming stores the shown date too, so a confirm without any wheel movement
                // takes the date the picker offers.
                tradeDeliveryTimeStr = year + "-" + month + "-" + day;
                tv_date_choose.setText(tradeDeliveryTimeStr);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Every wheel move rebuilds the date from the moved wheel plus the other two
                // wheels' current values. The stored date, the dialog title and the form label all
                // change as the wheels move, before any confirm.
                tradeDeliveryTimeStr = year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
                picker.setTitleText(tradeDeliveryTimeStr);
                tv_date_choose.setText(tradeDeliveryTimeStr);
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                tradeDeliveryTimeStr = picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay();
                picker.setTitleText(tradeDeliveryTimeStr);
                tv_date_choose.setText(tradeDeliveryTimeStr);
            }

            @Override
            public void onDayWheeled(int index, String day) {
                tradeDeliveryTimeStr = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day;
                picker.setTitleText(tradeDeliveryTimeStr);
                tv_date_choose.setText(tradeDeliveryTimeStr);
            }
        });
        picker.show();
    }

    /**
     * 获取字典选项
     *
     * @param type industry:行业, paycode:支付方式, invoice:发票
     */
    protected void getDictionariesByType(final String type) {
        // Sends a GET with the dictionary type. On success, the matching branch replaces that
        // option list, rebuilds the grid's strings and checks the cell for the current code.
        // Lookups return -1 when the code is empty or has no match.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/dictionaries/getDictionariesByType", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String jsondata, String info) {
                if ("industry".equals(type)) {
                    // A parse that returns null keeps the previous list, and the grid is rebuilt
                    // from that list.
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(jsondata, SelectBean.class);
                    if (list != null) {
                        industryList.clear();
                        industryList.addAll(list);
                    }
                    ArrayList<String> industryStringList = new ArrayList<>();
                    for (SelectBean item : industryList) {
                        industryStringList.add(item.getValue());
                    }
                    mIndustryAdapter.setList(industryStringList);
                    // The lookup also refreshes industryValue with the dictionary's name for the
                    // stored code.
                    gv_industry.setItemChecked(getIndustryPosition(industryCode), true);
                } else if ("paycode".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(jsondata, SelectBean.class);
                    if (list != null) {
                        payList.clear();
                        payList.addAll(list);
                    }
                    ArrayList<String> payStringList = new ArrayList<>();
                    for (SelectBean item : payList) {
                        payStringList.add(item.getValue());
                    }
                    mPayAdapter.setList(payStringList);
                    gv_pay.setItemChecked(getPayPosition(payCode), true);
                } else if ("invoice".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(jsondata, SelectBean.class);
                    if (list != null) {
                        invoiceList.clear();
                        invoiceList.addAll(list);
                    }
                    ArrayList<String> invoiceStringList = new ArrayList<>();
                    for (SelectBean item : invoiceList) {
                        invoiceStringList.add(item.getValue());
                    }
                    mInvoiceAdapter.setList(invoiceStringList);
                    gv_invoice.setItemChecked(getInvoicePosition(invoiceCode), true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure only a message is shown, and the grid keeps its earlier contents.
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * Uploads one file with the user id as a form field. The success data is passed on as the
     * stored name, and a failure message is wrapped in an Error for the listener.
     */
    private void uploadImageMobile(final File filePath, final UploadListener uploadListener) {
        List<File> files = new ArrayList<>();
        files.add(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.uploadFiles("https://www.trade-portal.example/s/api/io/uploadImageMobile", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String jsondata, String info) {
                uploadListener.onUploadSuccess(jsondata);
            }

            @Override
            public void onFail(String msg) {
                uploadListener.onUploadFail(new Error("上传失败" + msg));
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        }, files);
    }

    //上传图片
    public interface UploadListener {
        //单个图片上传成功后的回调
        void onUploadSuccess(String path);

        //单个图片上传失败后的回调
        void onUploadFail(Error error);
    }

    /**
     * 上传多图片
     *
     * @param filesUrls           需要上传的图片的地址组
     * @param uploadMutliListener 多图片上传的回调
     */
    public void uploadMutliFiles(final List<File> filesUrls, final UploadMutliListener uploadMutliListener) {
        // The dialog opens before the list check. For a non-empty list, the listener callbacks are
        // what dismiss it.
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        if (filesUrls != null && filesUrls.size() > 0) {
            // Files upload one at a time, starting from the shared index uploadIndex. Each success
            // starts the next upload after a one-second delay.
            uploadImageMobile(filesUrls.get(uploadIndex), new UploadListener() {
                @Override
                public void onUploadSuccess(String path) {
                    // Keeps a reference to this listener, so each delayed upload reports back to
                    // the same chain.
                    final UploadListener uploadListener = this;
                    Log.d("haijiang", "第" + (uploadIndex + 1) + "张:" + path + "\t上传成功!");
                    fileUrlList.add(path);
                    uploadIndex++;
                    // With 3 files, the successes at indices 0 and 1 each schedule the next
                    // upload. After the third, uploadIndex is 3 and the batch reports success.
                    if (uploadIndex < filesUrls.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uploadImageMobile(filesUrls.get(uploadIndex), uploadListener);
                            }
                        }, 1000);

                    } else {
                        uploadMutliListener.onUploadMutliSuccess();
                    }
                }

                @Override
                public void onUploadFail(Error error) {
                    // A failure ends the chain, and later files are never tried. Names uploaded
                    // earlier stay in fileUrlList.
                    Log.d("haijiang", "第" + (uploadIndex + 1) + "张上传失败!" + filesUrls.get(uploadIndex));
                    uploadMutliListener.onUploadMutliFail(error);
                }
            });
        }
    }

    //图片数组上传
    public interface UploadMutliListener {
        //全部图片上传成功后的回调
        void onUploadMutliSuccess();

        //图片上传失败后的回调
        void onUploadMutliFail(Error error);
    }

    /**
     * Linear search for the code's position in industryList. On a match it also sets industryValue
     * to the entry's name, and it returns -1 for an empty or unknown code.
     */
    private int getIndustryPosition(String industryCode) {
        if (StringUtils.isEmpty(industryCode))
            return -1;
        for (int i = 0; i < industryList.size(); i++) {
            if (industryCode.equals(industryList.get(i).getCode())) {
                industryValue = industryList.get(i).getValue();
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup for payment options; a match also updates payValue.
     */
    private int getPayPosition(String payCode) {
        if (StringUtils.isEmpty(payCode))
            return -1;
        for (int i = 0; i < payList.size(); i++) {
            if (payCode.equals(payList.get(i).getCode())) {
                payValue = payList.get(i).getValue();
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup for invoice options; a match also updates invoiceValue.
     */
    private int getInvoicePosition(String invoiceCode) {
        if (StringUtils.isEmpty(invoiceCode))
            return -1;
        for (int i = 0; i < invoiceList.size(); i++) {
            if (invoiceCode.equals(invoiceList.get(i).getCode())) {
                invoiceValue = invoiceList.get(i).getValue();
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the trade by tradeId and userId, fills the form from it, and only then requests the
     * three option lists.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "" + tradeId);
        params.put("userId", "" + MainApp.theApp.userId);
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/trade/getTrade", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String jsondata, String info) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                purchaseBean = FastJsonTools.getJson(jsondata, PurchaseSupplyBean.class);
                if (purchaseBean != null) {
                    if (purchaseBean.getTradeAttachmentList() != null) {
                        // Both lists are cleared and refilled in one loop, so grid position i
                        // always matches stored name i.
                        imgList.clear();
                        fileUrlList.clear();
                        for (TradeAttachment item : purchaseBean.getTradeAttachmentList()) {
                            ImageItem imageItem = new ImageItem();
                            // The grid needs a full URL to show the image, while submission sends
                            // only the bare name kept in fileUrlList.
                            imageItem.path = "https://www.trade-portal.example/imade-image/" + item.getName();
                            imgList.add(imageItem);
                            fileUrlList.add(item.getName());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    et_title.setText(purchaseBean.getTitle());
                    et_content.setText(purchaseBean.getContent());
                    // Quantity and budget are numbers, and the empty string is appended to convert
                    // them for the text fields.
                    et_count.setText(purchaseBean.getQuantity() + "");
                    et_bugdet.setText(purchaseBean.getBudget() + "");
                    // Formatted as yyyy-MM-dd to match the picker's output and the default used on
                    // submit.
                    tradeDeliveryTimeStr = TimeUtil.getDatebyLong(purchaseBean.getDeliveryTime(), "yyyy-MM-dd");
                    tv_date_choose.setText(tradeDeliveryTimeStr);
                    provinceName = purchaseBean.getProvinceName();
                    cityName = purchaseBean.getCityName();
                    townName = purchaseBean.getTownName();
                    tv_address_choose.setText(provinceName + cityName + townName);
                    // Loading the stored codes and names lets the user submit without choosing
                    // each option again.
                    industryCode = purchaseBean.getIndustryCode();
                    payCode = purchaseBean.getPaycodeCode();
                    invoiceCode = purchaseBean.getInvoiceCode();
                    industryValue = purchaseBean.getIndustryName();
                    payValue = purchaseBean.getPaycodeName();
                    invoiceValue = purchaseBean.getInvoiceName();

                    // These requests start only after the trade has loaded, so each grid can check
                    // the stored code. The three responses are handled independently, in whatever
                    // order they arrive.
                    getDictionariesByType("industry");
                    getDictionariesByType("invoice");
                    getDictionariesByType("paycode");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the dialog closes and the form keeps its preset values, with
                // purchaseBean left unset.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }
}
