/*
 * Shows one industry news item that arrives as a serialized bean, and lets the reviewer approve or
 * reject it. getBundleExtras reads the bean. initViews fills in the avatar, title, body,
 * publisher, relative time and a grid of attachment images; tapping an image opens a full-screen
 * viewer. initListener connects the two review buttons to processClick, which calls check. check
 * posts the item id with the chosen state and closes the page once the request succeeds.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.ImgAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.IndustryNewsBean;
import com.peldevo.interconnectedmanufacturing.params.AttachmentJson;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/*
* 资讯详情
* */

public class NewsDetailActivity extends BaseActivity {

	private ImageView iv_photo;
	private TextView tv_newtitle;
	private TextView tv_content;

	private TextView tv_time;
	private TextView tv_del, tv_name;
	private GridViewForScrollView gv_img;
	private Button bt_agree, bt_notagree;
	private IndustryNewsBean industryNewsBean;

	@Override
	protected void getBundleExtras(Bundle bundle) {
		// The bean is read from the activity's own intent under "newbean", not from the bundle
		// parameter; if it is missing, initViews leaves every text and image view unfilled.
		industryNewsBean = (IndustryNewsBean) getIntent().getSerializableExtra("newbean");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_news_detail_layout;
	}

	@Override
	protected void onErrorPageClick() {
	}

	@Override
	protected void initViews() {
		initTopBar();
		tv_title.setText("资讯详情");
		iv_photo = findView(R.id.iv_photo);
		tv_newtitle = findView(R.id.tv_newtitle);
		tv_content = findView(R.id.tv_content);
		tv_time = findView(R.id.tv_time);
		tv_del = findView(R.id.tv_del);
		tv_name = findView(R.id.tv_name);
		gv_img = findView(R.id.gv_img);
		bt_agree = findView(R.id.bt_agree);
		bt_notagree = findView(R.id.bt_notagree);
		// INVISIBLE rather than GONE, so the hidden delete control still takes up its space in the
		// layout.
		tv_del.setVisibility(View.INVISIBLE);
		if (industryNewsBean != null) {
			ImageLoader.setImageViewByUrl(this, "https://www.manufacture.example/image/" + industryNewsBean.getCreateUserAvatar(), iv_photo);
			tv_newtitle.setText(industryNewsBean.getTitle());
			tv_content.setText(industryNewsBean.getContent());
			tv_name.setText("发布人：" + industryNewsBean.getCreateUserName());
			// The epoch value in createTime is first formatted as "yyyy-MM-dd HH:mm:ss" text, then
			// turned into friendly relative wording.
			tv_time.setText(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(industryNewsBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
			// Declared final so the click listener can capture it; the adapter and the viewer
			// share this same list, so grid positions line up with list indexes.
			final ArrayList<String> imgList = new ArrayList<>();
			if (industryNewsBean.getAttachmentList() != null) {
				imgList.clear();
				for (AttachmentJson attachmentJson : industryNewsBean.getAttachmentList()) {
					// Each attachment path is appended to the fixed image base address in
					// attachment order, so grid position i shows the i-th URL.
					imgList.add("https://www.manufacture.example/image/" + attachmentJson.getAttachmentUrl());
				}
			}
			ImgAdapter imgAdapter = new ImgAdapter(this, R.layout.list_item_img, imgList);
			gv_img.setAdapter(imgAdapter);
			gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(NewsDetailActivity.this, ShowImgActivity.class);
					// The position plus the whole list let the viewer open on the tapped image;
					// tapping the third thumbnail sends position 2.
					intent.putExtra("position", position);
					intent.putStringArrayListExtra("imgs", imgList);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void initListener() {
		bt_agree.setOnClickListener(this);
		bt_notagree.setOnClickListener(this);
		tv_del.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				finish();
				break;
			case R.id.bt_agree:
				check(2);
				break;
			case R.id.bt_notagree:
				check(3);
				break;
		}
	}

	/*
	* 2为通过
	* 3为不通过
	* */
	private void check(final int state) {
		HashMap<String, String> httpParams = new HashMap<>();
		// Both values go out as strings by concatenating with an empty string; this line needs
		// industryNewsBean to be non-null.
		httpParams.put("id", "" + industryNewsBean.getId());
		httpParams.put("state", "" + state);
		// The callback shows the progress dialog while the post runs; each outcome closes the
		// dialog only if it is still showing, then displays the server's message.
		mHttpUtils.doPost("https://www.manufacture.example/s/api/industryNews/examine", httpParams, CacheMode.DEFAULT, true, new HttpCallBack() {
			@Override
			public void showLoadingDialog() {
				progressDialog.setTitleText("正在提交..");
				progressDialog.show();
			}

			@Override
			public void onFail(int errorCode, String msg) {
				mToatUtils.showSingletonToast(msg);
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String result, String msg) {
				mToatUtils.showSingletonToast(msg);
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				// state is captured from the button that was pressed, so 2 adds an approval toast
				// and 3 a rejection toast; on success the page closes either way.
				if (state == 2) {
					T.show("审核通过");
				} else if (state == 3) {
					T.show("审核不通过");
				}
				finish();
			}
		});
	}

	@Override
	protected void initData() {
	}

}
