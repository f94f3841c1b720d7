/*
 * Shows the signed-in user's profile (avatar, name, email, phone) fetched once by getUser_2, and
 * lets the user change the avatar, open the nickname editor, view the privacy page or log out. An
 * avatar change runs as a chain: the picker result is compressed, uploadImageMobile sends the
 * file, and its success callback passes the returned data to updateAvatar, which saves it as the
 * avatar and redraws the image. The activity stays registered with EventBus from onCreate to
 * onDestroy, so the REFRESH_NICK and REFRESH_PHONE events posted by other screens update the
 * labels here. The user field holds the profile fetched at start and is set only by getUser_2.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.utils.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.compresshelper.CompressHelper;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyInfoActivity extends BaseActivity {
    private ImageView iv_photo;
    private RelativeLayout rl_photo,rl_name,rl_xieyi;
    private TextView tv_name, tv_email, tv_phone;
    private Button bt_outlogin;
    private ImagePicker imagePicker;
    /**
     * Holds the compressed copy of the most recently picked image.
     */
    File filePhoto;

    /**
     * The picker and the nickname editor share this request code; onActivityResult tells them
     * apart by resultCode instead.
     */
    private static final int REQUEST_CODE = 1024;
    private UserBean user;
    /**
     * REFRESH_NICK updates the name label and REFRESH_PHONE the phone label. It runs on the main
     * thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> eventMessage){
        if(eventMessage.getType()==AppConfig.REFRESH_NICK){
            tv_name.setText(eventMessage.getData());
        }else if(eventMessage.getType()==AppConfig.REFRESH_PHONE){
            tv_phone.setText(eventMessage.getData());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy limit event delivery to the activity's
        // lifetime. With MAIN thread mode, events also reach it while it is paused behind the
        // editor.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.ac_info_layout;
    }
    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("个人信息");
        iv_photo = findView(R.id.iv_photo);
        rl_photo = findView(R.id.rl_photo);
        rl_name=findView(R.id.rl_name);
        tv_name = findView(R.id.tv_name);
        tv_email = findView(R.id.tv_email);
        tv_phone = findView(R.id.tv_phone);
        bt_outlogin = findView(R.id.bt_outlogin);
        rl_xieyi=findView(R.id.rl_xieyi);

        // These settings must be in place before rl_photo launches ImageGridActivity. Single mode,
        // a limit of 1 and cropping give one image cropped through an 800x800 frame and saved at
        // 400x400.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);//保存文件的高度。单位像素
    }
    @Override
    protected void initListener() {
        rl_photo.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        bt_outlogin.setOnClickListener(this);
        rl_xieyi.setOnClickListener(this);
    }
    @Override
    protected void initData() {
        getUser_2();
    }
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_xieyi:
                Intent mIntent=new Intent(this,WebViewActivity.class);
                mIntent.putExtra("from",1);
                mIntent.putExtra("url","https://www.maker-portal.example/web/#/privacy");
                startActivity(mIntent);
                break;
            case R.id.rl_photo:
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_name:
                Intent mIntent2=new Intent(this,ModifyActivity.class);
                Bundle mBundle=new Bundle();
                // user is null until getUser_2 succeeds; tapped before that, or after it failed,
                // the edit screen opens empty.
                mBundle.putString("value",user==null?null:user.getNickName());
                mBundle.putInt("type",1);
                mIntent2.putExtras(mBundle);
                // The new name comes back through the REFRESH_NICK event, not this result;
                // onActivityResult ignores the editor's result because it is not
                // RESULT_CODE_ITEMS.
                startActivityForResult(mIntent2,REQUEST_CODE);
                break;
            case R.id.bt_outlogin:
                // The stored login is cleared and the tracked activities are finished before
                // LoginActivity is started, so the new login screen is not among those closed.
                MainApp.theApp.mSharedPreferencesUtil.exitLogin();
                ActivityManager.getActivityManager().finishAllActivity();
                Intent toLogin = new Intent(this, LoginActivity.class);
                toLogin.putExtra("exitflag", true);
                toLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toLogin);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onErrorPageClick() {

    }
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the picker passes this check; cancels and the editor's result fall
        // through.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // Only the first item is used, which is the only one given the select limit of
                    // 1.
                    File file = new File(images.get(0).path);
                    CompressHelper compressHelper = CompressHelper.getDefault(this);
                    // compressToFile returns the file directly, so compression finishes on this
                    // thread before the upload starts.
                    filePhoto = compressHelper.compressToFile(file);
                    uploadImageMobile(filePhoto);
                }

            }
        }
    }
    /**
     * If this fails, the dialog closes without a message, the labels stay blank and user stays
     * null.
     */
    private void getUser_2(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.maker-portal.example/s/api/user/getUser", paramsMap, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }
            @Override
            public void onSuccess(String data, String msg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // A null parse result leaves the labels untouched.
                user=FastJsonTools.getJson(data,UserBean.class);
                if(user!=null){
                    ImageLoader.setCircleImageView(ModifyInfoActivity.this, "https://www.maker-portal.example/imade-image/" + user.getAvatar(), iv_photo, R.mipmap.pdefault);
                    // An empty nickname falls back to the user name; for example, nickname "" and
                    // userName "abc" shows "abc".
                    tv_name.setText(TextUtils.isEmpty(user.getNickName())?user.getUserName():user.getNickName());
                    tv_email.setText(user.getEmail());
                    tv_phone.setText(user.getPhone());
                }
            }
            @Override
            public void onFail(int errorNo, String strMsg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The second step of the avatar chain. Its showLoadingDialog is empty because the "正在上传..."
     * dialog opened in uploadImageMobile is still showing, and both callbacks here close it.
     */
    private void updateAvatar(final String avatar){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", MainApp.theApp.userId + "");
        paramsMap.put("avatar", avatar);
        mHttpUtils.doPost("https://www.maker-portal.example/s/api/user/updateAvatar", paramsMap, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }
            @Override
            public void onSuccess(String data, String msg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The image is reloaded from the avatar value that was sent, not from the
                // response, and the user field keeps the old avatar.
                ImageLoader.setCircleImageView(ModifyInfoActivity.this, "https://www.maker-portal.example/imade-image/" + avatar, iv_photo, R.mipmap.pdefault);
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                // On failure the dialog closes with no message and the old avatar stays on screen.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }
    private void uploadImageMobile(File file){
        // The dialog is opened directly because UploadCallBack has no loading hook; it stays open
        // through updateAvatar, which closes it.
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        List<File> files=new ArrayList<>();
        files.add(file);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.uploadFiles("https://www.maker-portal.example/s/api/io/uploadImageMobile", paramsMap, new HttpUtils.UploadCallBack() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, float progress, long networkSpeed) {

            }

            @Override
            public void onSuccess(String data, String msg) {
                // The upload's returned data is used as the avatar path; the dialog is left open
                // for updateAvatar to close.
                updateAvatar(data);
            }

            // On upload failure the "正在上传..." dialog is closed and the error shown;
            // updateAvatar is not called.
            @Override
            public void onFail(String errorMsg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                mToatUtils.showSingletonToast(errorMsg);
            }
        }, files);
    }
}
