/*
 * Lets the user pick one of three membership cards and place an order for it. The radio group
 * listener updates the displayed price and tells the controller which card code is chosen. The pay
 * button asks the controller to save the order. The controller answers through success or failed.
 * On success, the card name and price are read again from the currently checked button and passed
 * with the order ID to MemberOrderActivity.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.MemberPayController;
import cn.ralmelor.aiyou.controller.impl.MemberPayInterface;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

/**
 * 购买会员卡
 */
public class MemberPayActivity extends BaseActivity implements MemberPayInterface {

    /**
     * Created in onCreate after view injection; every card choice and every order request goes
     * through it.
     */
    private MemberPayController controller;
    @ViewInject(R.id.member_order_radio)
    private RadioGroup member_group;
    @ViewInject(R.id.member_order_pt)
    private RadioButton member_pt;
    @ViewInject(R.id.member_order_diamond)
    private RadioButton member_diamond;
    @ViewInject(R.id.member_order_gold)
    private RadioButton member_gold;

    @ViewInject(R.id.member_order_price)
    private TextView member_price;

    /**
     * Assigned at the end of onCreate, so it refers to the most recently created instance, and
     * being static it is reachable from other classes.
     */
    public static MemberPayActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewItem(R.layout.activity_member, R.string.paymember);
        ViewUtils.inject(this);
        controller = new MemberPayController(this);
        initView();
        instance = this;
    }

    /**
     * Sends code 1, the diamond card, before any click, so an order placed without touching the
     * group uses that card; the price text is not set here.
     */
    private void initView() {
        // 默认选项
        controller.memberSelect(1);

        // 监听单选组
        member_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each card maps to a displayed price and a controller code: diamond shows 5000
                // and sends 1, pt shows 2000 and sends 2, gold shows 1000 and sends 3; any other
                // id changes nothing.
                switch (checkedId) {
                    case R.id.member_order_diamond:
                        member_price.setText("5000");
                        controller.memberSelect(1);
                        break;
                    case R.id.member_order_pt:
                        member_price.setText("2000");
                        controller.memberSelect(2);
                        break;
                    case R.id.member_order_gold:
                        member_price.setText("1000");
                        controller.memberSelect(3);
                        break;
                }
            }
        });
    }

    @OnClick({R.id.member_order_pay
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_order_pay: // 生成订单
                controller.saveOrder();
                break;
        }
    }

    @Override
    public void success(String orderID) {
        Bundle bundle = new Bundle();
        // The card is read from the group's checked button at callback time, not from the code
        // sent to the controller; if nothing is checked, only the order ID goes into the bundle.
        switch (member_group.getCheckedRadioButtonId()) {
            case R.id.member_order_diamond:
                bundle.putString("card", "钻卡");
                bundle.putString("price", "5000");
                break;
            case R.id.member_order_pt:
                bundle.putString("card", "铂金卡");
                bundle.putString("price", "2000");
                break;
            case R.id.member_order_gold:
                bundle.putString("card", "金卡");
                bundle.putString("price", "1000");
                break;
        }
        bundle.putString("order", orderID);
        openActivity(MemberOrderActivity.class, bundle);
    }

    @Override
    public void failed() {
        showToast("请重新下单");
    }

}
