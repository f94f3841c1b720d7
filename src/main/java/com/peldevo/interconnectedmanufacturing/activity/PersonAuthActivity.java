/*
 * Collects a user's real name, identity-card number and front and back card photos, and submits
 * them to the server as a new or edited identity certification. On start, getAuthData loads any
 * existing record, fills the form and grid, and uses its status to lock or unlock the screen.
 * Photos chosen in the picker are compressed and uploaded one after another by uploadMutliFiles.
 * The returned server paths go into fileUrlList at the same positions the images hold in imgList.
 * Submitting posts to add or edit depending on whether a record id was loaded. After an edit,
 * check asks whether a task was completed and may show a reward dialog before the screen closes.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.CheckTaskInfo;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.params.AddIdentityParam;
import com.peldevo.interconnectedmanufacturing.utils.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.compresshelper.CompressHelper;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人实名，进来需要从服务端获取数据，回显
 * 提交数据要上传图片
 * @packageName com.peldevo.interconnectedmanufacturing.activity
 */

public class PersonAuthActivity extends BaseActivity {
    private Button bt_sure;
    private EditText et_name,et_cert_num;//真实姓名，证件号码
    private GridViewForScrollView gv_pic;
    /**
     * Request code for the picker activity; onActivityResult only handles a result that carries
     * this code and the picker's items result code.
     */
    private static final int REQUEST_CODE = 1024;
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Server image paths sent on submit: index 0 becomes the front and index 1 the back, and
     * submission requires exactly two. Loaded records add their bare stored names here, and
     * uploads add the returned path.
     */
    private ArrayList<String> fileUrlList = new ArrayList<>();
    /**
     * Images shown in the grid; a path is either a local file from the picker or a full image URL
     * built from a loaded record.
     */
    final ArrayList<ImageItem> imgList = new ArrayList<>();
    private ImgGridAdapter adapter;
    private ImagePicker imagePicker;
    private IdentityCertification identityCertification;
    private TextView tv_refuse_reason;
    /**
     * Index into fileList of the file being uploaded, shared by the chained upload callbacks and
     * by the failure handler, which uses it to know how many images succeeded.
     */
    int uploadIndex = 0;
    /**
     * Zero means no record came back from getAuthData, so submit calls add; any loaded id makes
     * submit call edit with that id.
     */
    private int id = 0;
    // Where the next picked images go in imgList and fileUrlList: the slot the last deletion freed,
    // so a new front goes before a remaining back, or else the end.
    private int insertPosition = 2;
    private TextView tv_task_type,tv_task_title,tv_task_get,tv_show_task,tv_sure;
    private View taskView;
    private MaterialDialog taskDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_person_auth_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("个人实名");
        gv_pic = findView(R.id.gv_pic);
        bt_sure = findView(R.id.bt_sure);
        et_name = findView(R.id.et_name);
        et_cert_num = findView(R.id.et_cert_num);
        tv_refuse_reason = findView(R.id.tv_refuse_reason);

        // The picker is configured on the instance returned by getInstance, and these settings
        // take effect in ImageGridActivity when it is started from the add tile.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(2);    //选中数量限制
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);//保存文件的高度。单位像素
        adapter = new ImgGridAdapter(this);
        gv_pic.setAdapter(adapter);
        // Only the trailing add tile reacts to a click; image tiles react through their delete
        // icon instead.
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits at position imgList.size(). With two images getCount returns
                // 2, so no such position exists and picking is not possible.
                if (position == imgList.size()) {
                    // The limit shrinks to the free slots, so with one image shown the picker
                    // allows one more, and with none it allows two.
                    imagePicker.setSelectLimit(2-imgList.size());
                    Intent intent = new Intent(PersonAuthActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Reads the activity's imgList directly rather than holding its own data. getItem and
     * getItemId return placeholders, so callers work with positions only.
     */
    public class ImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Whether image tiles show their delete icon; getAuthData turns it off for passed or
         * pending records so loaded photos cannot be removed.
         */
        private boolean show = true;

        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setShow(boolean show){
            this.show = show;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Two images fill the grid with no add tile; otherwise one add tile follows the
            // images, so 0 images give 1 tile and 1 image gives 2.
            if (imgList.size() == 2) {
                return 2;
            } else {
                return imgList.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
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
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // Three tiles per row after three x20 gaps. For example, a width of 1080 with x20 at
            // 20 px gives (1080 - 60) / 3 = 340 px square tiles.
            layoutParams.width = (int) (MainApp.theApp.width-getResources().getDimension(R.dimen.x20)*3)/3;
            layoutParams.height = layoutParams.width;
            holder.image.setLayoutParams(layoutParams);
            // The add tile shows the add icon centered and never a delete icon.
            if (position == imgList.size()) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setImageViewById(PersonAuthActivity.this, R.mipmap.details_success_add, holder.image);
                holder.iv_del.setVisibility(View.GONE);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loads either a local file path or a remote URL, whichever the ImageItem holds.
                ImageLoader.setImageViewByUrl(PersonAuthActivity.this,imgList.get(position).path,holder.image);
                if (show){
                    holder.iv_del.setVisibility(View.VISIBLE);
                }else {
                    holder.iv_del.setVisibility(View.GONE);
                }
            }

            // The listener is rebound on each call because a recycled view may now show a
            // different position, and the click must use the current one.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion removes the same position from all three lists, each only when that
                    // list is long enough, and leaves that slot for the next pick. imgList and
                    // fileUrlList stay aligned, since a failed upload drops its images.
                    insertPosition = position;
                    if (imgList.size()>position){
                        imgList.remove(position);
                    }
                    if (fileList.size()>position){
                        fileList.remove(position);
                    }
                    if (fileUrlList.size()>position){
                        fileUrlList.remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image,iv_del;
        }
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
    }

    /**
     * Loading the existing record happens once, when the data is initialized.
     */
    @Override
    protected void initData() {
        getAuthData();
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * Submit checks run in order (name, card number, two uploaded paths), and the first that fails
     * shows its toast and stops.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left://返回
                finish();
                break;
            case R.id.bt_sure:
                String trueName = et_name.getText().toString();
                if (TextUtils.isEmpty(trueName)){
                    mToatUtils.showSingletonToast("请输入真实姓名");
                    return;
                }
                String certNum = et_cert_num.getText().toString();
                if (TextUtils.isEmpty(certNum)){
                    mToatUtils.showSingletonToast("请输入身份证号码");
                    return;
                }
                // Counts uploaded paths rather than grid images, so an image still uploading or
                // one whose upload failed does not let the form through.
                if (fileUrlList.size() != 2){
                    mToatUtils.showSingletonToast("请上传身份证正反照片");
                    return;
                }
                AddIdentityParam param = new AddIdentityParam();
                param.setUserId(MainApp.theApp.userId);
                param.setTrueName(trueName);
                param.setIdentityNumber(certNum);
                // Front and back follow the grid order, so the first tile is sent as the front.
                param.setIdentityFront(fileUrlList.get(0));
                param.setIdentityBack(fileUrlList.get(1));
                if (id !=0){
                    param.setId(id);
                    edit(FastJsonTools.toJson(param));
                }else{
                    param.setId(0);
                    add(FastJsonTools.toJson(param));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying picked items is handled; a cancelled picker changes nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == REQUEST_CODE && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // New picks fill the slot a deletion freed, else they are appended. The picker
                    // limit was set to 2 minus the current count, so imgList stays at two or fewer
                    // when the picker respects its limit.
                    insertPosition = Math.min(insertPosition, imgList.size());
                    // For example, with [front, back], deleting the front sets insertPosition to 0
                    // and leaves [back]; picking one image inserts it at 0, giving [new, back].
                    imgList.addAll(insertPosition, images);
                    adapter.notifyDataSetChanged();
                    // fileList holds only the files from the current pick, not every image on
                    // screen: its index i matches imgList position insertPosition + i, where the
                    // upload stores its URL in fileUrlList.
                    fileList.clear();
                    for (ImageItem item:images){
                        File tempFile = new File(item.path);
                        // Each picked image is compressed before upload; the grid still shows the
                        // original path from the picker.
                        File outputFile = CompressHelper.getDefault(PersonAuthActivity.this).compressToFile(tempFile);
                        fileList.add(outputFile);
                    }
                    // Required before every batch, since uploadMutliFiles reads the file at
                    // uploadIndex first.
                    uploadIndex = 0;
                    uploadMutliFiles(fileList, new UploadMutliListener() {
                        @Override
                        public void onUploadMutliSuccess() {
                            Log.d("PersonAuth","全部上传成功");
                            // The progress dialog was opened by uploadMutliFiles and is dismissed
                            // when the uploads end, either way.
                            if (progressDialog.isShowing())progressDialog.dismiss();
                            // Resets the slot so a later pick appends unless another deletion
                            // frees a slot; onActivityResult also clamps it to the list size.
                            insertPosition = 2;
                        }
                        @Override
                        public void onUploadMutliFail(Error e) {
                            // The images from the failed one on have no URL, so they leave the grid.
                            imgList.subList(insertPosition + uploadIndex, insertPosition + fileList.size()).clear();
                            adapter.notifyDataSetChanged();
                            // For example, with insertPosition 0 and two files where the second
                            // fails, uploadIndex is 1, so positions 1 through 1 are cleared and
                            // only the first image stays.
                            insertPosition = 2;
                            if (progressDialog.isShowing())progressDialog.dismiss();
                            mToatUtils.showSingletonToast(e.getMessage());
                        }
                    });
                }
            }
        }
    }

    /**
     * 单文件上传接口  拿到返回的fileurl
     *
     * @param uploadListener
     */
    private void uploadImageMobile(File file, final PersonAuthActivity.UploadListener uploadListener) {
        // The upload helper takes a list, so the single file is wrapped in one.
        List<File> list = new ArrayList<>();
        list.add(file);
        Map<String,String> map = new HashMap<>();
        map.put("userId",MainApp.theApp.userId+"");
        // Sends the file as a multipart upload with the user id as a form field; the upload
        // progress callback is left empty.
        mHttpUtils.uploadFiles("https://www.shop.example/s/api/io/uploadImageMobile", map, new HttpUtils.UploadCallBack() {
            @Override
            public void onProgress(long currentBytes, long contentLength, float progress, long networkSpeed) {

            }

            @Override
            public void onSuccess(String filePaths, String message) {
                // The filePaths string from the server is passed on as the image's stored path.
                uploadListener.onUploadSuccess(filePaths);
            }

            @Override
            public void onFail(String message) {
                // Failures are wrapped in an Error whose message prefixes the server message; the
                // multi-upload handler shows it in a toast.
                uploadListener.onUploadFail(new Error("上传失败" + message));
            }
        }, list);
    }

    //单张图片上传回调
    public interface UploadListener {
        void onUploadSuccess(String url);
        void onUploadFail(Error error);
    }

    /**
     * Opens the progress dialog and starts the chain with the file at uploadIndex. For null or
     * empty input no upload starts and neither listener method runs.
     */
    public void uploadMutliFiles(final List<File> filesUrls, final PersonAuthActivity.UploadMutliListener uploadMutliListener) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        if (filesUrls != null && filesUrls.size() > 0) {
            // Uploads run one at a time: each success stores its URL in fileUrlList, advances the
            // shared counter uploadIndex and schedules the next file one second later. The counter
            // lives on the activity, so the caller must reset it to 0 before starting. With two
            // files the order is: upload index 0, wait 1000 ms, upload index 1, then
            // onUploadMutliSuccess.
            uploadImageMobile(filesUrls.get(uploadIndex), new PersonAuthActivity.UploadListener() {
                @Override
                public void onUploadSuccess(String url) {
                    Log.d("PersonAuth", "第" + (uploadIndex + 1) + "张:" + url + "\t上传成功!");
                    //保存上传成功的url
                    fileUrlList.add(insertPosition + uploadIndex, url);
                    // Advancing before the bounds check makes the next upload, or the success
                    // report, use the following index.
                    uploadIndex++;
                    if (uploadIndex < filesUrls.size()) {
                        // The same listener object is reused for the next file, so every upload in
                        // the batch feeds the same counter and lists.
                        final PersonAuthActivity.UploadListener uploadListener = this;
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        uploadImageMobile(filesUrls.get(uploadIndex), uploadListener);
                                    }
                                }, 1000);
                    } else {
                        // Reached once, after the last file's path has been stored.
                        uploadMutliListener.onUploadMutliSuccess();
                    }
                }

                @Override
                public void onUploadFail(Error error) {
                    // This failure report names the file at the current uploadIndex. No further
                    // files are uploaded after a failure.
                    Log.d("PersonAuth", "第" + (uploadIndex + 1) + "张上传失败!" + filesUrls.get(uploadIndex));
                    // Reports only the first failure, because the chain stops here.
                    uploadMutliListener.onUploadMutliFail(error);
                }
            });
        }
    }

    /**
     * Exactly one of these runs per started batch: success after the last file, or failure at the
     * first file that fails.
     */
    public interface UploadMutliListener {
        void onUploadMutliSuccess();

        void onUploadMutliFail(Error error);
    }

    /**
     * 提交实名认证
     * @param json
     */
    public void add(String json) {
        // Posts the JSON body with the stored login token as a query parameter; the loading dialog
        // opens through showLoadingDialog.
        mHttpUtils.doJSONPost("https://www.shop.example/s/api/certification/addIdentityCertification?token="+MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), json,null, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String successMsg) {
                mToatUtils.showSingletonToast(successMsg);
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // A new certification closes the screen right after success; only an edit goes on
                // to the task check.
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mToatUtils.showSingletonToast(errorMsg);
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * 修改实名认证
     * @param json
     */
    public void edit(String json) {
        // Same request shape as add but to the edit endpoint, with the loaded record id in the
        // body.
        mHttpUtils.doJSONPost("https://www.shop.example/s/api/certification/editIdentityCertification?token="+MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), json,null, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String successMsg) {
                mToatUtils.showSingletonToast(successMsg);
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // After a successful edit, the server is asked whether the personal identification
                // task is now complete.
                check("base_personal_identification");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mToatUtils.showSingletonToast(errorMsg);
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * 获取实名信息
     */
    private void getAuthData(){
        Map<String,String> map = new HashMap<>();
        map.put("userId",MainApp.theApp.userId+"");
        // The record is looked up by user id. If parsing yields null, the form keeps its empty
        // state.
        mHttpUtils.doGet("https://www.shop.example/s/api/certification/getIdentityCertification", map, CacheMode.DEFAULT,false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在获取...");
                progressDialog.show();
            }
            @Override
            public void onSuccess(String result, String successMsg) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                identityCertification = FastJsonTools.getJson(result, IdentityCertification.class);
                if (identityCertification != null){
                    // The button stays hidden until the status check below makes it visible or
                    // removes it.
                    bt_sure.setVisibility(View.INVISIBLE);
                    id = identityCertification.getId();
                    et_name.setText(identityCertification.getTrueName());
                    et_cert_num.setText(identityCertification.getIdentityNumber());
                    // Both lists are rebuilt together so each loaded photo has its stored path at
                    // the same index.
                    imgList.clear();
                    fileUrlList.clear();
                    if(!TextUtils.isEmpty(identityCertification.getIdentityFront())){
                        ImageItem imageItem = new ImageItem();
                        // The grid shows the image through the host prefix, while fileUrlList
                        // keeps the bare stored name, which is what a resubmission sends.
                        imageItem.path = "https://www.shop.example/shop-image/"+identityCertification.getIdentityFront();
                        imgList.add(imageItem);
                        fileUrlList.add(identityCertification.getIdentityFront());
                    }
                    if(!TextUtils.isEmpty(identityCertification.getIdentityBack())){
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = "https://www.shop.example/shop-image/"+identityCertification.getIdentityBack();
                        imgList.add(imageItem);
                        fileUrlList.add(identityCertification.getIdentityBack());
                    }
                    adapter.notifyDataSetChanged();
                    // Only a refused record shows its reason; other statuses leave this text as
                    // the layout defines it.
                    if ("ic_refuse".equals(identityCertification.getStatus())){
                        tv_refuse_reason.setText("拒绝原因"+identityCertification.getRefuseReason());
                    }
                    // Passed or pending records are read-only: the submit button is removed and
                    // delete icons are hidden. Any other status allows changes and resubmission.
                    if ("ic_pass".equals(identityCertification.getStatus())||"ic_verify".equals(identityCertification.getStatus())){
                        bt_sure.setVisibility(View.GONE);
                        adapter.setShow(false);
                    }else {
                        bt_sure.setVisibility(View.VISIBLE);
                        adapter.setShow(true);
                    }
                }
            }
            @Override
            public void onFail(int errorCode, String errorMsg) {
                mToatUtils.showSingletonToast(errorMsg);
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the user id and task code. The answer decides between showing the reward dialog and
     * closing the screen.
     */
    private void check(String code){
        Map<String, String> map = new HashMap<>();
        map.put("userId",MainApp.theApp.userId+"");
        map.put("code",code);
        mHttpUtils.doGet("https://www.shop.example/s/api/task/check", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                CheckTaskInfo taskInfo = FastJsonTools.getJson(result, CheckTaskInfo.class);
                // A parsed task info means a task was completed and is shown in the dialog; no
                // parsed info simply closes the screen.
                if (taskInfo != null){
                    checkTaskDialog(taskInfo);
                }else{
                    finish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The edit is saved; without the task answer the screen closes as with none.
                finish();
            }
        });
    }

    /**
     * 任务完成后弹窗
     */
    private void checkTaskDialog(CheckTaskInfo taskInfo){
        // The dialog view is inflated fresh for each call, and the text fields are replaced by
        // this task's views.
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout,null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure = taskView.findViewById(R.id.tv_sure);
        // Type 1 is worded as a basic task; every other type is worded as a daily task.
        if (taskInfo.getType() == 1){
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        }else{
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(taskInfo.getTitle());
        StringBuilder sb = new StringBuilder();
        // Reward text joins only the positive parts. For example, coupon 5 and integral 10 give
        // "5代金券+10互联值", and coupon 5 alone gives "5代金券".
        if (taskInfo.getCoupon()>0){
            sb.append(taskInfo.getCoupon());
            sb.append("代金券");
            // The plus sign is added only when an integral part will follow, so a coupon alone
            // ends without a trailing plus.
            sb.append(taskInfo.getIntegral()>0 ? "+" : "");
        }
        if(taskInfo.getIntegral()>0){
            sb.append(taskInfo.getIntegral());
            sb.append("互联值");
        }
        // With neither coupon nor integral positive, the reward text is empty. Integral 10 alone
        // gives "10互联值".
        tv_task_get.setText(sb.toString());
        // Opens the task list with CLEAR_TOP, which removes activities above an existing task
        // screen in the back stack, then closes this screen.
        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
                Intent intent = new Intent(PersonAuthActivity.this, MyTaskActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                PersonAuthActivity.this.finish();
            }
        });
        // Confirming only dismisses the dialog and closes this screen.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
                PersonAuthActivity.this.finish();
            }
        });
        // The field is assigned before any click can happen, so both listeners above can dismiss
        // it through the field.
        taskDialog = MaterialDialogUtils.showCustomDialog(this,"温馨提示",taskView);
        // Touching outside does not close the dialog, so it closes through its own buttons.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();
    }
}
