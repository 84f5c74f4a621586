package cn.ralmelor.aiyou.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.model.UserBean;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法: request building, the stored user, code tables, cities and photo helpers.
 */
public class CommonUtils {

	private static final String USER_PREF = "userinfo";
	/** 裁剪后头像的最大边长 */
	private static final int PHOTO_SIZE = 200;
	/** 上传图片的最大边长 */
	private static final int IMAGE_SIZE = 1024;

	private static final String[] ENG_MONTHS = { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * 省份与城市: the province name, then pairs of city name and telephone area code. Only cities
	 * with a code of their own are listed, so a code names one city. Shaanxi comes first: the
	 * city picker starts on its first province and defaults to 西安 (029).
	 */
	private static final String[][] CITIES = {
			{ "陕西", "西安", "029", "宝鸡", "0917", "渭南", "0913", "铜川", "0919", "延安", "0911",
					"榆林", "0912", "汉中", "0916", "安康", "0915", "商洛", "0914" },
			{ "北京", "北京", "010" },
			{ "天津", "天津", "022" },
			{ "上海", "上海", "021" },
			{ "重庆", "重庆", "023" },
			{ "河北", "石家庄", "0311", "唐山", "0315", "保定", "0312", "邯郸", "0310", "秦皇岛", "0335" },
			{ "山西", "太原", "0351", "大同", "0352", "临汾", "0357", "运城", "0359" },
			{ "内蒙古", "呼和浩特", "0471", "包头", "0472", "鄂尔多斯", "0477" },
			{ "辽宁", "沈阳", "024", "大连", "0411", "鞍山", "0412" },
			{ "吉林", "长春", "0431", "吉林", "0432" },
			{ "黑龙江", "哈尔滨", "0451", "齐齐哈尔", "0452", "大庆", "0459" },
			{ "江苏", "南京", "025", "苏州", "0512", "无锡", "0510", "常州", "0519", "徐州", "0516" },
			{ "浙江", "杭州", "0571", "宁波", "0574", "温州", "0577" },
			{ "安徽", "合肥", "0551", "芜湖", "0553" },
			{ "福建", "福州", "0591", "厦门", "0592", "泉州", "0595" },
			{ "江西", "南昌", "0791", "九江", "0792", "赣州", "0797" },
			{ "山东", "济南", "0531", "青岛", "0532", "烟台", "0535", "潍坊", "0536" },
			{ "河南", "郑州", "0371", "洛阳", "0379", "新乡", "0373", "南阳", "0377" },
			{ "湖北", "武汉", "027", "宜昌", "0717", "襄阳", "0710" },
			{ "湖南", "长沙", "0731", "衡阳", "0734", "岳阳", "0730" },
			{ "广东", "广州", "020", "深圳", "0755", "珠海", "0756", "汕头", "0754", "佛山", "0757",
					"东莞", "0769" },
			{ "广西", "南宁", "0771", "柳州", "0772", "桂林", "0773" },
			{ "海南", "海口", "0898" },
			{ "四川", "成都", "028", "绵阳", "0816", "南充", "0817", "宜宾", "0831" },
			{ "贵州", "贵阳", "0851" },
			{ "云南", "昆明", "0871", "大理", "0872", "丽江", "0888" },
			{ "西藏", "拉萨", "0891" },
			{ "甘肃", "兰州", "0931", "天水", "0938" },
			{ "青海", "西宁", "0971" },
			{ "宁夏", "银川", "0951" },
			{ "新疆", "乌鲁木齐", "0991", "克拉玛依", "0990" } };

	/** 请求体: the JSON string goes in the form field "params" */
	public static HttpStringParams makeParams(String json) {
		HttpStringParams params = new HttpStringParams();
		params.put("params", json);
		return params;
	}

	/** 添加系统标识 */
	public static JSONObject addOS(JSONObject json) throws JSONException {
		json.put("os", "android");
		return json;
	}

	/** 添加渠道 */
	public static JSONObject addChannel(JSONObject json) throws JSONException {
		json.put("channel", "1");
		return json;
	}

	/** 添加当前用户的内部id和系统 */
	public static JSONObject addUidOS(JSONObject json) throws JSONException {
		json.put("uid", AiyouApplication.userBean.getUid());
		return addOS(json);
	}

	/** 添加设备号、版本和系统 */
	public static JSONObject addUVOS(JSONObject json, String uuid, String ver)
			throws JSONException {
		json.put("uuid", uuid);
		json.put("ver", ver);
		return addOS(json);
	}

	/** 同上, read from the device */
	public static JSONObject addUVOS(Context context, JSONObject json)
			throws JSONException {
		return addUVOS(json, SystemUtils.getPhoneIMEI(context),
				SystemUtils.getAppVersion(context));
	}

	/** 添加机型和系统版本 */
	public static JSONObject addDeviceVer(JSONObject json) throws JSONException {
		json.put("device", Build.MODEL);
		json.put("osver", Build.VERSION.RELEASE);
		return json;
	}

	/** 解析 "code"; null when it is none of ErrorCode's */
	public static ErrorCode parseCode(JSONObject json) {
		String code = json.optString("code");
		for (ErrorCode c : ErrorCode.values()) {
			if (c.getCode().equals(code)) {
				return c;
			}
		}
		return null;
	}

	/** 密码: 6-16 letters or digits */
	public static boolean matchPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/** versionCode of the installed app, as text ("0" when unknown) */
	public static String getVerCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/** 保存用户: makes it the current user and stores it */
	public static void saveUser(Context context, UserBean bean) {
		if (bean == null) {
			bean = new UserBean();
		}
		AiyouApplication.userBean = bean;
		context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE).edit()
				.putString("uid", bean.getUid())
				.putString("aiyouid", bean.getAiyouid())
				.putString("userName", bean.getUserName())
				.putString("psw", bean.getPsw())
				.putString("nick", bean.getNick())
				.putString("sex", bean.getSex())
				.putString("member", bean.getMember())
				.putString("score", bean.getScore())
				.putString("perm", bean.getPerm())
				.putString("photo", bean.getPhoto())
				.putString("mail", bean.getMail()).commit();
	}

	/** 读取保存的用户; an empty bean when none is stored */
	public static UserBean getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		UserBean bean = new UserBean();
		bean.setUid(sp.getString("uid", null));
		bean.setAiyouid(sp.getString("aiyouid", null));
		bean.setUserName(sp.getString("userName", null));
		bean.setPsw(sp.getString("psw", null));
		bean.setNick(sp.getString("nick", null));
		bean.setSex(sp.getString("sex", null));
		bean.setMember(sp.getString("member", null));
		bean.setScore(sp.getString("score", null));
		bean.setPerm(sp.getString("perm", null));
		bean.setPhoto(sp.getString("photo", null));
		bean.setMail(sp.getString("mail", null));
		return bean;
	}

	/** 删除用户: clears the stored and the current user */
	public static void DeleteUser(Context context) {
		context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE).edit()
				.clear().commit();
		AiyouApplication.userBean = new UserBean();
	}

	/**
	 * 代码转文字: codes are 1-based ("1" is the first entry); a code past the end gives the last
	 * entry (member 4 and up is diamond); a blank or bad code gives "".
	 */
	public static String codeToString(Context context, int arrayId, String code) {
		String[] items = context.getResources().getStringArray(arrayId);
		int n = StringUtils.toInt(code);
		if (n < 1 || items.length == 0) {
			return "";
		}
		return items[Math.min(n, items.length) - 1];
	}

	/** 省份列表 */
	public static List<String> getProvince(Context context) {
		List<String> list = new ArrayList<String>();
		for (String[] p : CITIES) {
			list.add(p[0]);
		}
		return list;
	}

	/** 某省 (0-based) 的城市列表; an index out of range is held to the nearest province */
	public static List<String> getCity(Context context, int province) {
		int i = Math.max(0, Math.min(province, CITIES.length - 1));
		List<String> list = new ArrayList<String>();
		for (int j = 1; j < CITIES[i].length; j += 2) {
			list.add(CITIES[i][j]);
		}
		return list;
	}

	/** 区号转城市名; "" when unknown */
	public static String getCity(Context context, String code) {
		if (code == null) {
			return "";
		}
		for (String[] p : CITIES) {
			for (int j = 2; j < p.length; j += 2) {
				if (p[j].equals(code.trim())) {
					return p[j - 1];
				}
			}
		}
		return "";
	}

	/** 城市名转区号; "" when unknown */
	public static String getCityCode(Context context, String city) {
		for (String[] p : CITIES) {
			for (int j = 1; j < p.length; j += 2) {
				if (p[j].equals(city)) {
					return p[j + 1];
				}
			}
		}
		return "";
	}

	/** year, month, day from a time like "2015-03-08 10:00:00"; null when none */
	private static int[] parseDate(String time) {
		if (time == null) {
			return null;
		}
		Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(time);
		if (!m.find()) {
			return null;
		}
		int month = Integer.parseInt(m.group(2));
		if (month < 1 || month > 12) {
			return null;
		}
		return new int[] { Integer.parseInt(m.group(1)), month, Integer.parseInt(m.group(3)) };
	}

	/** 日, two digits ("08") */
	public static String getDay(String time) {
		int[] d = parseDate(time);
		return d == null ? "" : (d[2] < 10 ? "0" : "") + d[2];
	}

	/** 年 ("2015") */
	public static String getYear(String time) {
		int[] d = parseDate(time);
		return d == null ? "" : String.valueOf(d[0]);
	}

	/** 英文月份 ("Mar") */
	public static String getEngMonth(String time) {
		int[] d = parseDate(time);
		return d == null ? "" : ENG_MONTHS[d[1] - 1];
	}

	/** 缩小头像 so its longer side is at most PHOTO_SIZE */
	public static Bitmap photoZoom(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int max = Math.max(w, h);
		if (max <= PHOTO_SIZE) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, w * PHOTO_SIZE / max),
				Math.max(1, h * PHOTO_SIZE / max), true);
	}

	/** 图片压缩: decodes the file sampled down so its longer side is near IMAGE_SIZE */
	public static Bitmap imageZoom(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= IMAGE_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 读取图片的旋转角度 (EXIF) */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
