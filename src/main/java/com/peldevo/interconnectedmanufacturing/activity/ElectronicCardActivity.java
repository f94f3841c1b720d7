/*
 * Shows a business card for the user id passed in the launching intent, fetched from the server
 * every time the screen resumes and bound into the card's text views, avatar and QR code image.
 * The edit entry is visible only when that id equals the signed-in app user, and it opens the edit
 * screen; changes made there appear on return because onResume reloads. The save entry first asks
 * for storage permission, then renders the card layout into a bitmap and trims its border. It then
 * offers a bottom dialog that either writes the image to the gallery or hands it to a WeChat
 * share.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.CardInfoBean;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ElectronicCardActivity extends BaseActivity {
    private int userId;
    private LinearLayout ll_edit, ll_save, ll_card;
    private ImageView iv_photo, iv_code;
    private TextView tv_name, tv_position, tv_company, tv_phone, tv_email, tv_address;

    /**
     * Last parsed card; each successful load replaces it, and a load whose result cannot be parsed
     * leaves it as it was.
     */
    private CardInfoBean cardInfoBean;
    /**
     * The dialog and its three buttons are rebuilt on every save tap, so these fields hold only
     * the most recently shown dialog.
     */
    private View saveOrShareView;
    private AlertDialog saveOrShareDialog;
    private TextView tv_save, tv_share,tv_cancel;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extras bundle is not read; the id comes straight from the intent and falls back to 0
        // when the caller omits it.
        userId = getIntent().getIntExtra("userId", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_electronic_card_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("电子名片");

        ll_edit = findView(R.id.ll_edit);
        ll_save = findView(R.id.ll_save);
        iv_photo = findView(R.id.iv_photo);
        iv_code = findView(R.id.iv_code);
        tv_name = findView(R.id.tv_name);
        tv_position = findView(R.id.tv_position);
        tv_company = findView(R.id.tv_company);
        tv_phone = findView(R.id.tv_phone);
        tv_email = findView(R.id.tv_email);
        tv_address = findView(R.id.tv_address);
        ll_card = findView(R.id.ll_card);
        // Only the owner may edit: viewing id 42 while signed in as 42 shows the edit entry, and
        // any other id hides it.
        if (userId == MainApp.theApp.userId) {
            ll_edit.setVisibility(View.VISIBLE);
        } else {
            ll_edit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        ll_edit.setOnClickListener(this);
        ll_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once in initData means edits saved in EditCardActivity show as
        // soon as the user returns.
        getData();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit:
                Intent intent = new Intent(this, EditCardActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_save:
                //保存到相册
                RxPermissions.getInstance(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    // A refused permission does nothing at all; capture and the dialog run only
                    // after a grant.
                    if (granted) {
                        Bitmap bitmapCap = null;
                        // A view not yet laid out has zero width or height, so createBitmap
                        // throws; the catch-all leaves bitmapCap null and the toast below reports
                        // the failure instead of crashing.
                        try {
                            bitmapCap = captureView(ll_card);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (bitmapCap == null) {
                            T.show("名片截图失败");
                            return;
                        }
                        // The capture is trimmed by the x10 margin on every side before it is
                        // offered for saving or sharing.
                        Bitmap bitmap = zoomImage(bitmapCap, 720, 1280);
                        showSaveOrShare(bitmap);
                    }
                });
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));

        // showLoadingDialog puts up the progress dialog, and both outcomes dismiss it only if it
        // is still showing.
        mHttpUtils.doGet("https://www.service.example/s/api/user/businessCardInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A result FastJson cannot map gives null, and then every view keeps its previous
                // content.
                cardInfoBean = FastJsonTools.getJson(result, CardInfoBean.class);
                if (cardInfoBean != null) {
                    ImageLoader.setCircleImageView(ElectronicCardActivity.this, "https://www.service.example/imade-image/" + cardInfoBean.getAvatar(), iv_photo, R.mipmap.pdefault);
                    tv_name.setText(cardInfoBean.getUserName());
                    tv_position.setText(cardInfoBean.getJob());
                    tv_company.setText(cardInfoBean.getCompanyName());
                    tv_phone.setText(cardInfoBean.getPhone());
                    tv_email.setText(cardInfoBean.getEmail());
                    // The address is province, city, town and street joined in that order with no
                    // separator between them.
                    tv_address.setText(cardInfoBean.getCompanyProvince()
                            + cardInfoBean.getCompanyCity() + cardInfoBean.getCompanyTown() + cardInfoBean.getCompanyAddress());
                    // The QR code arrives inline as an encoded string rather than a URL; a failed
                    // decode returns null, which clears iv_code.
                    Bitmap qrcodeBitmap = stringToBitmap(cardInfoBean.getMpCodeImg());
                    iv_code.setImageBitmap(qrcodeBitmap);
                }
            }

            @Override
            public void onFail(int error_no, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Takes the second comma-separated segment of a string such as prefix,payload and
     * Base64-decodes it. A string with no comma, a null string or invalid Base64 lands in the
     * catch and yields null, and bytes that decode but are not an image make decodeByteArray
     * return null.
     */
    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按 x10 边距裁掉图片四周
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth,
                            double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // The crop starts x10 pixels in from the top-left and removes x10 from each side, so with
        // x10 resolving to 10 px a 700 by 1000 capture becomes 680 by 980. The source must be
        // wider and taller than twice the margin, otherwise createBitmap throws. The identity
        // matrix means the pixels are copied without scaling.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, (int) getResources().getDimension(R.dimen.x10),
                (int) getResources().getDimension(R.dimen.x10)
                , (int) width - (int) getResources().getDimension(R.dimen.x10) * 2, (int) height - (int) getResources().getDimension(R.dimen.x10) * 2, matrix, true);
        return bitmap;
    }

    /***
     * 截图
     * 把指定View的内容绘制到一张Bitmap上
     */
    public Bitmap captureView(View v) throws Throwable {
        // ARGB_8888 uses four bytes per pixel, so a 700 by 1000 card needs 2,800,000 bytes in
        // memory.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到相册
     *
     * @param bitmap
     * @param bitName
     */
    public void saveBitmap(Bitmap bitmap, String bitName) {
        String fileName = "";
        // Build.BRAND is compared case-sensitively, so only the two exact brand strings listed
        // choose DCIM/Camera; every other brand writes straight into DCIM.
        if (Build.BRAND.equals("xiaomi")) { // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bitName;
        } else if (Build.BRAND.equals("Huawei")) {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bitName;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + bitName;
        }
        File f = new File(fileName);
        // Removing an existing file lets a repeated save under the same name replace the earlier
        // card image.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // The stream is closed either way; the image is inserted into the gallery only when
            // compression succeeds.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // insertImage adds a MediaStore entry built from the written file, separate from
                // the file itself.
                MediaStore.Images.Media.insertImage(this.getContentResolver(), f.getAbsolutePath(), bitName, null);
            } else {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This scan broadcast sits after the try, so it is sent even when opening or writing the
        // file failed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName));
        sendBroadcast(intent);
    }

    /**
     * 在微信中分享一张图片
     */
    public void showShareOneImg(Bitmap bitmapCap) {
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Fixing the platform sends the share to WeChat, and the bitmap goes as in-memory image
        // data rather than a file path.
        oks.setPlatform(Wechat.NAME);
        oks.setImageData(bitmapCap);
//启动分享GUI
        oks.show(ElectronicCardActivity.this);
    }

    private void showSaveOrShare(final Bitmap bitmapCap) {
        // A fresh view and dialog are built on each call, so the listeners below close over this
        // call's bitmap.
        saveOrShareView = LayoutInflater.from(this).inflate(R.layout.dialog_save_share_layout, null);
        tv_save = saveOrShareView.findViewById(R.id.tv_save);
        tv_share = saveOrShareView.findViewById(R.id.tv_share);
        tv_cancel = saveOrShareView.findViewById(R.id.tv_cancel);

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBitmap(bitmapCap, "我的名片.jpg");
                T.show("已保存到相册");
                // The listeners read saveOrShareDialog at click time, and by then the dialog
                // created below has been assigned to it.
                saveOrShareDialog.dismiss();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareOneImg(bitmapCap);
                saveOrShareDialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOrShareDialog.dismiss();
            }
        });

        saveOrShareDialog = new AlertDialog.Builder(this, R.style.dialog).setView(saveOrShareView).create();
        // The window is adjusted after show(): it is pinned to the bottom edge, its decor padding
        // is removed and its width is set to the screen width kept on MainApp, so it spans edge to
        // edge.
        saveOrShareDialog.show();
        Window window = saveOrShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为屏幕宽度
        lp.width = MainApp.theApp.width;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);
    }

}
