/*
 * Lets the user write a report on a trade, attach up to 9 images and send it. Each batch of picked
 * images is compressed and uploaded one file at a time, and the returned URLs collect in
 * fileUrlList. On send, those URLs become attachment names in a TradeReport. That report also
 * carries the trade, informer and delinquent ids from the intent, the text and the current user
 * id, and is posted as JSON. imgList, fileUrlList and fileList are kept index-aligned: imgList
 * holds every image shown, fileUrlList the uploaded ones in the same order, and fileList only the
 * latest batch's compressed files. uploadIndex is shared state that walks the current batch during
 * an upload chain.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import com.peldevo.interconnectedmanufacturing.params.TradeReport;
import com.peldevo.interconnectedmanufacturing.params.TradeReportInformation;
import com.peldevo.interconnectedmanufacturing.utils.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.compresshelper.CompressHelper;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity {
    /**
     * Tags the picker launch so onActivityResult can tell its result apart.
     */
    private final static  int REQUEST_CODE = 1024;
    private ImagePicker imagePicker;
    private GridViewForScrollView gv_pic;
    private  EditText et_content;
    private ImgGridAdapter adapter;

    /**
     * The grid adapter reads this list directly; its size also fixes where the add tile sits.
     */
    final ArrayList<ImageItem> imgList = new ArrayList<ImageItem>();  //返回的图片列表
    /**
     * Holds only the compressed files of the most recent batch and is cleared before each new
     * batch.
     */
    private  ArrayList<File> fileList =new ArrayList<>();
    /**
     * Upload URLs in upload order, so index i matches imgList index i for uploaded images. Each
     * URL becomes one attachment name on send.
     */
    private  ArrayList<String>fileUrlList =new ArrayList<>();

    private int tradeId,informerId,delinquentId;
    private TradeReport tradeReportParam;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Each id defaults to 0 when its extra is missing.
        tradeId = getIntent().getIntExtra("tradeId",0);
        informerId = getIntent().getIntExtra("informerId",0);
        delinquentId = getIntent().getIntExtra("delinquentId",0);
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("举报");
        tv_right.setText("发送");
        gv_pic = findView(R.id.gv_pic);
        et_content = findView(R.id.et_content);
        // The picker is a shared instance, so these settings apply to every later launch of
        // ImageGridActivity.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800); //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(400);     //保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);     //保存文件的高度。单位像素

        adapter = new ImgGridAdapter(ReportActivity.this);
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the add tile, at position imgList.size(), opens the picker, with the limit
                // cut to the free slots. For example, 3 images allow 6 more. At 9 images getCount
                // returns 9, so no cell has position 9.
                if (position==imgList.size()) {
                    imagePicker.setSelectLimit(9-imgList.size());
                    Intent intent = new Intent(ReportActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        tradeReportParam = new TradeReport();
        tradeReportParam.setTradeId(tradeId);
        tradeReportParam.setDelinquentId(delinquentId);
        tradeReportParam.setInformerId(informerId);
        // Ids and the owner flag are set once here; the text and attachments are added at each
        // send.
        tradeReportParam.setTradeOwner(false);


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_report_layout;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:{
                String content = et_content.getText().toString();
                // Empty text only shows a toast, and no request is made.
                if(TextUtils.isEmpty(content)){
                    mToatUtils.showSingletonToast("请输入举报内容");
                }else{
                    TradeReportInformation tradeReportInformation = new TradeReportInformation();
                    tradeReportInformation.setContent(content);
                    tradeReportInformation.setCreatorId(MainApp.theApp.userId);
                    ArrayList<TradeAttachment> tradeAttachments = new ArrayList<>();
                    // Only images whose upload finished have a URL here, so pending or failed ones
                    // are not attached.
                    for(String item : fileUrlList){
                        TradeAttachment tradeAttachment = new TradeAttachment();
                        tradeAttachment.setName(item);
                        tradeAttachments.add(tradeAttachment);
                    }
                    tradeReportInformation.setTradeReportAttachment(tradeAttachments);
                    tradeReportParam.setTradeReportInformation(tradeReportInformation);
                    report(FastJsonTools.toJson(tradeReportParam));
                }
            }
                break;


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker's result code and this screen's request code must match before the items
        // are read.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if(images!=null&&images.size()>0){
                    // Images join the grid before uploading, so imgList runs ahead of fileUrlList
                    // until the batch ends; the delete guard relies on this gap.
                    imgList.addAll(images);
                    adapter.notifyDataSetChanged();
                    // Earlier batches are already uploaded and kept in fileUrlList, so only the
                    // new images are queued.
                    fileList.clear();
                    for(ImageItem item : images){
                        // Each image is compressed on this thread before the first upload starts.
                        fileList.add(CompressHelper.getDefault(ReportActivity.this).compressToFile(new File(item.path)));
                    }
                    // uploadIndex counts within fileList, so each batch starts again at its first
                    // file.
                    uploadIndex =0;
                    uploadMutliFiles(fileList, new UploadMutliListener() {

                        @Override
                        public void onUploadMutliFail(Error error) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The images not uploaded leave the grid, so it shows what the report
                            // carries and each image keeps the position of its URL.
                            mToatUtils.showSingletonToast(error.getMessage());
                            // For example, with 2 images uploaded earlier and a batch of 3 that
                            // fails on its second file, fileUrlList has 3 entries and imgList 5.
                            // Positions 3 and 4 are then cleared, leaving 3 images.
                            imgList.subList(fileUrlList.size(), imgList.size()).clear();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onUploadMutliSuccess() {
                            Log.d("haijiang","全部上传成功");
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

            }
        }

    }

    /**
     * Sends one file as a single-element list with the userId form field. Success passes the
     * server result on as the URL; failure becomes an Error whose message is prefixed with "上传失败".
     */
    private void uploadImageMobile(File file, final PersonAuthActivity.UploadListener uploadListener){
        List<File> fliles = new ArrayList<>();
        fliles.add(file);
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        mHttpUtils.uploadFiles("https://www.platform.example/s/api/io/uploadImageMobile", params, new HttpUtils.UploadCallBack() {

            @Override
            public void onSuccess(String result, String message) {
                uploadListener.onUploadSuccess(result);

            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onFail( String message) {
                uploadListener.onUploadFail(new Error( "上传失败"+ message));

            }
        }, fliles);

    }
    /**
     * Position in the current batch; it is shared by the upload callbacks and advanced only on
     * success.
     */
    int uploadIndex = 0;
    /**
     * Uploads files strictly one after another. Each success stores its URL, advances uploadIndex
     * and schedules the next file after 1000 ms. With 3 files, after the third success uploadIndex
     * is 3, which equals the size, so onUploadMutliSuccess fires. The first failure ends the
     * chain, and later files are not tried. With a null or empty list nothing is uploaded and
     * neither listener method is called.
     */
    public void uploadMutliFiles(final List<File> filesUrls, final UploadMutliListener uploadMutliListener) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();

        if (filesUrls != null && filesUrls.size() > 0) {
            uploadImageMobile(filesUrls.get(uploadIndex), new PersonAuthActivity.UploadListener() {

                @Override
                public void onUploadSuccess(String url) {
                    Log.d("haijiang","第"+(uploadIndex+1)+"张:"+url+"\t上传成功!");
                    fileUrlList.add(url);
                    uploadIndex++;

                    if (uploadIndex < filesUrls.size()) {
                        // The same listener is reused for the delayed upload, so the chain
                        // continues through this method.
                        final PersonAuthActivity.UploadListener uploadListener = this;
                        // The Handler posts to the looper of the thread running this callback.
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
                    // uploadIndex is not advanced on failure, so it still points at the failed
                    // file.
                    Log.d("haijiang","第"+(uploadIndex+1)+"张上传失败!"+filesUrls.get(uploadIndex));

                    uploadMutliListener.onUploadMutliFail(error);
                }
            });
        }
    }

    public interface UploadListener {
        void onUploadSuccess(String url);
        void onUploadFail(Error error);
    }
    /**
     * Gets one call per batch: after the last success or after the first failure.
     */
    public interface UploadMutliListener {

        void onUploadMutliSuccess();

        void onUploadMutliFail(Error error);


    }

    public  class ImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);


        }
        @Override
        public int getCount() {
            // One extra cell for the add tile until 9 images are chosen. For example, 4 images
            // give 5 cells, and 9 images give exactly 9.
            if(imgList.size()==9){
                return 9;
            }else{
                return (imgList.size() + 1);
            }

        }
        @Override
        public Object getItem(int position) {

            // getView reads imgList by position itself, so these placeholder values are not used
            // for binding.
            return null;
        }
        @Override
        public long getItemId(int position) {

            return 0;
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gv_item_img, parent,false);

                viewHolder = new ViewHolder();
                viewHolder.image = convertView.findViewById(R.id.iv);
                viewHolder.iv_del = convertView.findViewById(R.id.iv_del);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewHolder.image.getLayoutParams();
            // Makes square cells, a third of the screen width minus three x20 gaps. For example, a
            // width of 1080 with x20 at 20 px gives (1080 - 60) / 3 = 340 px.
            params.width = (int)(MainApp.theApp.width-getResources().getDimension(R.dimen.x20)*3)/3;
            params.height = params.width;
            viewHolder.image.setLayoutParams(params);

            if (position == imgList.size()) { //最后一位显示添加的图标
                viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setImageViewById(ReportActivity.this, R.mipmap.details_success_add, viewHolder.image);
                viewHolder.iv_del.setVisibility(View.GONE);
            } else {
                viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.setImageViewByUrl(ReportActivity.this, imgList.get(position).path, viewHolder.image);
                viewHolder.iv_del.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind, so a recycled view deletes the item at its
            // current position.
            viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While a batch uploads, its images have no URL yet and a removal would shift
                    // the lists under the upload, so nothing is removed until it ends.
                    if(fileUrlList.size()<imgList.size()){
                        mToatUtils.showSingletonToast("图片正在上传，请稍候");
                        return;
                    }
                    // Removes the item at the same position from all three lists. fileList is only
                    // removed from when it is long enough, since it holds only the last batch.
                    if(imgList.size()>position){
                        imgList.remove(position);
                    }
                    if(fileList.size()>position){
                        fileList.remove(position);
                    }
                    if(fileUrlList.size()>position){
                        fileUrlList.remove(position);
                    }
                    // Rebinding gives the remaining cells new positions, so later deletes still
                    // match list indexes.
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * 这个类仅仅缓存视图方便优化
         */
        public  class ViewHolder {
            public ImageView image;
            public ImageView iv_del;
        }
    }
    public void report(String data) {
        // The stored token goes in the query string. The callback's showLoadingDialog shows the
        // submit progress dialog.
        mHttpUtils.doJSONPost("https://www.platform.example/s/api/tradeReport/addTradeReport?token="
                + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(),  data,null, CacheMode.DEFAULT, true, new HttpCallBack() {

            @Override
            public void onSuccess( String result, String message) {
                // A successful submit shows the server's message and closes the screen.
                mToatUtils.showSingletonToast(message);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();

            }


            @Override
            public void onFail(int code, String msg) {
                // On failure the screen stays open with its text and uploaded URLs kept, so
                // sending again resubmits them.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });

    }

    @Override
    protected void onErrorPageClick() {

    }
}
