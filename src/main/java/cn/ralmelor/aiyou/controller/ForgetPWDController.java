/*
 * Drives password recovery by phone number in two steps. getVerification checks the number, starts
 * a countdown and posts a request for a code; findNow then checks the number and the entered code
 * and posts them for verification. Input problems go back to the ForgetPWDInerface as message
 * resources and stop the request. The countdown reports remaining seconds and its end through the
 * same interface. The verification reply is parsed into an ErrorCode and mapped to success with
 * the returned id, an unregistered phone, or a general failure.
 */
package cn.ralmelor.aiyou.controller;

import android.os.CountDownTimer;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.ForgetPWDInerface;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.ErrorCode;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPWDController {

    /** 计时器 **/
    private TimeCount time;
    /** 接口 **/
    private ForgetPWDInerface li;

    /** 构造方法 **/
    public ForgetPWDController(ForgetPWDInerface li) {
        this.li = li;
    }

    public void getVerification(String username,String ver,String uuid) {
        // 组装数据
        String params = verificationParams(username,ver,uuid);
        // An invalid phone number makes verificationParams report the error and return an empty
        // string, so neither the timer nor the request starts.
        if (StringUtils.isBlank(params)) {
            return;
        }
        // 计时开始
        if (time == null) {
            // The timer is created on first use and reused afterwards. 90000 ms total with 1000 ms
            // ticks gives a 90-second wait. It starts before the request is sent and runs whatever
            // the reply.
            time = new TimeCount(90000, 1000);
        }
        time.start();
        // 发送
        sendVerification(params);
    }

    /** 获取验证码 **/
    private void sendVerification(String params) {

        if (StringUtils.isBlank(params)) {
            return;
        }
        // 提示用户已获取验证码
        li.getVerification();
        // 等待动画
        li.showLoadingDialog();

        HttpUtils httpUtils = new HttpUtils();
        HttpStringParams hp = new HttpStringParams();
        hp.put("params", params);
        String url = "https://app.example/webUser/"
                + InterfaceMethod.getVerificationCode;
        // The reply body is ignored; both callbacks only close the loading dialog, and the user
        // was already told about the code before the post.
        httpUtils.post(url, hp, new StringCallBack() {
            // 成功
            @Override
            public void onSuccess(String t) {
                // 去掉等待框
                li.dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                li.dismissLoadingDialog();
            }
        });
    }

    /** 获取验证码参数 **/
    private String verificationParams(String username,String ver,String uuid) {
        if (StringUtils.isBlank(username)
                || !StringUtils.isPhoneNumberValid(username)) {
            li.inputError(R.string.usernameillegal);
            return "";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("phoneNo", username);
            // Type "2" is sent here and again in the body built by makeParams.
            json.put("type", "2");
            
            //添加公共体UV
            json = CommonUtils.addUVOS(json, uuid, ver);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned as the body.
            e.printStackTrace();
        }
        return json.toString();
    }    

    /** 找回密码 **/
    private String toForget(String username, String verification,String uuid) {
        // The phone is checked first, then the code. The first failure is reported and an empty
        // string returned, which register skips before showing any dialog.
        if (StringUtils.isBlank(username)
                || !StringUtils.isPhoneNumberValid(username)) {
            li.inputError(R.string.usernameillegal);
            return "";
        }
        if (StringUtils.isBlank(verification)) {
            li.inputError(R.string.verificationisnull);
            return "";
        }
        return makeParams(username, verification,uuid);
    }

    /** 请求体 **/
    private String makeParams(String username, String verification,String uuid) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNo", username);
            json.put("type", "2");
            json.put("code", verification);
            // Unlike the code request, the uuid goes into the body itself, and the common part is
            // added with addOS rather than addUVOS.
            json.put("uuid", uuid);

            // 添加公共部分
            json = CommonUtils.addOS(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** 请求返回结果 **/
    private void regResult(String t) {
        try {
            JSONObject json = new JSONObject(t);
            // Each branch closes the loading dialog before reporting. responseOK passes the
            // reply's id, which optString turns into an empty string when absent. ErrorCode.error
            // is reported as an unregistered phone, and any other code or an unparseable reply as
            // a failure.
            ErrorCode code = CommonUtils.parseCode(json);
            if (ObjectUtils.isEquals(ErrorCode.responseOK, code)) {
                li.dismissLoadingDialog();
                li.findSuccess(json.optString("id"));
            } else if (ObjectUtils.isEquals(ErrorCode.error, code)) {
                li.dismissLoadingDialog();
                li.phoneNotRegister();
            } else {
                li.dismissLoadingDialog();
                li.findFailed();
            }
        } catch (JSONException e) {
            li.dismissLoadingDialog();
            li.findFailed();
        }
    }

    /** 提交验证码 **/
    public void register(String params) {
        // Public so a caller can post a ready-made body; findNow passes the result of toForget
        // here.
        if (StringUtils.isBlank(params)) {
            return;
        }

        HttpUtils httpUtils = new HttpUtils();
        HttpStringParams hp = new HttpStringParams();
        hp.put("params", params);
        // 等待动画
        li.showLoadingDialog();
        String url = "https://app.example/webUser/"
                + InterfaceMethod.setVerification;
        httpUtils.post(url, hp, new StringCallBack() {

            @Override
            public void onSuccess(String t) {
                // 请求结果
                regResult(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                // 去掉等待框
                li.dismissLoadingDialog();
                // 连接错误
                li.findFailed();
            }
        });
    }

    /** 开始找回密码 **/
    public void findNow(String username, String verification,String uuid) {
        String params = toForget(username, verification, uuid);
        register(params);
    }

    /** 计时器 **/
    class TimeCount extends CountDownTimer {

        /**
         * The class is an inner, non-static one, so its callbacks reach the controller's li.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            li.timeFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates to whole seconds; e.g. 45500 ms left is reported as "45".
            li.onTicker(millisUntilFinished / 1000 + "");
        }
    }
}
