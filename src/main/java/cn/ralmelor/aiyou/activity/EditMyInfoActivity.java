/*
 * Edits one section of the user's dating profile. The launching intent names the section and
 * carries the current data, and only that section's layout is shown, though every field is filled.
 * Picker dialogs are a wheel for coded choices, two linked wheels for province and city, and
 * number pickers for heights and ranges. Each dialog pushes its chosen code to the controller
 * through searchTermClick when the user confirms, and updates the visible label. Typed fields
 * reach the controller only when send is pressed, and then modify() submits. The EditInfoListener
 * methods at the end report the outcome.
 */
package cn.ralmelor.aiyou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.EditMyInfoActivityController;
import cn.ralmelor.aiyou.controller.impl.EditInfoListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.utils.ClickItem;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.view.WheelView;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.view.numberpicker.NumberPicker;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import java.util.Arrays;
import java.util.List;

public class EditMyInfoActivity extends BaseActivity implements EditInfoListener {

    /**
     * Filled by ViewUtils.inject in onCreate, so these are null until that call and nothing may
     * touch them earlier.
     */
    @ViewInject(R.id.editinfo_nickname)
    private EditText editinfo_nickname;

    @ViewInject(R.id.editinfo_name)
    private EditText editinfo_name;
    @ViewInject(R.id.editinfo_identity)
    private EditText editinfo_identity;
    @ViewInject(R.id.editinfo_height)
    private TextView editinfo_height;

    @ViewInject(R.id.editinfo_orgin)
    private TextView editinfo_orgin;
    @ViewInject(R.id.editinfo_home)
    private TextView editinfo_home;
    @ViewInject(R.id.editinfo_blood)
    private TextView editinfo_blood;
    @ViewInject(R.id.editinfo_edu)
    private TextView editinfo_edu;

    @ViewInject(R.id.editinfo_income)
    private TextView editinfo_income;
    @ViewInject(R.id.editinfo_family)
    private TextView editinfo_family;
    @ViewInject(R.id.editinfo_marry)
    private TextView editinfo_marry;
    @ViewInject(R.id.editinfo_child)
    private TextView editinfo_child;

    @ViewInject(R.id.editinfo_house)
    private TextView editinfo_house;
    @ViewInject(R.id.editinfo_car)
    private TextView editinfo_car;
    @ViewInject(R.id.editinfo_prof)
    private TextView editinfo_prof;
    @ViewInject(R.id.editinfo_state)
    private TextView editinfo_state;

    @ViewInject(R.id.editinfo_smoke)
    private TextView editinfo_smoke;
    @ViewInject(R.id.editinfo_drink)
    private TextView editinfo_drink;

    @ViewInject(R.id.editinfo_need_age)
    private TextView editinfo_need_age;
    @ViewInject(R.id.editinfo_need_height)
    private TextView editinfo_need_height;
    @ViewInject(R.id.editinfo_need_edu)
    private TextView editinfo_need_edu;
    @ViewInject(R.id.editinfo_need_income)
    private TextView editinfo_need_income;
    @ViewInject(R.id.editinfo_live_ta)
    private TextView editinfo_live_ta;
    @ViewInject(R.id.editinfo_child_want)
    private TextView editinfo_child_want;
    @ViewInject(R.id.editinfo_marry_time)
    private TextView editinfo_marry_time;
    @ViewInject(R.id.editinfo_enunciative)
    private EditText editinfo_enunciative;

    /**
     * Section containers. initView sets at most one of them to VISIBLE, and an unknown type value
     * leaves all of them as the layout defines them.
     */
    @ViewInject(R.id.layout_base)
    private LinearLayout layout_base;
    @ViewInject(R.id.layout_person)
    private LinearLayout layout_person;
    @ViewInject(R.id.layout_life)
    private LinearLayout layout_life;
    @ViewInject(R.id.layout_choose)
    private LinearLayout layout_choose;
    @ViewInject(R.id.layout_plan)
    private LinearLayout layout_plan;
    @ViewInject(R.id.layout_enunciative)
    private LinearLayout layout_enunciative;

    /**
     * Receives every picked or typed value and the section type, and showNumberPicker reads its
     * heightText to seed the own-height wheel.
     */
    private EditMyInfoActivityController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the content view must exist before inject can find the views, and the
        // controller must exist before initView uses it.
        setContentViewItem(R.layout.activity_edit_info, R.string.me_information);
        ViewUtils.inject(this);
        controller = new EditMyInfoActivityController(this);
        initView();
    }

    private void initView() {
        // The launching intent is expected to carry extras with "type" and "info"; the controller
        // builds the DateTarget from the info string.
        Bundle bundle = getIntent().getExtras();
        String type = bundle.getString("type");
        String info = bundle.getString("info");
        DateTarget target = controller.getTarget(info);
        controller.setType(type);
        if (StringUtils.isEquals("person", type)) {
            layout_person.setVisibility(View.VISIBLE);
            // Name and ID card become read-only once they already hold a non-blank value, so each
            // can be set only once from this screen.
            if (!StringUtils.isBlank(target.getDateTargetName()))
                editinfo_name.setEnabled(false);
            if (!StringUtils.isBlank(target.getDateTargetIDcard()))
                editinfo_identity.setEnabled(false);
        } else if (StringUtils.isEquals("base", type)) {
            layout_base.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEquals("life", type)) {
            layout_life.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEquals("choose", type)) {
            layout_choose.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEquals("plan", type)) {
            layout_plan.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEquals("enunciative", type)) {
            layout_enunciative.setVisibility(View.VISIBLE);
        }
        // Every section's views are filled, not only the visible one.
        setText(target);

    }

    /**
     * Coded fields are turned into display text by CommonUtils.codeToString with the same
     * string-array resource their picker uses, and origin and home codes go through getCity.
     * Heights, ranges and the ID are shown as stored. The nickname comes from the shared user
     * bean, not from the target.
     */
    private void setText(DateTarget target) {
        editinfo_nickname.setText(AiyouApplication.userBean.getNick());
        editinfo_need_age.setText(target.getDateTargetNeedAge());
        editinfo_need_height.setText(target.getDateTargetNeedHeight());
        editinfo_identity.setText(target.getDateTargetIDcard());
        editinfo_need_edu.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.need_edu, target.getDateTargetNeedEdu()));
        editinfo_need_income.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.need_income, target.getDateTargetNeedIncome()));
        editinfo_enunciative.setText(target.getDateTargetEnunciative());

        editinfo_name.setText(target.getDateTargetName());
        editinfo_height.setText(target.getDateTargetHeight());
        editinfo_orgin.setText(CommonUtils.getCity(EditMyInfoActivity.this, target.getDateTargetOrgin()));
        editinfo_home.setText(CommonUtils.getCity(EditMyInfoActivity.this, target.getDateTargetHome()));
        editinfo_blood.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.blood, target.getDateTargetBlood()));
        editinfo_edu.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.edu, target.getDateTargetEdu()));

        editinfo_income.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.income, target.getDateTargetIncome()));
        editinfo_family.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.family, target.getDateTargetFamily()));
        editinfo_marry.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.marry, target.getDateTargetMarry()));
        editinfo_child.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.child, target.getDateTargetChild()));

        editinfo_house.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.house,
                target.getDateTargetHouse()));
        editinfo_car.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.car, target.getDateTargetCar()));
        editinfo_prof.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.prof,
                target.getDateTargetProf()));
        editinfo_state.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.state,
                target.getDateTargetState()));

        editinfo_smoke.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.smoke,
                target.getDateTargetSmoke()));
        editinfo_drink.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.drink,
                target.getDateTargetDrink()));

        editinfo_live_ta.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.liveta,
                target.getDateTargetLiveTa()));
        editinfo_child_want.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.childwant,
                target.getDateTargetChildWant()));
        editinfo_marry_time.setText(CommonUtils.codeToString(EditMyInfoActivity.this, R.array.marrytime,
                target.getDateTargetMarryTime()));
    }

    /**
     * Dispatches by view id. Height and the two range fields open number pickers, and origin and
     * home open the city picker. Each coded field opens a wheel over the array that also decodes
     * it in setText, so each case's ClickItem and array must stay paired. Name and identity are
     * listed but have no case here.
     */
    @OnClick({R.id.editinfo_height, R.id.editinfo_identity, R.id.editinfo_need_age, R.id.editinfo_need_height,
            R.id.editinfo_need_edu, R.id.editinfo_need_income, R.id.editinfo_edu, R.id.editinfo_income,
            R.id.editinfo_marry, R.id.editinfo_house, R.id.editinfo_name, R.id.editinfo_orgin, R.id.editinfo_home,
            R.id.editinfo_blood, R.id.editinfo_family, R.id.editinfo_child, R.id.editinfo_car, R.id.editinfo_prof,
            R.id.editinfo_state, R.id.editinfo_smoke, R.id.editinfo_drink, R.id.editinfo_live_ta,
            R.id.editinfo_child_want, R.id.editinfo_marry_time, R.id.editinfo_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editinfo_height:
                showNumberPicker(ClickItem.height);
                break;
            case R.id.editinfo_orgin:
                showCityPicker(ClickItem.orgin);
                break;
            case R.id.editinfo_home:
                showCityPicker(ClickItem.home);
                break;
            case R.id.editinfo_blood:
                showTextPicker(ClickItem.blood, R.array.blood);
                break;
            case R.id.editinfo_edu:
                showTextPicker(ClickItem.edu, R.array.edu);
                break;
            case R.id.editinfo_income:
                showTextPicker(ClickItem.income, R.array.income);
                break;
            case R.id.editinfo_family:
                showTextPicker(ClickItem.family, R.array.family);
                break;
            case R.id.editinfo_marry:
                showTextPicker(ClickItem.marry, R.array.marry);
                break;
            case R.id.editinfo_child:
                showTextPicker(ClickItem.child, R.array.child);
                break;
            case R.id.editinfo_house:
                showTextPicker(ClickItem.house, R.array.house);
                break;
            case R.id.editinfo_car:
                showTextPicker(ClickItem.car, R.array.car);
                break;
            case R.id.editinfo_prof:
                showTextPicker(ClickItem.prof, R.array.prof);
                break;
            case R.id.editinfo_state:
                showTextPicker(ClickItem.state, R.array.state);
                break;
            case R.id.editinfo_smoke:
                showTextPicker(ClickItem.smoke, R.array.smoke);
                break;
            case R.id.editinfo_drink:
                showTextPicker(ClickItem.drink, R.array.drink);
                break;
            case R.id.editinfo_need_age:
                showNumberPicker(ClickItem.need_age);
                break;
            case R.id.editinfo_need_height:
                showNumberPicker(ClickItem.need_height);
                break;
            case R.id.editinfo_need_edu:
                showTextPicker(ClickItem.need_edu, R.array.need_edu);
                break;
            case R.id.editinfo_need_income:
                showTextPicker(ClickItem.need_income, R.array.need_income);
                break;
            case R.id.editinfo_live_ta:
                showTextPicker(ClickItem.live_ta, R.array.liveta);
                break;
            case R.id.editinfo_child_want:
                showTextPicker(ClickItem.child_want, R.array.childwant);
                break;
            case R.id.editinfo_marry_time:
                showTextPicker(ClickItem.marry_time, R.array.marrytime);
                break;
            // Typed fields are handed over only here, just before modify(); picker values were
            // already pushed when each dialog was confirmed.
            case R.id.editinfo_send:
                controller.searchTermClick(ClickItem.nickname, editinfo_nickname.getText().toString());
                controller.searchTermClick(ClickItem.name, editinfo_name.getText().toString());
                controller.searchTermClick(ClickItem.identity, editinfo_identity.getText().toString());
                controller.searchTermClick(ClickItem.enunciative, editinfo_enunciative.getText().toString());
                controller.modify();
                break;
        }
    }

    /**
     * Shows a one-wheel dialog over the string array res. The selection lives in a two-slot array
     * so the anonymous listeners can write to it: slot 0 is the code sent to the controller and
     * slot 1 is the label shown. Dismissing without pressing yes changes nothing.
     */
    private void showTextPicker(final ClickItem whichCheck, int res) {
        // These are the defaults when the wheel is never moved: code "1" paired with the array's
        // first entry, so confirming at once stores "1".
        final String[] selected = new String[]{"1", getResources().getStringArray(res)[0]};
        View view = LayoutInflater.from(EditMyInfoActivity.this).inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setItems(Arrays.asList(getResources().getStringArray(res)));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selected[0] = selectedIndex + "";
                selected[1] = item;
            }
        });
        new AlertDialog.Builder(EditMyInfoActivity.this)
                .setTitle(getString(R.string.please_check)).setView(view)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is pushed first, and the if-chain then picks the label for
                        // whichCheck. A ClickItem missing from the chain still reaches the
                        // controller but leaves every label unchanged.
                        controller.searchTermClick(whichCheck, selected[0]);
                        if (ObjectUtils.isEquals(whichCheck, ClickItem.need_edu)) {
                            editinfo_need_edu.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.edu)) {
                            editinfo_edu.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.need_income)) {
                            editinfo_need_income.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.income)) {
                            editinfo_income.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.blood)) {
                            editinfo_blood.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.family)) {
                            editinfo_family.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.house)) {
                            editinfo_house.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.marry)) {
                            editinfo_marry.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.child)) {
                            editinfo_child.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.car)) {
                            editinfo_car.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.prof)) {
                            editinfo_prof.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.state)) {
                            editinfo_state.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.smoke)) {
                            editinfo_smoke.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.drink)) {
                            editinfo_drink.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.live_ta)) {
                            editinfo_live_ta.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.child_want)) {
                            editinfo_child_want.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.marry_time)) {
                            editinfo_marry_time.setText(selected[1]);
                        }
                    }
                }).show();
    }

    /**
     * Builds two linked wheels, one for provinces and one for the cities of the chosen province.
     * The city code found by name through getCityCode is what the controller receives; the name is
     * only displayed.
     */
    private void showCityPicker(final ClickItem whichCheck) {
        // This code and name pair is what gets confirmed if neither wheel moves.
        final String[] selected = new String[]{"029", "西安"};
        View view = LayoutInflater.from(EditMyInfoActivity.this).inflate(R.layout.addrwheel_view, null);
        WheelView province = (WheelView) view.findViewById(R.id.wheel_view_province);
        final WheelView city = (WheelView) view.findViewById(R.id.wheel_view_city);
        province.setItems(CommonUtils.getProvince(EditMyInfoActivity.this));
        // Starts with the cities of province 0, so the city wheel matches the province wheel's
        // first entry.
        city.setItems(CommonUtils.getCity(EditMyInfoActivity.this, 0));
        province.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The wheel index is shifted down by one before the lookup, so a selectedIndex of
                // 1 loads province 0's cities.
                List<String> items = CommonUtils.getCity(EditMyInfoActivity.this, selectedIndex - 1);
                city.setItems(items);
                // Changing province preselects that province's first city. Confirming without
                // touching the city wheel then still gives a city of the chosen province, not the
                // one picked before.
                selected[0] = CommonUtils.getCityCode(EditMyInfoActivity.this, items.get(0));
                selected[1] = items.get(0);
            }
        });
        city.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The name is recorded, and its code is looked up from that name.
                selected[1] = item;
                selected[0] = CommonUtils.getCityCode(EditMyInfoActivity.this, item);
            }
        });
        new AlertDialog.Builder(EditMyInfoActivity.this)
                .setTitle(getString(R.string.please_check)).setView(view)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only origin and home use this dialog; the code goes to the controller
                        // and the city name to the label.
                        controller.searchTermClick(whichCheck, selected[0]);
                        if (ObjectUtils.isEquals(whichCheck, ClickItem.home)) {
                            editinfo_home.setText(selected[1]);
                        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.orgin)) {
                            editinfo_orgin.setText(selected[1]);
                        }
                    }
                }).show();
    }

    /**
     * Serves the two-wheel range pickers for partner age and height, and the single-wheel
     * own-height picker. Slot 0 holds the start wheel's value and slot 1 the end wheel's, both as
     * strings rewritten on every change.
     */
    private void showNumberPicker(final ClickItem whichCheck) {
        final String[] selectedValue = new String[]{"18", "19"};
        View view = LayoutInflater.from(EditMyInfoActivity.this).inflate(R.layout.numberpicker, null);
        NumberPicker start = (NumberPicker) view.findViewById(R.id.numberPicker_start);
        NumberPicker end = (NumberPicker) view.findViewById(R.id.numberPicker_end);
        // For age the start wheel spans 18–59 and the end wheel 19–60. The defaults equal each
        // wheel's minimum, so confirming without moving either wheel gives "18-19".
        if (ObjectUtils.isEquals(whichCheck, ClickItem.need_age)) {
            start.setMaxValue(59);
            start.setMinValue(18);
            end.setMaxValue(60);
            end.setMinValue(19);
            selectedValue[0] = "18";
            selectedValue[1] = "19";
        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.need_height)) {
            // For height the start wheel spans 140–199 and the end wheel 141–200, so an untouched
            // confirm gives "140-141".
            start.setMaxValue(199);
            start.setMinValue(140);
            end.setMaxValue(200);
            end.setMinValue(141);
            selectedValue[0] = "140";
            selectedValue[1] = "141";
        } else if (ObjectUtils.isEquals(whichCheck, ClickItem.height)) {
            // Own height reuses the end wheel only. An unset height opens it at its lowest value.
            start.setVisibility(View.GONE);
            end.setMaxValue(200);
            end.setMinValue(140);
            end.setValue(StringUtils.toInt(controller.heightText));
            // Seeded with the stored text, so confirming without moving the wheel sends the
            // current height back unchanged.
            selectedValue[1] = controller.heightText;
        }
        // Only the range pickers use the start wheel's value; own height ignores slot 0.
        start.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedValue[0] = newVal + "";
            }
        });
        end.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedValue[1] = newVal + "";
            }
        });
        new AlertDialog.Builder(EditMyInfoActivity.this)
                .setTitle(getString(R.string.please_check)).setView(view)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ObjectUtils.isEquals(whichCheck, ClickItem.height)) {
                            controller.searchTermClick(whichCheck, selectedValue[1]);
                            editinfo_height.setText(selectedValue[1]);
                        } else {
                            // The range must be strictly increasing. Start 25 and end 30 gives
                            // "25-30", sent to the controller and shown in that same form. Start
                            // 30 with end 30, or start 40 with end 20, is rejected with a toast
                            // asking for a valid range, and nothing is stored.
                            if (StringUtils.toInt(selectedValue[0]) < StringUtils.toInt(selectedValue[1])) {
                                if (ObjectUtils.isEquals(whichCheck, ClickItem.need_age)) {
                                    controller.searchTermClick(whichCheck, selectedValue[0] + "-" + selectedValue[1]);
                                    editinfo_need_age.setText(selectedValue[0] + "-" + selectedValue[1]);
                                } else if (ObjectUtils.isEquals(whichCheck, ClickItem.need_height)) {
                                    controller.searchTermClick(whichCheck, selectedValue[0] + "-" + selectedValue[1]);
                                    editinfo_need_height.setText(selectedValue[0] + "-" + selectedValue[1]);
                                }
                            } else {
                                showToast("请选择正确的区间");
                            }
                        }
                    }
                }).show();
    }

    /**
     * A connection failure or a rejected input only shows a toast and keeps the screen open, so
     * the user can correct the input and send again.
     */
    @Override
    public void loadError() {
        showToast(R.string.connecterror);
    }

    @Override
    public void inputError(int inputMsgResId) {
        showToast(inputMsgResId);
    }

    /**
     * On success the screen closes and the shared user bean, the one setText read the nickname
     * from, is written out through CommonUtils.saveUser.
     */
    @Override
    public void loadSuccess() {
        showToast(R.string.modifysuccess);
        defaultFinish();
        CommonUtils.saveUser(EditMyInfoActivity.this, AiyouApplication.userBean);
    }
}
