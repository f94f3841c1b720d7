/*
 * Edits an existing supply listing chosen by the tradeId extra. getData loads the listing and
 * fills the form, then requests the industry, invoice and pay code dictionaries, and each grid
 * marks the saved code once its list arrives. Picked images go into imgList at once and are
 * uploaded one after another through uploadMutliFiles. Each returned server name is appended to
 * fileUrlList, which mirrors imgList by index once every upload has finished. On the next button
 * processClick validates the shared form fields, packs them into an EditSupplyParam and hands it
 * to toPreview. Address choices come from an asset JSON that AddressPickTask parses into
 * addressData for the picker.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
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
import com.peldevo.interconnectedmanufacturing.params.EditSupplyParam;
import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import com.peldevo.interconnectedmanufacturing.params.TradeSelect;
import com.peldevo.interconnectedmanufacturing.params.TradeSupplyEdit;
import com.peldevo.interconnectedmanufacturing.utils.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form values live in fields that the selection grids, the address picker and getData all write.
 * processClick reads them only on submit, so whichever of these ran last decides what is sent.
 */
public class EditSupplyResourcesActivity extends BaseActivity {
    private EditText et_title, et_content, et_resources, et_capacity;
    private TextView tv_address_choose, tv_industry_choose, tv_pay_choose, tv_invoice_choose;
    private Button bt_next;
    private LinearLayout ll_address, ll_industry, ll_pay, ll_invoice;
    private GridViewForScrollView gv_pic, gv_industry, gv_pay, gv_invoice;
    private SimpleTextAdapter<String> mIndustryAdapter, mPayAdapter, mInvoiceAdapter;

    private ImagePicker imagePicker;
    /**
     * Images shown in the picture grid, holding both full URLs of saved attachments and local
     * paths of newly picked files. Once uploads end, index i here and index i in fileUrlList
     * describe the same image, and the delete handler and the failure trim depend on that.
     */
    final ArrayList<ImageItem> imgList = new ArrayList<>();
    private ImgGridAdapter adapter;
    /**
     * Local files of the most recent picker batch only. It is cleared and refilled in
     * onActivityResult, so its indexes line up with that batch and not with imgList.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * The three dictionary lists are filled by getDictionariesByType. Grid positions index
     * straight into them, because each adapter's text list is built from its list in the same
     * order.
     */
    private ArrayList<SelectBean> industryList = new ArrayList<>();
    private ArrayList<SelectBean> payList = new ArrayList<>();
    private ArrayList<SelectBean> invoiceList = new ArrayList<>();

    /**
     * Id of the listing being edited. It is read from the launching extras, sent to getTrade, and
     * copied into the submitted TradeSupplyEdit.
     */
    private int tradeId;

    /**
     * Tags the ImageGridActivity launch so that onActivityResult handles only results from that
     * picker.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * Shared form state. The address trio starts with a default province, city and town, so the
     * province check in processClick passes even if the picker is never opened. A successful
     * getData replaces them with the saved address.
     */
    protected String title, content, resourceName, capacity, industryCode, provinceName = "江苏省", cityName = "苏州市", townName = "太仓市", payCode, invoiceCode, industryValue, payValue, invoiceValue;
    /**
     * Server names of uploaded or already attached images, in grid order. These names, not the
     * local paths, become the TradeAttachment names on submit.
     */
    private ArrayList<String> fileUrlList = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Expects an int extra named tradeId. Bundle.getInt gives 0 when the key is absent.
        tradeId = extras.getInt("tradeId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_add_supply_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("发布供应");
        // Parses the address asset off the main thread. Until onPostExecute runs, addressData is
        // empty, and a picker opened before then is built from that empty list.
        new AddressPickTask(this).execute();
        bt_next = findView(R.id.bt_next);
        et_title = findView(R.id.et_title);
        et_content = findView(R.id.et_content);
        et_resources = findView(R.id.et_resources);
        et_capacity = findView(R.id.et_capacity);
        ll_industry = findView(R.id.ll_industry);
        ll_pay = findView(R.id.ll_pay);
        ll_invoice = findView(R.id.ll_invoice);
        ll_address = findView(R.id.ll_address);
        gv_pic = findView(R.id.gv_pic);
        gv_industry = findView(R.id.gv_industry);
        // Single choice mode lets setItemChecked in getDictionariesByType highlight exactly one
        // saved entry per grid.
        gv_industry.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        gv_pay = findView(R.id.gv_pay);
        gv_pay.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        gv_invoice = findView(R.id.gv_invoice);
        gv_invoice.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        tv_address_choose = findView(R.id.tv_address_choose);
        tv_industry_choose = findView(R.id.tv_industry_choose);
        tv_pay_choose = findView(R.id.tv_pay_choose);
        tv_invoice_choose = findView(R.id.tv_invoice_choose);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);//设置图片多选模式
        // A limit of nine matches the nine-cell cap in ImgGridAdapter.getCount. The click handler
        // below lowers it to the number of slots that remain.
        imagePicker.setSelectLimit(9);
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);//保存文件的高度。单位像素
        adapter = new ImgGridAdapter(this);
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell, at position imgList.size(), opens the picker, and
                // taps on existing images do nothing. Example: with 4 images the add cell is
                // position 4 and the picker allows 9 - 4 = 5 more. At 9 images no add cell exists,
                // so this branch cannot run.
                if (position == imgList.size()) {
                    imagePicker.setSelectLimit(9 - imgList.size());//剩余可选图片数量
                    Intent intent = new Intent(EditSupplyResourcesActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // All three adapters start without items. They are filled only when the matching
        // dictionary request succeeds.
        initAdapter(this);
        gv_industry.setAdapter(mIndustryAdapter);
        gv_pay.setAdapter(mPayAdapter);
        gv_invoice.setAdapter(mInvoiceAdapter);
    }

    @Override
    protected void initListener() {
        ll_industry.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
        ll_invoice.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        gv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // position indexes industryList directly. The code goes into the request, and the
                // readable value goes to the label and to the preview extras.
                industryCode = industryList.get(position).getCode();
                industryValue = industryList.get(position).getValue();
                tv_industry_choose.setText(industryValue);
            }
        });
        gv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Same position-to-list mapping as the industry grid, using payList.
                payCode = payList.get(position).getCode();
                payValue = payList.get(position).getValue();
                tv_pay_choose.setText(payValue);
            }
        });
        gv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Same position-to-list mapping as the industry grid, using invoiceList.
                invoiceCode = invoiceList.get(position).getCode();
                invoiceValue = invoiceList.get(position).getValue();
                tv_invoice_choose.setText(invoiceValue);
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the load chain. The dictionaries are requested only after the listing arrives.
        getData();
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Checks run in a fixed order and stop at the first missing field with one toast,
                // so each tap shows a single message. Resource name and capacity are read but
                // never required.
                title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    mToatUtils.showSingletonToast("请填写供应资源名称");
                    return;
                }
                content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    mToatUtils.showSingletonToast("请填写供应资源描述");
                    return;
                }
                if (TextUtils.isEmpty(provinceName)) {
                    mToatUtils.showSingletonToast("请选择区域");
                    return;
                }
                resourceName = et_resources.getText().toString();
                capacity = et_capacity.getText().toString();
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
                // At least one uploaded name is needed. Images still uploading are not yet in
                // fileUrlList, so they do not count toward this check.
                if (fileUrlList.size() == 0) {
                    mToatUtils.showSingletonToast("请上传照片");
                    return;
                }
                // Builds the request body from the trade fields, one attachment per uploaded name,
                // and a one-element list for each of industry, pay code and invoice, since each
                // grid allows a single choice.
                EditSupplyParam param = new EditSupplyParam();
                TradeSupplyEdit trade = new TradeSupplyEdit();
                trade.setId(tradeId);
                trade.setUserId(MainApp.theApp.userId);
                trade.setTitle(title);
                trade.setContent(content);
                trade.setCityName(cityName);
                trade.setProvinceName(provinceName);
                trade.setTownName(townName);
                trade.setResourceName(resourceName);
                trade.setCapacity(capacity);
                param.setTrade(trade);
                ArrayList<TradeAttachment> tradeAttachmentList = new ArrayList<>();
                for (int i = 0; i < fileUrlList.size(); i++) {
                    TradeAttachment attachment = new TradeAttachment();
                    attachment.setName(fileUrlList.get(i));
                    // The first attachment in grid order is flagged as the preview. After the
                    // first image is deleted, the next one takes that role on the next submit.
                    if (i == 0) {
                        attachment.setPreview(true);
                    } else {
                        attachment.setPreview(false);
                    }
                    tradeAttachmentList.add(attachment);
                }
                param.setTradeAttachmentList(tradeAttachmentList);
                ArrayList<TradeSelect> tradeIndustryList = new ArrayList<>();
                TradeSelect tradeSelect = new TradeSelect();
                tradeSelect.setCode(industryCode);
                tradeIndustryList.add(tradeSelect);
                param.setTradeIndustryList(tradeIndustryList);
                ArrayList<TradeSelect> tradePayList = new ArrayList<>();
                TradeSelect tradeSelect1 = new TradeSelect();
                tradeSelect1.setCode(payCode);
                tradePayList.add(tradeSelect1);
                param.setTradePaycodeList(tradePayList);
                ArrayList<TradeSelect> tradeInvoiceList = new ArrayList<>();
                TradeSelect tradeSelect2 = new TradeSelect();
                tradeSelect2.setCode(invoiceCode);
                tradeInvoiceList.add(tradeSelect2);
                param.setTradeInvoiceList(tradeInvoiceList);
                // The param goes on to the next screen instead of being sent from here.
                toPreview(param);
                break;
            case R.id.ll_address:
                onAddressPicker();
                break;
            case R.id.ll_industry:
                // Each header row toggles its grid. Any visibility other than GONE counts as shown
                // and gets hidden.
                if (gv_industry.getVisibility() == View.GONE) {
                    gv_industry.setVisibility(View.VISIBLE);
                } else {
                    gv_industry.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_pay:
                if (gv_pay.getVisibility() == View.GONE) {
                    gv_pay.setVisibility(View.VISIBLE);
                } else {
                    gv_pay.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_invoice:
                if (gv_invoice.getVisibility() == View.GONE) {
                    gv_invoice.setVisibility(View.VISIBLE);
                } else {
                    gv_invoice.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_left:
                // Closes the screen without submitting anything.
                finish();
                break;
        }
    }

    /**
     * 进入修改预览。发布供应(AddSupplyResourcesActivity)覆盖它，改为进入填写意向金页面
     */
    protected void toPreview(EditSupplyParam param) {
        // Sends the whole param as one JSON string, plus the display names of the three choices,
        // which the param holds only as codes. The intention amount comes from supplyBean, which
        // only a successful getData sets.
        Intent intent = new Intent(EditSupplyResourcesActivity.this, EditSupplyPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", FastJsonTools.toJson(param));
        bundle.putString("industryValue", industryValue);
        bundle.putString("payValue", payValue);
        bundle.putString("invoiceValue", invoiceValue);
        bundle.putDouble("intention", supplyBean.getIntention());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when ImagePicker returns its items result code and the request code matches.
        // Cancellations and other results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // New images appear before they are uploaded, so imgList runs ahead of
                    // fileUrlList until the chain ends. The delete guard in the adapter relies on
                    // that gap.
                    imgList.addAll(images);
                    adapter.notifyDataSetChanged();
                    // fileList is reset to just this batch, so uploadIndex 0 points at the first
                    // new image rather than at an older one.
                    fileList.clear();
                    for (ImageItem imageItem : images) {
                        File file = new File(imageItem.path);
                        fileList.add(file);
                    }
                    uploadIndex = 0;
                    uploadMutliFiles(fileList, new UploadMutliListener() {
                        @Override
                        public void onUploadMutliSuccess() {
                            Log.d("SupplyUpload", "全部上传成功");
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onUploadMutliFail(Error error) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The images not uploaded leave the grid, so imgList and fileUrlList
                            // stay aligned and the grid shows what is saved.
                            mToatUtils.showSingletonToast(error.getMessage());
                            // Example: 3 saved images and 4 newly picked give imgList 7 and
                            // fileUrlList 3. The first new upload succeeds and fileUrlList becomes
                            // 4, then the second fails, so entries 4 to 6 are cleared and imgList
                            // is back to 4.
                            imgList.subList(fileUrlList.size(), imgList.size()).clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Draws imgList plus one trailing add cell. It reads the activity's lists directly instead of
     * holding its own data.
     */
    public class ImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView iv_del;
        }

        @Override
        public int getCount() {
            // A full grid of nine images shows no add cell, and below that one extra cell is
            // added. Example: 0 images give 1 cell, 8 give 9, and 9 give 9.
            if (imgList.size() == 9) {
                return 9;
            }
            return imgList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // Neither getItem nor getItemId carries data. The click and delete handlers work from
            // the position alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard view recycling: a new cell is inflated only when none is offered, and its
            // ViewHolder is kept in the view tag.
            if (view == null) {
                view = inflater.inflate(R.layout.gv_item_img, viewGroup, false);
                holder = new ViewHolder();
                holder.image = view.findViewById(R.id.iv);
                holder.iv_del = view.findViewById(R.id.iv_del);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Makes each cell square, a third of MainApp.theApp.width after removing three gaps of
            // dimension x20. The cast holds only while the image's parent in gv_item_img is a
            // FrameLayout. Example: a width of 1080 and a gap of 20 give (1080 - 60) / 3 = 340.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            params.width = (int) (MainApp.theApp.width - getResources().getDimension(R.dimen.x20) * 3) / 3;
            params.height = params.width;
            holder.image.setLayoutParams(params);
            // The add cell shows the plus icon, centered and unscaled, with no delete badge. Other
            // cells crop the image to fill the square.
            if (position == imgList.size()) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setImageViewById(EditSupplyResourcesActivity.this, R.mipmap.details_success_add, holder.image);
                holder.iv_del.setVisibility(View.GONE);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.setImageViewByUrl(EditSupplyResourcesActivity.this, imgList.get(position).path, holder.image);
                holder.iv_del.setVisibility(View.VISIBLE);
            }

            // A fresh listener is attached on every bind, so it captures this bind's position even
            // when the view is recycled.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While a batch uploads, fileUrlList still lacks its names and a removal would
                    // shift the lists under the upload, so nothing is removed until it ends.
                    if (fileUrlList.size() < imgList.size()) {
                        mToatUtils.showSingletonToast("图片正在上传，请稍候");
                        return;
                    }
                    // Each list is shortened only when it has an entry at position. fileList holds
                    // just the latest batch, so the same position can point at another image there.
                    if (imgList.size() > position) {
                        imgList.remove(position);
                    }
                    if (fileList.size() > position) {
                        fileList.remove(position);
                    }
                    if (fileUrlList.size() > position) {
                        fileUrlList.remove(position);
                    }
                    // Redraws the grid, which also brings back the add cell once the count drops
                    // below nine.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * The three adapters differ only in line count: industry labels get three lines, pay and
     * invoice get two. Each starts with a null list, and its text is shown as given.
     */
    private void initAdapter(Context context) {
        mIndustryAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            public String provideText(String string) {
                return string;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView rb) {
                rb.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                rb.setBackgroundResource(R.drawable.selector_filter_grid);
                rb.setGravity(Gravity.CENTER);
                rb.setLines(3);
                // Converts 26 pixels into the sp value that setTextSize expects.
                rb.setTextSize(DensityUtils.px2sp(context, 26));
            }
        };
        mPayAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            public String provideText(String string) {
                return string;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView rb) {
                rb.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                rb.setBackgroundResource(R.drawable.selector_filter_grid);
                rb.setGravity(Gravity.CENTER);
                rb.setLines(2);
                rb.setTextSize(DensityUtils.px2sp(context, 26));
            }
        };
        mInvoiceAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            public String provideText(String string) {
                return string;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView rb) {
                rb.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                rb.setBackgroundResource(R.drawable.selector_filter_grid);
                rb.setGravity(Gravity.CENTER);
                rb.setLines(2);
                rb.setTextSize(DensityUtils.px2sp(context, 26));
            }
        };
    }

    /**
     * addressData is filled by AddressPickTask and read each time a picker is built.
     */
    AddressPicker picker;
    ArrayList<Province> addressData = new ArrayList<>();

    /**
     * Builds a new picker from addressData on every open. A pick replaces all three names and the
     * label, and processClick later sends those names.
     */
    public void onAddressPicker() {
        picker = new AddressPicker(EditSupplyResourcesActivity.this, addressData);
        // Gives the province column a quarter of the width and the city and county columns three
        // eighths each, which adds up to the full width.
        picker.setColumnWeight(1 / 4.0f, 3 / 8.0f, 3 / 8.0f);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                townName = county.getAreaName();
                tv_address_choose.setText(provinceName + cityName + townName);
            }
        });
        picker.show();
    }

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
            // If the asset cannot be read, the empty list is returned and onPostExecute leaves
            // addressData as it was.
            ArrayList<Province> data = new ArrayList<>();
            try {
                data.addAll(JSON.parseArray(ConvertUtils.toString(activity.getAssets().open("city.json")), Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // Only a non-empty result replaces the address data, so a failed read never clears a
            // list that was already loaded.
            if (result.size() > 0) {
                addressData.clear();
                addressData.addAll(result);
            }
        }

    }

    /**
     * Makes one request per dictionary type. The three calls from getData run independently and
     * may finish in any order, and each touches only its own list, adapter and grid.
     */
    protected void getDictionariesByType(final String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        mHttpUtils.doGet("https://www.tradehub.example/s/api/dictionaries/getDictionariesByType", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String beans, String msg) {
                // Any type other than these three is ignored on success.
                if ("industry".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(beans, SelectBean.class);
                    // If parsing gives null, the previous list is kept and shown again.
                    if (list != null) {
                        industryList.clear();
                        industryList.addAll(list);
                    }
                    ArrayList<String> industryNameList = new ArrayList<>();
                    for (SelectBean bean : industryList) {
                        industryNameList.add(bean.getValue());
                    }
                    mIndustryAdapter.setList(industryNameList);
                    // Marks the saved code's row. The lookup also replaces industryValue with the
                    // dictionary's name, and returns -1 when the code is empty or not listed.
                    gv_industry.setItemChecked(getIndustryPosition(industryCode), true);
                } else if ("paycode".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(beans, SelectBean.class);
                    if (list != null) {
                        payList.clear();
                        payList.addAll(list);
                    }
                    ArrayList<String> nameList = new ArrayList<>();
                    for (SelectBean bean : payList) {
                        nameList.add(bean.getValue());
                    }
                    mPayAdapter.setList(nameList);
                    // As with industry, the lookup also refreshes payValue from the dictionary.
                    gv_pay.setItemChecked(getPayPosition(payCode), true);
                } else if ("invoice".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(beans, SelectBean.class);
                    if (list != null) {
                        invoiceList.clear();
                        invoiceList.addAll(list);
                    }
                    ArrayList<String> nameList = new ArrayList<>();
                    for (SelectBean bean : invoiceList) {
                        nameList.add(bean.getValue());
                    }
                    mInvoiceAdapter.setList(nameList);
                    // As with industry, the lookup also refreshes invoiceValue from the
                    // dictionary.
                    gv_invoice.setItemChecked(getInvoicePosition(invoiceCode), true);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // A failed dictionary load only shows a toast, and that grid stays empty.
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * Sends one file together with the user id. The name the server returns goes to the listener,
     * and a failure message becomes an Error whose text is what onActivityResult shows in its
     * toast.
     */
    private void uploadImageMobile(File file, final UploadListener uploadListener) {
        List<File> files = new ArrayList<>();
        files.add(file);
        Map<String, String> param = new HashMap<>();
        param.put("userId", "" + MainApp.theApp.userId);
        mHttpUtils.uploadFiles("https://www.tradehub.example/s/api/io/uploadImageMobile", param, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String netResultURL, String msg) {
                uploadListener.onUploadSuccess(netResultURL);
            }

            @Override
            public void onFail(String msg) {
                Error error = new Error("上传失败" + msg);
                uploadListener.onUploadFail(error);
            }

            // Progress is not reported, and the dialog shows only the fixed uploading title.
            @Override
            public void onProgress(long total, long current, float progress, long networkSpeed) {

            }
        }, files);
    }


    /**
     * Callback for a single file upload, used to chain the next file.
     */
    public interface UploadListener {
        void onUploadSuccess(String url);

        void onUploadFail(Error error);
    }

    /**
     * The dialog is shown before the list check. For a null or empty list no upload starts and
     * neither callback fires.
     */
    public void uploadMutliFiles(final List<File> filesUrls, final UploadMutliListener uploadMutliListener) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        if (filesUrls != null && filesUrls.size() > 0) {
            final UploadListener uploadListener = new UploadListener() {
                @Override
                public void onUploadSuccess(String url) {
                    // uploadIndex is the shared field tracking which file in filesUrls is uploading.
                    // It is 1-based only in this log text. Uploads run one at a time: each success
                    // bumps uploadIndex and schedules the next file, so at most one request is in
                    // flight.
                    Log.d("SupplyUpload", "第" + (uploadIndex + 1) + "张:" + url + "\t上传成功!");
                    fileUrlList.add(url);
                    uploadIndex++;
                    final UploadListener uploadListener = this;
                    if (uploadIndex < filesUrls.size()) {
                        // A one-second pause separates uploads. Example: with 3 files, the first
                        // success sets uploadIndex to 1 and posts file 1. The third success sets
                        // it to 3, which equals the size, so the batch success callback fires.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The runnable reads uploadIndex when it runs, not when it is
                                // posted. Resetting uploadIndex elsewhere during the delay would
                                // change which file is sent.
                                uploadImageMobile(filesUrls.get(uploadIndex), uploadListener);
                            }
                        }, 1000);
                    } else {
                        //全部完成
                        uploadMutliListener.onUploadMutliSuccess();
                    }
                }

                @Override
                public void onUploadFail(Error error) {
                    // A failure stops the chain: uploadIndex is not advanced and no further upload
                    // is scheduled. The fail callback passed in from onActivityResult closes the
                    // progress dialog opened in uploadMutliFiles.
                    Log.d("SupplyUpload", "第" + (uploadIndex + 1) + "张上传失败!" + filesUrls.get(uploadIndex));
                    uploadMutliListener.onUploadMutliFail(error);
                }
            };

            // The chain starts at index uploadIndex, not 0, so callers must reset uploadIndex
            // before calling. onActivityResult sets uploadIndex = 0 right before this call.
            uploadImageMobile(filesUrls.get(uploadIndex), uploadListener);
        }
    }

    /**
     * Batch callback: success once every file in the list has uploaded, failure on the first
     * error.
     */
    public interface UploadMutliListener {
        void onUploadMutliSuccess();

        void onUploadMutliFail(Error error);
    }

    //当前正在上传的文件序号
    int uploadIndex = 0;

    /**
     * Finds a code's grid position by linear search. On a match it also sets industryValue to the
     * dictionary name, overriding the name from getData. An empty code and a code that is not in
     * the list both give -1. Example: a code found at index 2 returns 2.
     */
    private int getIndustryPosition(String value) {
        if (StringUtils.isEmpty(value)) {
            return -1;
        }
        for (int i = 0; i < industryList.size(); i++) {
            if (value.equals(industryList.get(i).getCode())) {
                industryValue = (industryList.get(i).getValue());
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over payList. A match also updates payValue.
     */
    private int getPayPosition(String value) {
        if (StringUtils.isEmpty(value)) {
            return -1;
        }
        for (int i = 0; i < payList.size(); i++) {
            if (value.equals(payList.get(i).getCode())) {
                payValue = (payList.get(i).getValue());
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over invoiceList. A match also updates invoiceValue.
     */
    private int getInvoicePosition(String value) {
        if (StringUtils.isEmpty(value)) {
            return -1;
        }
        for (int i = 0; i < invoiceList.size(); i++) {
            if (value.equals(invoiceList.get(i).getCode())) {
                invoiceValue = invoiceList.get(i).getValue();
                return i;
            }
        }
        return -1;
    }

    /**
     * The listing loaded by getData. toPreview reads its intention amount.
     */
    private PurchaseSupplyBean supplyBean;

    /**
     * Loads the listing first and asks for the dictionaries only inside its success branch, so the
     * saved codes are already set when each grid is checked.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "" + tradeId);
        params.put("userId", "" + MainApp.theApp.userId);
        mHttpUtils.doGet("https://www.tradehub.example/s/api/trade/getTrade", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String beans, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null parse result skips the form fill and the dictionary requests alike.
                supplyBean = FastJsonTools.getJson(beans, PurchaseSupplyBean.class);
                if (supplyBean != null) {
                    // Both lists are rebuilt together from the same attachment names, keeping
                    // index i of each on the same image. The grid gets a full URL, while the
                    // submit list keeps the bare name.
                    if (supplyBean.getTradeAttachmentList() != null) {
                        imgList.clear();
                        fileUrlList.clear();
                        for (TradeAttachment tradeAttachment : supplyBean.getTradeAttachmentList()) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = "https://www.tradehub.example/trade-image/" + tradeAttachment.getName();
                            imgList.add(imageItem);
                            fileUrlList.add(tradeAttachment.getName());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    et_title.setText(supplyBean.getTitle());
                    et_content.setText(supplyBean.getContent());
                    et_resources.setText(supplyBean.getResourceName());
                    // Prefixing an empty string turns whatever getCapacity returns into text for
                    // setText.
                    et_capacity.setText("" + supplyBean.getCapacity());
                    provinceName = supplyBean.getProvinceName();
                    cityName = supplyBean.getCityName();
                    townName = supplyBean.getTownName();
                    tv_address_choose.setText(provinceName + cityName + townName);
                    // Codes and names are taken from the listing here. The dictionary lookups may
                    // later replace the names with the dictionary's own values.
                    industryCode = supplyBean.getIndustryCode();
                    payCode = supplyBean.getPaycodeCode();
                    invoiceCode = supplyBean.getInvoiceCode();
                    industryValue = supplyBean.getIndustryName();
                    payValue = supplyBean.getPaycodeName();
                    invoiceValue = supplyBean.getInvoiceName();
                    getDictionariesByType("industry");
                    getDictionariesByType("invoice");
                    getDictionariesByType("paycode");
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // A failure only closes the dialog. The form keeps its defaults and no dictionary
                // is requested, so the three grids stay empty.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
