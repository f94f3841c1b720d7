/*
 * Lets the user enter a name, description, type and region for a new chat group, then posts them
 * as JSON to the group-add endpoint. initViews binds the views, starts AddressPickTask to load the
 * province list from the city.json asset in the background, and builds the type picker. The click
 * handler then opens one of the pickers, or validates the form and submits it. The pickers write
 * their choices into groupType and the three region name fields, and processClick reads these when
 * it builds AddGroupParam. A successful post closes the screen; a failed one shows the server
 * message and leaves the form open.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.params.AddGroupParam;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.log.XLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class CreateGroupActivity extends BaseActivity
{
    private LinearLayout ll_grouptype, ll_address;
    private Button bt_sure;
    /**
     * Default region sent when the user never opens the address picker; each pick overwrites all
     * three names together.
     */
    private String provinceName = "江苏省";
    private String cityName = "苏州市";
    private String townName = "太仓市";
    private TextView tv_grouptype, tv_address;

    private EditText et_name,et_desc;

    @Override
    protected void getBundleExtras(Bundle extras)
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ac_create_group_layout;
    }

    @Override
    protected void initViews()
    {
        initTopBar();
        tv_title.setText("创建社群");
        tv_grouptype = findView(R.id.tv_grouptype);
        tv_address = findView(R.id.tv_address);

        ll_grouptype = findView(R.id.ll_grouptype);
        ll_address = findView(R.id.ll_address);

        et_name = findView(R.id.et_name);
        et_desc = findView(R.id.et_desc);
        bt_sure = findView(R.id.bt_sure);

        // The province list loads off the main thread, and addressData stays empty until
        // onPostExecute copies in a non-empty result.
        AddressPickTask task = new AddressPickTask(this);
        task.execute();

        // Must run during initViews because a click on the group-type row calls typeOptions.show()
        // directly.
        initTypePicker();
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {
        ll_grouptype.setOnClickListener(this);
        ll_address.setOnClickListener(this);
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
            case R.id.ll_grouptype:
                typeOptions.show();
                break;
            case R.id.ll_address:
                onAddressPicker();
                break;
            case R.id.tv_left:
                finish();
                break;
            // Checks run in the order name, description, type; the first missing one shows its
            // prompt and returns without posting.
            case R.id.bt_sure:
                String name=et_name.getText().toString();
                if(TextUtils.isEmpty(name)){
                    T.show("请输入社群名称");
                    return;
                }
                String desc=et_desc.getText().toString();
                if(TextUtils.isEmpty(desc)){
                    T.show("请输入社群描述");
                    return;
                }
                // groupType stays 0 until a type is picked, because the picker stores the index
                // plus one.
                if(groupType==0){
                    T.show("请选择社群类型");
                    return;
                }
                AddGroupParam param=new AddGroupParam();
                param.setUserId(MainApp.theApp.userId);
                param.setGroupName(name);
                param.setGroupDesc(desc);
                param.setGroupType(groupType);
                param.setProvince(provinceName);
                param.setCity(cityName);
                param.setTown(townName);
                // Region fields go out as names, either the defaults or the last picked province,
                // city and county.
                createGroup(FastJsonTools.toJson(param));
                break;
        }
    }

    OptionsPickerView typeOptions;
    private int groupType;
    /**
     * Builds a single-column picker over typeArray; the selected index becomes a 1-based type
     * code.
     */
    private void initTypePicker(){
        typeArray=new String[]{"政府社群","区域社群","行业社群","商协会社群","个人群"};
        //条件选择器
        typeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                tv_grouptype.setText(typeArray[options1]);
                // Example: picking the third entry (index 2) sets groupType to 3, which leaves 0
                // meaning nothing picked.
                groupType=options1+1;
            }
        }).build();

        typeOptions.setPicker(Arrays.asList(typeArray));
    }

    AddressPicker picker;
    String[] typeArray;

    public void onAddressPicker()
    {

        // A new picker is built on each click from the current addressData, so it shows whatever
        // the background task has loaded by then.
        picker = new AddressPicker(this, addressData);
        // Gives the province column a quarter of the width and the city and county columns three
        // eighths each.
        picker.setColumnWeight(0.25f, 0.375f, 0.375f);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener()
        {
            @Override
            public void onAddressPicked(Province province, City city, County county)
            {
                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                townName = county.getAreaName();
                tv_address.setText(provinceName + cityName + townName);
            }
        });
        picker.show();
    }

    ArrayList<Province> addressData = new ArrayList<>();

    /**
     * Reads and parses the province tree off the main thread, then hands it to the activity's
     * addressData on completion.
     */
    class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>>
    {
        private Activity activity;

        public AddressPickTask(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected ArrayList<Province> doInBackground(Void... params)
        {
            ArrayList<Province> data = new ArrayList<>();
            try
            {
                // An IOException leaves data empty, and onPostExecute treats an empty list as
                // nothing loaded.
                String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                data.addAll(JSON.parseArray(json, Province.class));

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result)
        {
            // Only a non-empty result replaces addressData, so a failed read keeps the earlier
            // list.
            if (result.size() > 0)
            {
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }

    /**
     * Posts the JSON body with the stored token as a query parameter. The loading dialog is shown
     * through the callback and dismissed on either outcome.
     */
    private void createGroup(String params){
        XLog.d(params);
        mHttpUtils.doJSONPost("https://www.service.example/s/api/chat/group/add?token="
                + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), params, CacheMode.DEFAULT, true, new HttpCallBack()
        {

            @Override
            public void showLoadingDialog()
            {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data, String msg)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                T.show("创建成功");
                finish();
            }

            @Override
            public void onFail(int code, String msg)
            {

                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                T.show(msg);
            }
        });
    }
}
