/*
 * Publishes a new purchase demand by reusing the parent's edit form. It changes the title, loads
 * only the industry, invoice and pay-code dictionaries instead of an existing trade, and receives
 * the filled form from the parent through toPreview. It then serialises that form to JSON and
 * opens the deposit screen, passing along the chosen industry, pay and invoice labels.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.peldevo.interconnectedmanufacturing.params.AddPuchaseParam;
import com.peldevo.interconnectedmanufacturing.params.EditPuchaseParam;
import com.cysara.andbrickslib.utils.FastJsonTools;

/**
 * 发布需求：与修改需求共用表单(EditPurchaseActivity)，不加载已有贸易，下一步进入填写意向金页面
 */
public class AddPurchaseActivity extends EditPurchaseActivity {

    @Override
    protected void initViews() {
        // The parent's view setup runs first, so the title set on the next line replaces whatever
        // title the parent gave the shared form.
        super.initViews();
        tv_title.setText("发布需求");
    }

    @Override
    protected void initData() {
        // 新发布的需求没有要加载的贸易，直接取行业、发票、支付方式的字典
        getDictionariesByType("industry");
        getDictionariesByType("invoice");
        getDictionariesByType("paycode");
    }

    @Override
    protected void toPreview(EditPuchaseParam editPuchaseParam) {
        // Only these six fields are carried over to the next screen, and anything else the edit
        // parameter holds is dropped. Unlike the supply flow, this one also copies the delivery
        // time string.
        AddPuchaseParam addPuchaseParam = new AddPuchaseParam();
        addPuchaseParam.setTrade(editPuchaseParam.getTrade());
        addPuchaseParam.setTradeAttachmentList(editPuchaseParam.getTradeAttachmentList());
        addPuchaseParam.setTradeIndustryList(editPuchaseParam.getTradeIndustryList());
        addPuchaseParam.setTradePaycodeList(editPuchaseParam.getTradePaycodeList());
        addPuchaseParam.setTradeInvoiceList(editPuchaseParam.getTradeInvoiceList());
        addPuchaseParam.setTradeDeliveryTimeStr(editPuchaseParam.getTradeDeliveryTimeStr());

        Intent intent = new Intent(AddPurchaseActivity.this, NextSubmitMoneyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", FastJsonTools.toJson(addPuchaseParam));
        bundle.putInt("from", 0);                           //0：需求  1：供应
        bundle.putString("industryValue", industryValue);   //行业
        bundle.putString("payValue", payValue);             //支付方式
        bundle.putString("invoiceValue", invoiceValue);     //发票
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
