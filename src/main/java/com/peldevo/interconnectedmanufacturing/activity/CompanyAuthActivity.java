/*
 * Collects an enterprise real-name certification for the current user: it shows the person's
 * identity from the "icert" extra, loads any existing enterprise record, lets the user pick one
 * licence photo, compresses and uploads it, then posts position, company name and the uploaded
 * image reference to an add or edit endpoint. Three parallel lists are shared by the grid adapter,
 * the upload chain and the submit check: imgList (what the grid shows), fileList (compressed local
 * files) and fileUrlList (server references). initData runs after the views exist and calls
 * getAuthData, whose record id later decides between add and edit.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.EnterpriseCertification;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.params.AddEntCertParam;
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

public class CompanyAuthActivity extends BaseActivity {
    private EnterpriseCertification enterpriseCertification;
    private EditText et_position;
    private EditText et_company;
    private IdentityCertification icert;
    private TextView tv_realname,tv_number;
    private Button bt_sure;//提交按钮
    private ImagePicker imagePicker;//照片挑选类
    private GridViewForScrollView gv_pic;
    private ImgGridAdapter adapter;
    /**
     * Grid contents. Entries are either picker results or a single item whose path is built from
     * the server's licence reference in getAuthData.
     */
    final ArrayList<ImageItem> imgList = new ArrayList<>();
    private static final int REQUEST_CODE = 1024;
    /**
     * Compressed copies of picked images, index-aligned with the picked entries of imgList; the
     * upload chain reads from here.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Server-side image references, either returned by an upload or taken from the loaded record.
     * Submission sends entry 0 and requires exactly one entry.
     */
    private ArrayList<String> fileUrlList = new ArrayList<>();
    /**
     * Position in fileList of the upload in progress. It is shared with the delayed continuation
     * in uploadMutliFiles and reset to 0 before each new chain.
     */
    int uploadIndex = 0;//上传成功的个数
    /**
     * Zero means no existing record. getAuthData replaces it with the server record's id, which
     * switches submission to the edit endpoint.
     */
    private int id=0;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // May be null when the extra is absent; initData checks before filling the name and number
        // views.
        icert = (IdentityCertification) extras.getSerializable("icert");

    }

    @Override
    protected void initViews() {
        // 初始化顶部topbar
        initTopBar();
        tv_title.setText("企业实名");
        gv_pic = findView(R.id.gv_pic);
        tv_number=findView(R.id.tv_number);
        tv_realname=findView(R.id.tv_realname);
        et_position = findView(R.id.et_position);
        et_company = findView(R.id.et_company);
        bt_sure= findView(R.id.bt_sure);
        // The picker instance from getInstance is configured here before ImageGridActivity is
        // started, so the grid screen picks with these settings: camera shown, at most one image,
        // 800x800 crop box, 400x400 output.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(1);//设置图片挑选的张数
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);//保存文件的高度。单位像素

        adapter = new ImgGridAdapter(this);
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add tile, whose position equals imgList.size(), opens the
                // picker. Taps on existing images fall through and do nothing.
                if (position == imgList.size()) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if(icert!=null) {
            tv_realname.setText(icert.getTrueName());
            tv_number.setText(icert.getIdentityNumber());
        }
        getAuthData();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.bt_sure:

                // Checks run in order (position, company name, licence), and the first failure
                // shows its toast and stops the submit.
                String postion=et_position.getText().toString();
                if(TextUtils.isEmpty(postion))
                {
                    mToatUtils.showSingletonToast("请输入您的职务");
                    return;
                }
                String company=et_company.getText().toString();
                if(TextUtils.isEmpty(company))
                {
                    mToatUtils.showSingletonToast("请填写企业全称");
                    return;
                }
                // fileUrlList gains an entry only inside the upload success callback. A freshly
                // picked image that is still uploading therefore fails this check, as does an
                // empty grid.
                if(fileUrlList.size()!=1)
                {
                    mToatUtils.showSingletonToast("请上传企业营业执照");
                    return;
                }
                AddEntCertParam param=new AddEntCertParam();
                param.setUserId(MainApp.theApp.userId);
                param.setEnterpriseName(company);
                param.setPosition(postion);
                param.setLicensePic(fileUrlList.get(0));
                // A nonzero id came from an existing server record and is sent back to the edit
                // endpoint. Otherwise id 0 goes to the add endpoint.
                if(id!=0) {
                    param.setId(id);
                    edit(FastJsonTools.toJson(param));
                }
                else
                {
                    param.setId(0);
                    add(FastJsonTools.toJson(param));
                }
                break;
        }

    }

    /**
     * Draws imgList as square tiles plus a trailing add tile, and removes an image from all
     * parallel lists when its delete icon is tapped.
     */
    public class ImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Count rule: 0 images gives 1 (the add tile only), 1 image gives 1 (no add tile, so
            // no second pick), and n images give n+1.
            if (imgList.size() == 1) {
                return 1;
            }
            return imgList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed; getView reads imgList directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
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
            // Each tile is a square of (screen width - 3 x R.dimen.x20) / 3. For example, a 1080
            // px screen with x20 resolving to 20 px gives (1080 - 60) / 3 = 340 px.
            FrameLayout.LayoutParams v_p = (FrameLayout.LayoutParams) holder.image
                    .getLayoutParams();
            v_p.width = (int) (MainApp.theApp.width - getResources()
                    .getDimension(R.dimen.x20) * 3) / 3;
            v_p.height = v_p.width;
            holder.image.setLayoutParams(v_p);
            // This branch is reached only when getCount includes the add tile, i.e. while imgList
            // is empty in the cases getCount allows.
            if (position == imgList.size()) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setImageViewById(CompanyAuthActivity.this, R.mipmap.details_success_add, holder.image);
                holder.iv_del.setVisibility(View.GONE);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.setImageViewByUrl(CompanyAuthActivity.this, imgList.get(position).path, holder.image);
                holder.iv_del.setVisibility(View.VISIBLE);
            }
            // Deleting removes the same position from all three parallel lists; each is
            // bounds-checked because the file list can be shorter after the server image was
            // loaded without a local file. While an upload is pending nothing is removed, since
            // its URL is not in yet.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileUrlList.size() < imgList.size()) {
                        mToatUtils.showSingletonToast("图片正在上传，请稍候");
                        return;
                    }
                    if (imgList.size() > position) {
                        imgList.remove(position);
                    }
                    if (fileList.size() > position) {
                        fileList.remove(position);
                    }
                    if (fileUrlList.size() > position) {
                        fileUrlList.remove(position);
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying picked items from the picker are handled; a cancelled pick leaves
        // all lists unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // The grid shows the new image at once, before compression and upload finish.
                    imgList.addAll(images);
                    adapter.notifyDataSetChanged();
                    //压缩
                    for (ImageItem item : images) {
                        // Each picked image is compressed to a new file, and that file is what
                        // gets uploaded.
                        fileList.add(CompressHelper.getDefault(CompanyAuthActivity.this).compressToFile(new File(item.path)));
                    }
                    // Resetting makes the chain start at the first entry of fileList.
                    uploadIndex = 0;

                    uploadMutliFiles(fileList, new UploadMutliListener() {
                        @Override
                        public void onUploadMutliSuccess() {
                            Log.d("haijiang", "全部上传成功");
                            if(progressDialog.isShowing())
                                progressDialog.dismiss();

                        }

                        @Override
                        public void onUploadMutliFail(Error msg) {
                            //失败
                            if(progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The image not uploaded leaves the grid and fileList, so the add tile
                            // shows again and a new pick does not send it once more.
                            mToatUtils.showSingletonToast(msg.getMessage());
                            // Trims both lists back to the count of uploaded references. For
                            // example, with 0 URLs and 1 picked image, both lists are emptied and
                            // the grid falls back to its single add tile.
                            imgList.subList(fileUrlList.size(), imgList.size()).clear();
                            fileList.subList(fileUrlList.size(), fileList.size()).clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * 上传手机端图片
     */
    private void uploadImageMobile(File file, final UploadListener uploadListener) {
        // Wraps the single file in a list for uploadFiles, sends the userId as a form field, and
        // hands the server's result string to the listener as the image reference.
        List<File> files = new ArrayList<File>();
        files.add(file);
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.uploadFiles("https://api.factory.example/s/api/io/uploadImageMobile", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onProgress(long leth, long zong, float bfb, long s) {
            }

            @Override
            public void onFail(String desc) {
                // The failure text is prefixed and wrapped in an Error so the caller can show it
                // with getMessage.
                uploadListener.onUploadFail(new Error("上传失败" + desc));
            }

            @Override
            public void onSuccess(String result, String desc) {
                uploadListener.onUploadSuccess(result);
            }
        }, files);
    }

    /**
     * Uploads the files one at a time in order, starting at index uploadIndex, and appends each
     * returned URL to fileUrlList; the success listener fires only after the last one, and the
     * first failure stops the chain.
     */
    public void uploadMutliFiles(final List<File> filesUrls, final UploadMutliListener uploadMutliListener) {
        // One dialog covers the whole chain; the caller's onUploadMutliSuccess or
        // onUploadMutliFail dismisses it.
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        if (filesUrls != null && filesUrls.size() > 0) {
            uploadImageMobile(filesUrls.get(uploadIndex), new UploadListener() {
                @Override
                public void onUploadSuccess(String msg) {
                    // Each success moves uploadIndex forward before deciding whether another file
                    // remains.
                    Log.d("haijiang", "第" + (uploadIndex + 1) + "张:" + msg + "\t" + "上传成功!");
                    fileUrlList.add(msg);
                    uploadIndex++;
                    if (uploadIndex < filesUrls.size()) {
                        // The same listener is reused, so each success schedules the next file.
                        // The next upload is posted 1000 ms later on a Handler tied to the current
                        // thread's looper, and it reads uploadIndex when it runs.
                        final UploadListener uploadListener = this;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //execute the task
                                uploadImageMobile(filesUrls.get(uploadIndex), uploadListener);
                            }
                        }, 1000);
                    } else {
                        // Reached once uploadIndex equals the list size, e.g. after the single
                        // upload when the list holds one file.
                        uploadMutliListener.onUploadMutliSuccess();
                    }
                }

                @Override
                public void onUploadFail(Error msg) {
                    // uploadIndex is not advanced on failure, so this logs the file that failed.
                    Log.d("haijiang", "第" + (uploadIndex + 1) + "张上传失败!" + filesUrls.get(uploadIndex));
                    uploadMutliListener.onUploadMutliFail(msg);
                }
            });
        }
    }

    /**
     * Per-file result callback used by uploadImageMobile.
     */
    public interface UploadListener {
        void onUploadSuccess(String msg);

        void onUploadFail(Error msg);
    }

    /**
     * Whole-chain result callback used by uploadMutliFiles.
     */
    public interface UploadMutliListener {
        void onUploadMutliSuccess();

        void onUploadMutliFail(Error msg);
    }

    /**
     * Posts a new certification with the session token from shared preferences in the query
     * string. On success it shows the server message and closes the screen; on failure it keeps
     * the form open.
     */
    public void add(String json) {

        mHttpUtils.doJSONPost("https://api.factory.example/s/api/certification/addEnterpriseCertification" + "?token=" + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(),
                json, null, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void onSuccess(String json, String message) {
                        //提交成功
                        mToatUtils.showSingletonToast(message);
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        finish();

                    }

                    @Override
                    public void showLoadingDialog() {
                        progressDialog.setTitleText("正在提交...");
                        progressDialog.show();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        mToatUtils.showSingletonToast(message);
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
    }

    /**
     * Same flow as add, but against the edit endpoint; the JSON carries the existing record id.
     */
    public void edit(String json) {

        mHttpUtils.doJSONPost("https://api.factory.example/s/api/certification/editEnterpriseCertification" + "?token=" + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(),
                json, null, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void onSuccess(String json, String message) {
                        //提交成功
                        mToatUtils.showSingletonToast(message);
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        finish();

                    }

                    @Override
                    public void showLoadingDialog() {
                        progressDialog.setTitleText("正在提交...");
                        progressDialog.show();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        mToatUtils.showSingletonToast(message);
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
    }
    /**
     * 根据用户id获取认证信息
     */
    private void getAuthData() {

        // Queries by the current user's id. A record found on the server fills the form, hides the
        // submit button and loads the stored licence image into the grid.
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",MainApp.theApp.userId+"");
        mHttpUtils.doGet("https://api.factory.example/s/api/certification/getEnterpriseCertification",params,CacheMode.DEFAULT,true,new HttpCallBack() {
            @Override
            public void onSuccess(String json, String message) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                enterpriseCertification= FastJsonTools.getJson(json,EnterpriseCertification.class);
                // When parsing yields no record, the form stays empty and the submit button stays
                // visible.
                if(enterpriseCertification!=null)
                {
                    bt_sure.setVisibility(View.INVISIBLE);
                    id=enterpriseCertification.getId();
                    et_position.setText(enterpriseCertification.getPosition());
                    et_company.setText(enterpriseCertification.getEnterpriseName());

                    imgList.clear();
                    ImageItem item=new ImageItem();
                    // The grid needs a full image address, so the stored reference is appended to
                    // the image base path.
                    item.path="https://api.factory.example/factory-image/" +enterpriseCertification.getLicensePic();
                    imgList.add(item);
                    // The stored reference, not the full path, goes into fileUrlList, which
                    // satisfies the one-licence check and is what a later submit would send.
                    fileUrlList.add(enterpriseCertification.getLicensePic());
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在获取...");
                progressDialog.show();
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

        });

    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.ac_company_auth_layout;
    }

    @Override
    protected void onErrorPageClick() {

    }
}
