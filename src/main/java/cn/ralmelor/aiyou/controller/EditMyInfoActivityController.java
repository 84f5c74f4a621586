/*
 * Holds the signed-in user's editable profile values as strings. getTarget fills them from a
 * server reply, and searchTermClick updates single values as the user picks options. The caller
 * sets type with setType and then calls modify, which picks one section builder. That builder
 * checks the values it needs, reports the first problem to the EditInfoListener and serialises the
 * section to JSON. send posts that JSON and reports loading, success or failure to the same
 * listener; after a successful personal-info save it also copies the nickname into the
 * application-wide user bean.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.impl.EditInfoListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.model.business.DateTargetModel;
import cn.ralmelor.aiyou.utils.ClickItem;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.PolicyValidator;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyInfoActivityController {

    /** type 动作类型 **/
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    /** 接口 **/
    private EditInfoListener eListener;

    /**
     * The listener receives validation errors as string resources, the loading-dialog show and
     * dismiss calls, and the final success or error outcome.
     */
    public EditMyInfoActivityController(EditInfoListener listener) {
        eListener = listener;
    }

    /** 返回目标信息 **/
    public DateTarget getTarget(String rs) {
        // Parses the raw reply into a DateTarget and copies each value the edit forms use into
        // this controller's fields. This way a later modify sends the stored values even for
        // fields the user never touched. The parsed object is also returned to the caller.
        DateTargetModel targetModel = new DateTargetModel();
        DateTarget target = targetModel.parseMyInfo(rs);
        // 设置界面数据
        nicknameText = target.getDateTargetNickName();
        needageText = target.getDateTargetNeedAge();
        needheightText = target.getDateTargetNeedHeight();
        identityText = target.getDateTargetIDcard();
        neededuText = target.getDateTargetNeedEdu();
        needincomeText = target.getDateTargetNeedIncome();
        enunciativeText = target.getDateTargetEnunciative();
        nameText = target.getDateTargetName();
        heightText = target.getDateTargetHeight();
        orginText = target.getDateTargetOrgin();
        homeText = target.getDateTargetHome();
        bloodText = target.getDateTargetBlood();

        eduText = target.getDateTargetEdu();
        incomeText = target.getDateTargetIncome();
        familyText = target.getDateTargetFamily();
        marryText = target.getDateTargetMarry();
        childText = target.getDateTargetChild();
        houseText = target.getDateTargetHouse();
        carText = target.getDateTargetCar();

        profText = target.getDateTargetProf();
        stateText = target.getDateTargetState();
        smokeText = target.getDateTargetSmoke();
        drinkText = target.getDateTargetDrink();

        livetaText = target.getDateTargetLiveTa();
        childwantText = target.getDateTargetChildWant();
        marrytimeText = target.getDateTargetMarryTime();
        return target;
    }

    /** 用户选择后保存选择的文本 **/
    public void searchTermClick(ClickItem item, String cn) {

        // A blank choice or the value "0" is ignored and keeps the stored value rather than
        // clearing it; e.g. picking "0" for blood leaves bloodText as it was.
        if (StringUtils.isBlank(cn) || StringUtils.isEquals(cn, "0")) {
            return;
        }
        // Each ClickItem maps to exactly one field, and an item not listed in this chain changes
        // nothing.
        if (ObjectUtils.isEquals(item, ClickItem.need_edu)) {
            neededuText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.edu)) {
            eduText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.need_income)) {
            needincomeText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.income)) {
            incomeText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.blood)) {
            bloodText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.family)) {
            familyText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.house)) {
            houseText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.marry)) {
            marryText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.child)) {
            childText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.car)) {
            carText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.prof)) {
            profText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.state)) {
            stateText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.smoke)) {
            smokeText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.drink)) {
            drinkText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.live_ta)) {
            livetaText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.child_want)) {
            childwantText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.marry_time)) {
            marrytimeText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.height)) {
            heightText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.need_age)) {
            needageText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.need_height)) {
            needheightText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.identity)) {
            identityText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.enunciative)) {
            enunciativeText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.name)) {
            nameText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.orgin)) {
            orginText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.home)) {
            homeText = cn;
        } else if (ObjectUtils.isEquals(item, ClickItem.nickname)) {
            nicknameText = cn;
        }
    }

    /** 昵称 **/
    private String nicknameText;
    /** 需求年龄 **/
    public String needageText;
    /** 需求身高 **/
    public String needheightText;
    /** 身份证号码 **/
    private String identityText;
    /** 要求学历 **/
    private String neededuText;
    /** 要求收入 **/
    private String needincomeText;
    /** 征婚宣言 **/
    private String enunciativeText;
    /** 姓名 **/
    private String nameText;
    /** 身高 **/
    public String heightText;
    /** 出生地 **/
    private String orginText;
    /** 居住地 **/
    private String homeText;
    /** 血型 **/
    private String bloodText;

    /** 学历 **/
    private String eduText;
    /** 收入 **/
    private String incomeText;
    /** 家庭情况 **/
    private String familyText;
    /** 婚姻状况 **/
    private String marryText;
    /** 子女状况 **/
    private String childText;
    /** 住房情况 **/
    private String houseText;
    /** 车 **/
    private String carText;

    /** 职业 **/
    private String profText;
    /** 财富情况 **/
    private String stateText;
    /** 吸烟习惯 **/
    private String smokeText;
    /** 饮酒习惯 **/
    private String drinkText;

    // 对住房的要求
    private String livetaText;
    // 对子女的要求
    private String childwantText;
    // 何时结婚
    private String marrytimeText;

    /** 开始修改 **/
    public void modify() {
        // Both start empty. If type is unset or matches none of the sections they stay empty, and
        // send returns without a request or a loading dialog.
        String method = "";
        String params = "";
        if (StringUtils.isEquals("person", type)) {
            // 修改个人信息
            method = InterfaceMethod.editInfo.toString();
            params = editInfo();

        } else if (StringUtils.isEquals("base", type)) {
            // 修改基本信息
            method = InterfaceMethod.editBaseInfo.toString();
            params = editBaseInfo();

        } else if (StringUtils.isEquals("life", type)) {
            // 修改生活信息
            method = InterfaceMethod.editLifeInfo.toString();
            params = editLifeInfo();

        } else if (StringUtils.isEquals("choose", type)) {
            // 修改择偶要求
            method = InterfaceMethod.editChooseInfo.toString();
            params = editChooseInfo();

        } else if (StringUtils.isEquals("plan", type)) {
            // 修改人生规划
            method = InterfaceMethod.editPlanInfo.toString();
            params = editPlanInfo();

        } else if (StringUtils.isEquals("enunciative", type)) {
            // 修改征婚宣言
            method = InterfaceMethod.editenunciative.toString();
            params = editenunciative();
        }

        // 发送
        send(method, params);
    }

    /** 征婚宣言 **/
    private String editenunciative() {
        // No check here: an empty declaration is sent as it is, while a null one drops the key,
        // because org.json's put removes the mapping for a null value.
        JSONObject json = new JSONObject();
        try {
            json.put("enunciative", enunciativeText);
            // 添加公共部分
            json = CommonUtils.addUidOS(json);
        } catch (JSONException e) {
            // A JSON error returns null in place of a body; send posts only when the body is not
            // blank.
            return null;
        }
        return json.toString();
    }

    /** 个人信息 **/
    private String editInfo() {
        // Checks run in this order and stop at the first failure, which is reported through
        // inputError and yields null. Only one error appears per attempt; e.g. a numeric nickname
        // is reported even if the name is also not Chinese.
        if (StringUtils.isNumber(nicknameText)) {
            eListener.inputError(R.string.nicknameisnum);
            return null;
        } else if (!StringUtils.isChinese(nameText)) {
            eListener.inputError(R.string.namenotchinese);
            return null;
        } else if (!PolicyValidator.checkIdCard(identityText)) {
            eListener.inputError(R.string.idcardillegal);
            return null;
        } else if (StringUtils.isBlank(heightText)) {
            eListener.inputError(R.string.heightisnull);
            return null;
        } else if (StringUtils.isBlank(homeText)) {
            eListener.inputError(R.string.homeisnull);
            return null;
        } else if (StringUtils.isBlank(orginText)) {
            eListener.inputError(R.string.orginisnull);
            return null;
        } else if (StringUtils.isBlank(bloodText)) {
            eListener.inputError(R.string.bloodisnull);
            return null;
        }
        // The birth date is cut from the identity number after checkIdCard accepted it: characters
        // 6-9 give the year, 10-11 the month and 12-13 the day. For example, a number beginning
        // 11010119900307 gives birth "1990-03-07". The number must be at least 14 characters long
        // for these substrings.
        String year = identityText.substring(6, 10);
        String month = identityText.substring(10, 12);
        String day = identityText.substring(12, 14);
        JSONObject json = new JSONObject();
        try {
            json.put("birth", year + "-" + month + "-" + day);
            json.put("height", heightText);
            json.put("home", homeText);
            // The form value orginText is sent under the key "origin".
            json.put("origin", orginText);
            json.put("nick", nicknameText);
            json.put("name", nameText);
            json.put("identity", identityText);
            json.put("blood", bloodText);

            // 添加公共部分
            json = CommonUtils.addUidOS(json);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /** 择偶要求 **/
    private String editChooseInfo() {
        // Partner requirements are posted without any checks. A field never set by getTarget or
        // searchTermClick is null, so its key is left out of the body.
        JSONObject json = new JSONObject();
        try {
            json.put("age", needageText);
            json.put("height", needheightText);
            json.put("income", needincomeText);
            json.put("edu", neededuText);

            // 添加公共部分
            json = CommonUtils.addUidOS(json);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /** 生活习惯 **/
    private String editLifeInfo() {
        // As with the partner section, the lifestyle values are posted unvalidated, and null ones
        // are omitted.
        JSONObject json = new JSONObject();
        try {
            json.put("prof", profText);
            json.put("state", stateText);
            json.put("smoke", smokeText);
            json.put("drink", drinkText);

            // 添加公共部分
            json = CommonUtils.addUidOS(json);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /** 基本情况 **/
    private String editBaseInfo() {

        // Every base-section value must be non-blank. Checking stops at the first blank one, in
        // the order income, house, car, family, marry, child, edu.
        if (StringUtils.isBlank(incomeText)) {
            eListener.inputError(R.string.incomeisnull);
            return null;
        } else if (StringUtils.isBlank(houseText)) {
            eListener.inputError(R.string.houseisnull);
            return null;
        } else if (StringUtils.isBlank(carText)) {
            eListener.inputError(R.string.carisnull);
            return null;
        } else if (StringUtils.isBlank(familyText)) {
            eListener.inputError(R.string.familyisnull);
            return null;
        } else if (StringUtils.isBlank(marryText)) {
            eListener.inputError(R.string.marryisnull);
            return null;
        } else if (StringUtils.isBlank(childText)) {
            eListener.inputError(R.string.childisnull);
            return null;
        } else if (StringUtils.isBlank(eduText)) {
            eListener.inputError(R.string.eduisnull);
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("income", incomeText);
            json.put("house", houseText);
            json.put("car", carText);
            json.put("family", familyText);
            json.put("marry", marryText);
            json.put("child", childText);
            json.put("edu", eduText);

            // 添加公共部分
            json = CommonUtils.addUidOS(json);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /** 人生规划 **/
    private String editPlanInfo() {
        // This body uses the keys "child" and "marry", which the base section also sends, but here
        // they carry childwantText and marrytimeText; each section goes to its own interface
        // method.
        JSONObject json = new JSONObject();
        try {
            json.put("ta", livetaText);
            json.put("child", childwantText);
            json.put("marry", marrytimeText);
            // 添加公共部分
            json = CommonUtils.addUidOS(json);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /** 发送请求 **/
    private void send(String method, String params) {

        // A request is skipped when the section builder failed validation or JSON building, or
        // when type matched no section.
        if (StringUtils.isBlank(params)) {
            return;
        }

        HttpStringParams hp = CommonUtils.makeParams(params);
        // The dialog is shown before posting, and each callback dismisses it first.
        eListener.showLoadingDialog();
        HttpUtils httpUtils = new HttpUtils();

        // The method name is the InterfaceMethod chosen in modify, appended to the web-user base
        // path.
        String url = "https://app.example/webUser/" + method;
        httpUtils.post(url, hp,
            new StringCallBack() {

                // Success requires the body to equal "200" exactly; any other body is reported
                // through loadError.
                @Override
                public void onSuccess(String t) {
                    // 去掉等待框
                    eListener.dismissLoadingDialog();
                    // 处理返回数据
                    if (StringUtils.isEquals(t, "200")) {
                        // type is read when the reply arrives, not when modify ran, so it decides
                        // at that moment whether the nickname is copied into the shared user bean.
                        if (StringUtils.isEquals("person", type)) {
                            AiyouApplication.userBean.setNick(nicknameText);
                        }
                        eListener.loadSuccess();
                    } else {
                        eListener.loadError();
                    }
                }

                // A connection failure reports the same loadError as a rejected save.
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // 去掉等待框
                    eListener.dismissLoadingDialog();
                    // 连接错误
                    eListener.loadError();
                }
            });
    }
}
