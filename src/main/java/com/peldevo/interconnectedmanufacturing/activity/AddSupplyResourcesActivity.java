/*
 * Publishes a new supply offer through the parent's edit form. It skips loading an existing trade
 * and fetches only the industry, invoice and pay-code dictionaries. When the parent hands over the
 * filled form, it copies the form into an add parameter and opens the deposit screen, where from =
 * 1 marks the JSON as a supply rather than a demand.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.peldevo.interconnectedmanufacturing.params.AddSupplyParam;
import com.peldevo.interconnectedmanufacturing.params.EditSupplyParam;
import com.cysara.andbrickslib.utils.FastJsonTools;

/**
 * 发布供应：与修改供应共用表单(EditSupplyResourcesActivity)，不加载已有贸易，下一步进入填写意向金页面
 */
public class AddSupplyResourcesActivity extends EditSupplyResourcesActivity {

    @Override
    protected void initData() {
        // 新发布的供应没有要加载的贸易，直接取行业、发票、支付方式的字典
        getDictionariesByType("industry");
        getDictionariesByType("invoice");
        getDictionariesByType("paycode");
    }

    @Override
    protected void toPreview(EditSupplyParam param) {
        // Five fields are carried over, and no delivery time is copied in this flow.
        AddSupplyParam addSupplyParam = new AddSupplyParam();
        addSupplyParam.setTrade(param.getTrade());
        addSupplyParam.setTradeAttachmentList(param.getTradeAttachmentList());
        addSupplyParam.setTradeIndustryList(param.getTradeIndustryList());
        addSupplyParam.setTradePaycodeList(param.getTradePaycodeList());
        addSupplyParam.setTradeInvoiceList(param.getTradeInvoiceList());

        Intent intent = new Intent(AddSupplyResourcesActivity.this, NextSubmitMoneyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", FastJsonTools.toJson(addSupplyParam));
        bundle.putInt("from", 1);                           //0：需求  1：供应
        bundle.putString("industryValue", industryValue);   //行业
        bundle.putString("payValue", payValue);             //支付方式
        bundle.putString("invoiceValue", invoiceValue);     //发票
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
