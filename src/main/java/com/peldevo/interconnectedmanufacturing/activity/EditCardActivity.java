/*
 * Lets the user view and edit their business card: job, email, company region and detailed
 * address. getData loads the card, fills the labels, and copies the values into editCardParams
 * with a JSON snapshot in savedCard. Each edit writes one field into editCardParams and sends the
 * whole object through updateCard. Success refreshes the matching label and the snapshot; failure
 * rebuilds editCardParams from the snapshot. The region picker reads province data that
 * AddressPickTask loads from assets in the background at start-up.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.CardInfoBean;
import com.peldevo.interconnectedmanufacturing.params.EditCardParams;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class EditCardActivity extends BaseActivity {
    private LinearLayout ll_position;
    private LinearLayout ll_email;
    private LinearLayout ll_company;
    private LinearLayout ll_adress;
    private LinearLayout ll_detail_adress;
    private TextView tv_position;
    private TextView tv_email;
    private TextView tv_company;
    private TextView tv_address;
    private TextView tv_address_detail;
    private CardInfoBean cardInfoBean;
    /**
     * Holds the complete card, and every update sends all of it rather than just the changed
     * field. Its values, including the user id, come from getData, so they stay unset until that
     * load succeeds.
     */
    private EditCardParams editCardParams = new EditCardParams();
    /**
     * editCardParams as the server last took it, as JSON; a failed update puts editCardParams back
     * to it, so the rejected value is not sent with the next update.
     */
    private String savedCard = "{}";
    private EditText et_info;
    private Button bt_sure;
    /**
     * Filled by AddressPickTask after start-up and empty until then; onAddressPicker hands the
     * picker whatever it holds at click time.
     */
    ArrayList<Province> addressData = new ArrayList<>();
    AddressPicker picker;
    /**
     * Replaced each time an edit dialog opens; the confirm button dismisses whichever dialog was
     * created last.
     */
    AlertDialog dialog;
    View editView;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_edit_card_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("编辑名片");
        // Starts reading the region data when the screen is built, so it is usually ready before
        // the region row is tapped.
        new AddressPickTask(this).execute();

        ll_position = findView(R.id.ll_position);
        ll_email = findView(R.id.ll_email);
        ll_company = findView(R.id.ll_company);
        ll_adress = findView(R.id.ll_adress);
        ll_detail_adress = findView(R.id.ll_detail_adress);

        tv_position = findView(R.id.tv_position);
        tv_email = findView(R.id.tv_email);
        tv_company = findView(R.id.tv_company);
        tv_address = findView(R.id.tv_address);
        tv_address_detail = findView(R.id.tv_address_detail);
    }

    @Override
    protected void initListener() {
        ll_position.setOnClickListener(this);
        ll_email.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_adress.setOnClickListener(this);
        ll_detail_adress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_position:
                // Type codes: 1 = job, 2 = email, 3 = detailed address, and 4 is used by the
                // region picker. updateCard uses the same codes to pick which label to refresh.
                initEditDialog(1);
                break;
            case R.id.ll_email:
                initEditDialog(2);
                break;
            case R.id.ll_company:
                // Company is picked on another screen; this screen neither changes editCardParams
                // nor refreshes tv_company for it.
                Intent intent = new Intent(this, CompanyListNewActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("userType", 2);
                startActivity(intent);
                break;
            case R.id.ll_adress:
                onAddressPicker();
                break;
            case R.id.ll_detail_adress:
                initEditDialog(3);

                break;
        }
    }

    public void onAddressPicker() {
        picker = new AddressPicker(this, addressData);
        picker.setColumnWeight(1 / 4.0f, 3 / 8.0f, 3 / 8.0f);//省级占1/4，地级和县级各占3/8
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Area names, not codes, are stored and later joined for the address label.
                editCardParams.setCompanyProvince(province.getAreaName());
                editCardParams.setCompanyCity(city.getAreaName());
                editCardParams.setCompanyTown(county.getAreaName());
                // The region fields are overwritten in editCardParams before the request; if the
                // request fails, updateCard puts the saved ones back.
                updateCard(4, editCardParams);
            }
        });
        picker.show();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(MainApp.theApp.userId));
        mHttpUtils.doGet("https://www.api-host.example/s/api/user/businessCardInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // If parsing yields null, the labels stay blank, and editCardParams and savedCard
                // keep their initial values.
                cardInfoBean = FastJsonTools.getJson(result, CardInfoBean.class);
                if (cardInfoBean != null) {
                    tv_position.setText(cardInfoBean.getJob());
                    tv_company.setText(cardInfoBean.getCompanyName());
                    tv_email.setText(cardInfoBean.getEmail());
                    // The three area names are joined with no separator, e.g. province "A", city
                    // "B" and county "C" show as "ABC".
                    tv_address.setText(cardInfoBean.getCompanyProvince() + cardInfoBean.getCompanyCity() + cardInfoBean.getCompanyTown());
                    tv_address_detail.setText(cardInfoBean.getCompanyAddress());

                    editCardParams.setUserId(MainApp.theApp.userId);
                    editCardParams.setJob(cardInfoBean.getJob());
                    editCardParams.setEmail(cardInfoBean.getEmail());
                    editCardParams.setCompanyProvince(cardInfoBean.getCompanyProvince());
                    editCardParams.setCompanyCity(cardInfoBean.getCompanyCity());
                    editCardParams.setCompanyTown(cardInfoBean.getCompanyTown());
                    editCardParams.setCompanyAddress(cardInfoBean.getCompanyAddress());
                    // Baseline snapshot that the first failed update rolls back to.
                    savedCard = FastJsonTools.toJson(editCardParams);
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void initEditDialog(final int type) {
        // Inflates a new view each time and points et_info and bt_sure at it, so these fields
        // always refer to the latest dialog.
        editView=LayoutInflater.from(this).inflate(R.layout.dialog_edit_layout, null);

        et_info = editView.findViewById(R.id.et_info);
        bt_sure = editView.findViewById(R.id.bt_sure);
        if (type == 1) {
            et_info.setHint("请输入职位");
        } else if (type == 2) {
            et_info.setHint("请输入邮箱");
        }else if (type == 3) {
            et_info.setHint("请输入详细地址");
        }
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input leaves the dialog open and sends nothing.
                if (StringUtils.isEmpty(et_info.getText().toString())) {
                    return;
                }
                // The dialog closes before the request is made, so feedback comes only from the
                // toast and the progress dialog.
                dialog.dismiss();
                if (type == 1) {
                    String content = et_info.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // The edited value is stored before the request; the label only changes on
                    // success, and on failure updateCard puts the saved value back.
                    editCardParams.setJob(content);
                    updateCard(1, editCardParams);
                } else if (type == 2) {
                    String content = et_info.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Same pattern as the job branch: store the value, then send the whole card.
                    editCardParams.setEmail(content);
                    updateCard(2, editCardParams);
                }else if(type==3){
                    String content = et_info.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Stored before sending; tv_address_detail changes only if the server accepts
                    // it.
                    editCardParams.setCompanyAddress(content);
                    updateCard(3, editCardParams);
                }

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.setView(editView).create();
        dialog.show();
    }

    private void updateCard(final int type, final EditCardParams editCardParams) {
        // The token goes in the query string, and the body is the full card as JSON with no form
        // parameters.
        mHttpUtils.doJSONPost("https://www.api-host.example/s/api/user/updateBusinessCardInfo?token=" + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), FastJsonTools.toJson(editCardParams),
                null, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        mToatUtils.showSingletonToast(msg);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The snapshot moves forward only on success. If job "A" is accepted and
                        // then "B" is rejected, onFail restores a card whose job is "A".
                        savedCard = FastJsonTools.toJson(editCardParams);
                        if (type == 1) {
                            tv_position.setText(editCardParams.getJob());
                        } else if (type == 2) {
                            tv_email.setText(editCardParams.getEmail());
                        }else if (type == 3) {
                            tv_address_detail.setText(editCardParams.getCompanyAddress());
                        }else if (type == 4) {
                            // Rebuilds the region label from the three stored names, in the same
                            // format getData uses.
                            tv_address.setText(editCardParams.getCompanyProvince()+editCardParams.getCompanyCity()+editCardParams.getCompanyTown());
                        }
                    }

                    @Override
                    public void showLoadingDialog() {
                        progressDialog.setTitleText("正在提交...");
                        progressDialog.show();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        mToatUtils.showSingletonToast(msg);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Replaces the field with a fresh copy parsed from the snapshot; later
                        // edits work on that new object, not on the one passed to this call. If no
                        // snapshot was ever taken, the copy is built from "{}" and carries no
                        // field values.
                        EditCardActivity.this.editCardParams = FastJsonTools.getJson(savedCard, EditCardParams.class);
                    }
                });
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * 从assets中的city.json加载省市县数据
     */
    class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {
        /**
         * Used only to reach the assets folder.
         */
        private Activity activity;

        public AddressPickTask(Activity context) {
            this.activity = context;
        }

        @Override
        protected ArrayList<Province> doInBackground(Void... params) {
            ArrayList<Province> data = new ArrayList<>();
            try {
                // Reads city.json from assets as text and parses it into a list of Province
                // objects.
                data.addAll(JSON.parseArray(ConvertUtils.toString(activity.getAssets().open("city.json")), Province.class));
            } catch (IOException e) {
                // A read failure is only logged, and the task returns an empty list.
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // An empty result leaves addressData untouched, so a failed load keeps the picker
            // without data.
            if (result.size() > 0) {
                addressData.clear();
                addressData.addAll(result);
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }
}
