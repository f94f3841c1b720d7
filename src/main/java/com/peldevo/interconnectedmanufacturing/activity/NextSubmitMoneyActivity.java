/*
 * Second step of publishing a supply or purchase offer. It takes the form as a JSON string plus
 * three display values, lets the user enter an intention deposit, and forwards everything to the
 * matching preview page. The "from" extra picks the mode: 1 means supply with AddSupplyParam, and
 * any other value means purchase with AddPuchaseParam. The mode sets the title, which parameter
 * object is filled and which preview opens. The three display values pass through unchanged.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.params.AddPuchaseParam;
import com.peldevo.interconnectedmanufacturing.params.AddSupplyParam;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;

/**
 * 发布供应/需求时填写意向金的页面
 */
public class NextSubmitMoneyActivity extends BaseActivity {

	private TextView tv_recharge;
	private Button bt_look, bt_pre;
	private EditText et_price;
	/**
	 * Defaults to 0 when absent, which selects the purchase mode.
	 */
	private int from;
	private String data;
	/**
	 * Only one of param and paramSupply is parsed, depending on from; the other stays null.
	 */
	private AddPuchaseParam param;
	private AddSupplyParam paramSupply;
	private String industryValue, payValue, invoiceValue;

	@Override
	protected void getBundleExtras(Bundle bundle) {
		// The JSON is parsed once here; the deposit is later set on that parsed object and
		// serialized again.
		data = bundle.getString("data");
		from = bundle.getInt("from", 0);
		if (from == 1) {
			paramSupply = FastJsonTools.getJson(data, AddSupplyParam.class);
		} else {
			param = FastJsonTools.getJson(data, AddPuchaseParam.class);
		}
		industryValue = bundle.getString("industryValue");
		payValue = bundle.getString("payValue");
		invoiceValue = bundle.getString("invoiceValue");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_next_money_layout;
	}

	@Override
	protected void onErrorPageClick() {
	}

	@Override
	protected void initViews() {
		initTopBar();
		if (from == 1) {
			tv_title.setText("发布供应");
		} else {
			tv_title.setText("发布需求");
		}
		tv_recharge = findView(R.id.tv_recharge);
		bt_look= findView(R.id.bt_look);
		bt_pre= findView(R.id.bt_pre);
		et_price = findView(R.id.et_price);
	}

	@Override
	protected void initListener() {
		tv_recharge.setOnClickListener(this);
		bt_pre.setOnClickListener(this);
		bt_look.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				finish();
				break;
			case R.id.tv_recharge:
				startActivity(new Intent(this, RechargeActivity.class));
				break;
			// Goes back to the previous step without building anything.
			case R.id.bt_pre:
				finish();
				break;
			case R.id.bt_look:
				// Empty input counts as a deposit of 0 in both modes.
				String str_price = et_price.getText().toString();
				if (from == 1) {
					if (StringUtils.isEmpty(str_price)) {
						// Supply keeps the deposit as text, so "12.5" is passed on unchanged.
						paramSupply.setFreezeIntention("0");
					} else {
						paramSupply.setFreezeIntention(str_price);
					}
				} else {
					if (StringUtils.isEmpty(str_price)) {
						// The purchase parameter stores the deposit as an int, so non-integer or
						// too-large input is refused with a message; the supply parameter keeps the
						// raw text.
						param.setFreezeIntention(0);
					} else {
						try {
							// "100" becomes 100, while "12.5" or "abc" shows a toast and returns,
							// so the user stays on this page.
							param.setFreezeIntention(Integer.parseInt(str_price));
						} catch (NumberFormatException e) {
							mToatUtils.showSingletonToast("请输入正确的意向金");
							return;
						}
					}
				}
				// The outgoing bundle uses the same keys this page received, with "data" now
				// carrying the deposit.
				Bundle bundle = new Bundle();
				Intent intent;
				if (from == 1) {
					intent = new Intent(this, SupplyPreviewActivity.class);
					bundle.putString("data", FastJsonTools.toJson(paramSupply));
				} else {
					intent = new Intent(this, PurchasePreviewActivity.class);
					bundle.putString("data", FastJsonTools.toJson(param));
				}
				bundle.putString("industryValue", industryValue);
				bundle.putString("payValue", payValue);
				bundle.putString("invoiceValue", invoiceValue);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

		}
	}

	@Override
	protected void initData() {
	}
}
