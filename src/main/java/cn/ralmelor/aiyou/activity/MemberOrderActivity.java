package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.MemberPayController;
import cn.ralmelor.aiyou.controller.impl.PayInterface;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

/**
 * 订单支付: shows the order MemberPayActivity saved ("card", "order", "price") and pays it by
 * WeChat or UnionPay. The server's pay call gives the payment request; the payment itself is
 * the pay SDK's, and only a paid answer is reported as paid.
 */
public class MemberOrderActivity extends BaseActivity implements PayInterface {

	// UnionPay plug-in mode: "00" is the live environment
	private static final String UNION_MODE = "00";

	@ViewInject(R.id.order_card)
	private TextView orderCard;
	@ViewInject(R.id.order_num)
	private TextView orderNum;
	@ViewInject(R.id.order_price)
	private TextView orderPrice;
	@ViewInject(R.id.member_order_myradio)
	private RadioGroup payGroup;

	private MemberPayController controller;
	private String orderID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_member_order, "订单支付");
		ViewUtils.inject(this);
		controller = new MemberPayController(this);
		initView();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderID = bundle.getString("order");
			orderCard.setText("会员卡：" + bundle.getString("card", ""));
			orderNum.setText("订单号：" + bundle.getString("order", ""));
			orderPrice.setText("金额：" + bundle.getString("price", "") + "元");
		}
	}

	@OnClick({ R.id.member_order_pay })
	public void onClick(View v) {
		if (StringUtils.isBlank(orderID)) {
			showToast("请重新下单");
			return;
		}
		switch (payGroup.getCheckedRadioButtonId()) {
		case R.id.member_order_weixin:
			controller.weixinpay(orderID);
			break;
		case R.id.member_order_bank:
			controller.unionpay(orderID);
			break;
		}
	}

	@Override
	public void failed() {
		showToast("支付请求失败，请重试");
	}

	@Override
	public void weixinsuccess(PayReq req) {
		// Hands the server-made request on to WeChat. When WeChat takes it, WeChat reports the
		// payment itself; a request not taken is unpaid.
		IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
		if (!api.sendReq(req)) {
			showToast("微信支付未完成，订单未支付");
		}
	}

	@Override
	public void unionpaysuccess(String data) {
		// data is the UnionPay trade number (tn) of this order.
		String result = UPPayAssistEx.startPay(this, data, UNION_MODE);
		if (StringUtils.isEquals(result, "success")) {
			showToast("支付成功");
			defaultFinish();
		} else {
			// "fail" or "cancel"
			showToast("银联支付未完成，订单未支付");
		}
	}
}
