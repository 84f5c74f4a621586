/*
 * Shows the signed-in user's profile, split into panels for basic data, personal data,
 * declaration, partner requirements, habits and love plans. getTarget is called on every onResume,
 * and results arrive through loadData, loadError and loadProgress. loadData fills each TextView
 * and turns coded values into labels through string arrays. Tapping a panel opens
 * EditMyInfoActivity with the controller's result, the shown nickname and a type key naming the
 * panel. Because the fetch runs on resume, changes made there are shown when the user returns.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.MyInfoActivityController;
import cn.ralmelor.aiyou.controller.impl.MyInfoListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

/**
 * 我的基本信息
 */
public class MyInfoActivity extends BaseActivity implements MyInfoListener {

    /**
     * Created in onCreate, which the activity lifecycle runs before onResume uses it.
     */
    private MyInfoActivityController controller;
    /**
     * 基本信息
     */
    // 昵称
    @ViewInject(R.id.myinfo_nickname)
    private TextView myinfo_nickname;
    // 年龄
    @ViewInject(R.id.myinfo_age)
    private TextView myinfo_birth;
    // 身高
    @ViewInject(R.id.myinfo_height)
    private TextView myinfo_height;
    // 生肖星座
    @ViewInject(R.id.myinfo_constellation)
    private TextView myinfo_constellation;
    // 籍贯
    @ViewInject(R.id.myinfo_orgin)
    private TextView myinfo_orgin;
    // 现居住地
    @ViewInject(R.id.myinfo_home)
    private TextView myinfo_home;
    // 血型
    @ViewInject(R.id.myinfo_blood)
    private TextView myinfo_blood;
    /**
     * 个人信息
     */
    // 姓名
    @ViewInject(R.id.myinfo_name)
    private TextView myinfo_name;
    // 证件号
    @ViewInject(R.id.myinfo_identity)
    private TextView myinfo_identity;
    // 婚姻状况
    @ViewInject(R.id.myinfo_marry)
    private TextView myinfo_marry;
    // 小孩
    @ViewInject(R.id.myinfo_child)
    private TextView myinfo_child;
    // 父母
    @ViewInject(R.id.myinfo_family)
    private TextView myinfo_family;
    // 状态
    @ViewInject(R.id.myinfo_state)
    private TextView myinfo_state;

    // 学历
    @ViewInject(R.id.myinfo_edu)
    private TextView myinfo_edu;
    // 工作
    @ViewInject(R.id.myinfo_prof)
    private TextView myinfo_prof;
    // 收入
    @ViewInject(R.id.myinfo_income)
    private TextView myinfo_income;

    // 买房
    @ViewInject(R.id.myinfo_house)
    private TextView myinfo_house;
    // 是否买车
    @ViewInject(R.id.myinfo_car)
    private TextView myinfo_car;
    /**
     * 生活习惯
     */
    // 吸烟
    @ViewInject(R.id.myinfo_smoke)
    private TextView myinfo_smoke;
    // 喝酒
    @ViewInject(R.id.myinfo_drink)
    private TextView myinfo_drink;
    /**
     * 宣言
     */
    @ViewInject(R.id.myinfo_enunciative)
    private TextView myinfo_enunciative;
    /**
     * 择偶要求
     */
    // 年龄要求
    @ViewInject(R.id.myinfo_need_age)
    private TextView myinfo_need_age;
    // 身高要求
    @ViewInject(R.id.myinfo_need_height)
    private TextView myinfo_need_height;
    // 学历要求
    @ViewInject(R.id.myinfo_need_edu)
    private TextView myinfo_need_edu;
    // 收入要求
    @ViewInject(R.id.myinfo_need_income)
    private TextView myinfo_need_income;
    /**
     * 恋爱计划
     */
    // 同居计划
    @ViewInject(R.id.myinfo_live_ta)
    private TextView myinfo_live_ta;
    // 小孩
    @ViewInject(R.id.myinfo_child_want)
    private TextView myinfo_child_want;
    // 结婚时间
    @ViewInject(R.id.myinfo_marry_time)
    private TextView myinfo_marry_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewItem(R.layout.activity_myinfo,
                R.string.me_information);
        ViewUtils.inject(this);
        // Only the controller is created here; the first fetch happens in onResume.
        controller = new MyInfoActivityController(this);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate refreshes the profile each time the activity
        // returns to the foreground, including after EditMyInfoActivity closes.
        controller.getTarget();
        super.onResume();
    }

    /**
     * 点击面板
     */
    @OnClick({R.id.myinfo_personal_info, R.id.myinfo_base_info,
            R.id.myinfo_enunciative_info, R.id.myinfo_choose_info,
            R.id.myinfo_life_info, R.id.myinfo_love_plan})
    public void onClick(View view) {
        // 传递参数
        Bundle bundle = new Bundle();
        // Every panel passes the same info and nickname, and only the type key differs; info is
        // whatever controller.getResult() holds at tap time, and the nickname is taken from the
        // screen, so it is the value loadData last set.
        bundle.putString("info", controller.getResult());
        bundle.putString("nickname", myinfo_nickname.getText().toString());
        // Personal data gives person, basic data base, declaration enunciative, partner
        // requirements choose, habits life and love plan plan; EditMyInfoActivity opens after the
        // switch in every case.
        switch (view.getId()) {
            case R.id.myinfo_personal_info: // 个人信息
                bundle.putString("type", "person");
                break;
            case R.id.myinfo_base_info: // 基本信息
                bundle.putString("type", "base");
                break;
            case R.id.myinfo_enunciative_info: // 宣言
                bundle.putString("type", "enunciative");
                break;
            case R.id.myinfo_choose_info: // 择偶要求
                bundle.putString("type", "choose");
                break;
            case R.id.myinfo_life_info: // 生活习惯
                bundle.putString("type", "life");
                break;
            case R.id.myinfo_love_plan: // 恋爱计划
                bundle.putString("type", "plan");
                break;
        }
        openActivity(EditMyInfoActivity.class, bundle);
    }

    @Override
    public void loadData(DateTarget data) {
        showPage();
        // The nickname comes from AiyouApplication.userBean, not from data; every other field
        // comes from data.
        myinfo_nickname.setText(AiyouApplication.userBean.getNick());
        // Age and height requirements, ID card, declaration, name, birth and height are shown as
        // stored; the fields below them are codes.
        myinfo_need_age.setText(data.getDateTargetNeedAge());
        myinfo_need_height.setText(data.getDateTargetNeedHeight());
        myinfo_identity.setText(data.getDateTargetIDcard());
        // codeToString looks the stored code up in the given string array resource, so each
        // field's array decides the label shown for its codes.
        myinfo_need_edu.setText(CommonUtils.codeToString(this,
                R.array.need_edu, data.getDateTargetNeedEdu()));
        myinfo_need_income.setText(CommonUtils.codeToString(this,
                R.array.need_income, data.getDateTargetNeedIncome()));
        myinfo_enunciative.setText(data.getDateTargetEnunciative());
        myinfo_name.setText(data.getDateTargetName());
        myinfo_birth.setText(data.getDateTargetBirth());
        myinfo_height.setText(data.getDateTargetHeight());
        // Origin and home place go through getCity instead of a string array.
        myinfo_orgin.setText(CommonUtils.getCity(this, data.getDateTargetOrgin()));
        myinfo_home.setText(CommonUtils.getCity(this, data.getDateTargetHome()));
        myinfo_blood.setText(CommonUtils.codeToString(this,
                R.array.blood, data.getDateTargetBlood()));
        myinfo_constellation.setText(CommonUtils.codeToString(this,
                R.array.constellation, data.getDateTargetConstellation()));
        myinfo_edu.setText(CommonUtils.codeToString(
                this, R.array.edu, data.getDateTargetEdu()));
        myinfo_income.setText(CommonUtils.codeToString(
                this, R.array.income, data.getDateTargetIncome()));
        myinfo_family.setText(CommonUtils.codeToString(
                this, R.array.family, data.getDateTargetFamily()));
        myinfo_marry.setText(CommonUtils.codeToString(this,
                R.array.marry, data.getDateTargetMarry()));
        myinfo_child.setText(CommonUtils.codeToString(this,
                R.array.child, data.getDateTargetChild()));
        myinfo_house.setText(CommonUtils.codeToString(this,
                R.array.house, data.getDateTargetHouse()));
        myinfo_car
                .setText(CommonUtils.codeToString(this,
                        R.array.car, data.getDateTargetCar()));
        myinfo_prof.setText(CommonUtils.codeToString(this,
                R.array.prof, data.getDateTargetProf()));
        myinfo_state.setText(CommonUtils.codeToString(this,
                R.array.state, data.getDateTargetState()));
        myinfo_smoke.setText(CommonUtils.codeToString(this,
                R.array.smoke, data.getDateTargetSmoke()));
        myinfo_drink.setText(CommonUtils.codeToString(this,
                R.array.drink, data.getDateTargetDrink()));
        myinfo_live_ta.setText(CommonUtils.codeToString(this,
                R.array.liveta, data.getDateTargetLiveTa()));
        myinfo_child_want.setText(CommonUtils.codeToString(this,
                R.array.childwant, data.getDateTargetChildWant()));
        myinfo_marry_time.setText(CommonUtils.codeToString(this,
                R.array.marrytime, data.getDateTargetMarryTime()));
    }

    @Override
    public void loadError() {
        showLoadError();
    }

    @Override
    public void loadProgress() {
        showProgressPage();
    }
}
