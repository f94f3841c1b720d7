/*
 * Lets the user compose a news post for a group, with a title, a body and up to nine images, and
 * publishes it as JSON. Images picked through ImagePicker are appended to imgList and fileList.
 * uploadMutliFiles uploads them one at a time and appends each returned url to fileUrlList. The
 * three lists are kept index-aligned, so image i, its file and its url share position i.
 * uploadIndex is the shared cursor into fileList for the upload chain. On submit, only the urls in
 * fileUrlList become attachments, and the group id comes from the launching intent's easeGroupId
 * extra.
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

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.params.AttachmentJson;
import com.peldevo.interconnectedmanufacturing.params.CreateNewParam;
import com.peldevo.interconnectedmanufacturing.utils.GlideImageLoader;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateNewActivity extends BaseActivity
{
    private EditText et_title, et_content;
    private Button bt_sure;
    private GridViewForScrollView gv_pic;
    private ImagePicker imagePicker;
    /**
     * Images shown in the grid, in pick order. Its size decides where the add tile sits and how
     * many more images the picker allows.
     */
    final ArrayList<ImageItem> imgList = new ArrayList<>();
    private ImgGridAdapter adapter;
    /**
     * Matched in onActivityResult so that only results from the image grid launched here are
     * accepted.
     */
    private static final int REQUEST_CODE = 1024;
    private String easeGroupId;


    @Override
    protected void getBundleExtras(Bundle extras)
    {
        // Read from getIntent() rather than from extras. The value goes into the param unchanged,
        // null included.
        easeGroupId=getIntent().getStringExtra("easeGroupId");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ac_create_new_layout;
    }

    @Override
    protected void initViews()
    {
        initTopBar();
        tv_title.setText("发布资讯");
        tv_right.setText("我的资讯");
        et_title=findView(R.id.et_title);
        et_content=findView(R.id.et_content);
        gv_pic=findView(R.id.gv_pic);
        bt_sure=findView(R.id.bt_sure);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setMultiMode(true);
        // Caps one pick at nine. The grid click lowers this to the free slots before each launch.
        imagePicker.setSelectLimit(9);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);
        adapter=new ImgGridAdapter(this);
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the trailing add tile opens the picker. Example: with 4 images the tile is
                // position 4 and the limit becomes 5, so the total stays within nine.
                if(position==imgList.size()){
                    imagePicker.setSelectLimit(9-imgList.size());
                    Intent intent = new Intent(CreateNewActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent,REQUEST_CODE);
                }
            }
        });
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void onErrorPageClick()
    {

    }

    @Override
    protected void processClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_sure:
                CreateNewParam param=new CreateNewParam();
                String name=et_title.getText().toString();
                // The title is the only required field; the content may be empty.
                if(TextUtils.isEmpty(name)){
                    T.show("请输入标题（1-20字）");
                    return;
                }
                String content=et_content.getText().toString();
                param.setTitle(name);
                param.setContent(content);
                param.setEaseGroupId(easeGroupId);
                param.setCreatorId(""+MainApp.theApp.userId);
                ArrayList<AttachmentJson> aList=new ArrayList<>();
                // Attachments come only from uploaded urls, in upload order, so images whose
                // upload has not finished are left out.
                for (String url:fileUrlList
                     ) {
                    AttachmentJson attachmentJson=new AttachmentJson();
                    attachmentJson.setAttachmentUrl(url);
                    aList.add(attachmentJson);
                }
                param.setAttachmentJson(aList);
                publishNews(FastJsonTools.toJson(param));
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                Intent intent=new Intent(this,MyGroupNewsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code first. The request code is checked inside, so other requests
        // that return the same code are ignored.
        switch (resultCode) {
            case ImagePicker.RESULT_CODE_ITEMS:
                if (requestCode == REQUEST_CODE && data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images != null && images.size() > 0) {
                        imgList.addAll(images);
                        adapter.notifyDataSetChanged();
                        // only the newly picked files still need uploading
                        int start=fileList.size();
                        for (ImageItem item:images
                             ) {
                            fileList.add(new File(item.path));
                        }
                        // Starting the cursor at the old size makes the chain skip files that are
                        // already uploaded. Example: 3 uploaded and 2 picked gives fileList a size
                        // of 5, and uploads run for indexes 3 and 4.
                        uploadIndex=start;
                        // The field fileList is passed here, so the chain reads the same list that
                        // the grid's delete button edits.
                        uploadMutliFiles(fileList, new UploadMutliListener()
                        {
                            @Override
                            public void onUploadMutliSuccess()
                            {
                                Log.d("UploadDebug","全部上传成功");
                                if (progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onUploadMutliFail(Error error)
                            {
                                if (progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                                // the images not uploaded leave the grid, so it shows what is published
                                mToatUtils.showSingletonToast(error.getMessage());
                                // Trims both lists back to the uploaded count. Example: with 3
                                // urls stored and 5 images shown, indexes 3 and 4 leave imgList
                                // and fileList, and all three lists end at length 3.
                                imgList.subList(fileUrlList.size(), imgList.size()).clear();
                                fileList.subList(fileUrlList.size(), fileList.size()).clear();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
        }

    }

    /**
     * Shows one cell per image plus an add tile. The add tile is left out once nine images fill
     * the grid.
     */
    public class ImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // Example: 4 images give 5 cells (the last is the add tile); 9 images give 9 cells and
            // no tile.
            if(imgList.size()==9){
                return 9;
            }
            return (imgList.size() + 1);
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.gv_item_img,parent, false);
                h = new ViewHolder();
                h.image = convertView.findViewById(R.id.iv);
                h.iv_del=convertView.findViewById(R.id.iv_del);
                convertView.setTag(h);
            }
            else
            {
                h = (ViewHolder) convertView.getTag();
            }

            // Sizes each cell as a square a third of the screen width after three x20 gaps are
            // subtracted. The cast requires the image's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) h.image.getLayoutParams();
            final float delBgW=getResources().getDimension(R.dimen.x20);
            layoutParams.width = (int) (MainApp.theApp.width-3*delBgW)/3;
            layoutParams.height = layoutParams.width;
            h.image.setLayoutParams(layoutParams);
            // Scale type, image and delete icon are set on every bind, because a recycled cell may
            // switch between an image and the add tile.
            if (position == imgList.size()){
                h.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setImageViewById(CreateNewActivity.this,R.mipmap.details_success_add,h.image);
                h.iv_del.setVisibility(View.GONE);
            } else {
                h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.setImageViewByUrl(CreateNewActivity.this,imgList.get(position).path,h.image);
                h.iv_del.setVisibility(View.VISIBLE);
            }
            h.iv_del.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // images still uploading have no url yet; a removal now would shift the upload
                    if(fileUrlList.size()<imgList.size()){
                        mToatUtils.showSingletonToast("图片正在上传，请稍候");
                        return;
                    }
                    // Removes the same index from all three lists so they stay aligned; each size
                    // check skips a list too short to hold that index.
                    if(imgList.size()>position){
                        imgList.remove(position);
                    }
                    if(fileList.size()>position){
                        fileList.remove(position);
                    }
                    if(fileUrlList.size()>position){
                        fileUrlList.remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public  class ViewHolder {
            public ImageView image;
            public ImageView iv_del;
        }
    }

    /**
     * Uploads one file with the user id as a form field and passes the response body straight on
     * as that file's url. Progress updates are ignored.
     */
    private void uploadImageMobile(File filePath, final UploadListener uploadListener)
    {
        List<File> list=new ArrayList<>();
        list.add(filePath);
        Map<String,String> map=new HashMap<>();
        map.put("userId",""+MainApp.theApp.userId);
        mHttpUtils.uploadFiles("https://www.service.example/s/api/io/uploadImageMobile", map, new HttpUtils.UploadCallBack()
        {
            @Override
            public void onSuccess(String json, String msg)
            {
                uploadListener.onUploadSuccess(json);
            }

            @Override
            public void onFail(String error)
            {
                uploadListener.onUploadFail(new Error("上传失败"+error));

            }

            @Override
            public void onProgress(long totalSize, long currentSize, float progress, long networkSpeed)
            {

            }
        },list);
    }

    //上传多张图片
    int uploadIndex = 0;
    private ArrayList<File> fileList=new ArrayList<>();
    private ArrayList<String> fileUrlList=new ArrayList<>();

    /**
     * Uploads fileList from uploadIndex to the end, one file at a time. Each success stores the
     * url, advances the cursor and schedules the next upload one second later; after the last file
     * it reports overall success. A failure stops the chain at the current index. Callers set
     * uploadIndex first, and the parameter shadows the field of the same name.
     */
    public void uploadMutliFiles(final List<File> fileList, final UploadMutliListener uploadMutliListener)
    {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        if (fileList != null)
        {
            if (fileList.size() > 0)
            {
                final UploadListener uploadListener = new UploadListener()
                {
                    @Override
                    public void onUploadSuccess(String url)
                    {
                        Log.d("UploadDebug","第" + (uploadIndex + 1) + "张:" + url + "\t上传成功!");
                        fileUrlList.add(url);
                        uploadIndex++;
                        // The cursor has already advanced, so this tests whether any file remains
                        // after the one just stored.
                        if (uploadIndex < fileList.size())
                        {
                            // Reuses this same listener so the next upload continues the chain
                            // with shared state.
                            final UploadListener uploadListener1 = this;
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    uploadImageMobile(fileList.get(uploadIndex), uploadListener1);
                                }
                            }, 1000);
                        }
                        else
                        {
                            uploadMutliListener.onUploadMutliSuccess();
                        }
                    }

                    @Override
                    public void onUploadFail(Error error)
                    {
                        // uploadIndex still points at the failed file, because only a success
                        // advances it.
                        Log.d("UploadDebug","第" + (uploadIndex + 1) + "张上传失败!" + fileList.get(uploadIndex));
                        uploadMutliListener.onUploadMutliFail(error);
                    }
                };
                uploadImageMobile(fileList.get(uploadIndex), uploadListener);
            }
        }
    }

    /**
     * Outcome of a single-file upload, carrying the url on success.
     */
    public interface UploadListener
    {
        void onUploadSuccess(String url);

        void onUploadFail(Error error);
    }

    /**
     * Outcome of a whole upload chain, reported once at its end or at its first failure.
     */
    public interface UploadMutliListener
    {
        void onUploadMutliSuccess();

        void onUploadMutliFail(Error error);
    }

    /**
     * Posts the news JSON with the stored token. On success it shows the server message and a
     * pending-review notice, then closes the screen. On failure it shows the server message and
     * keeps the form open.
     */
    public void publishNews(String params)
    {
        mHttpUtils.doJSONPost("https://www.service.example/s/api/industryNews/add?token="
                + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), params, null, CacheMode.DEFAULT, true, new HttpCallBack()
        {

            @Override
            public void onSuccess(String data, String msg)
            {
            	mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                T.show("发布成功，等待审核");
                finish();
            }

            @Override
            public void showLoadingDialog()
            {
            	progressDialog.setTitleText("正在发布...");
            	progressDialog.show();
            }

            @Override
            public void onFail(int code, String msg)
            {
            	mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        });
    }


}
