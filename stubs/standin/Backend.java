// Stands in for the app's backend: the accounts, profiles, follows, likes, mail, goods and
// orders behind every call the app makes, kept in memory, plus the operator's data file.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class Backend {

	/** 服务器自己文件的地址前缀 (所有主机名都到这里) */
	static final String HOST = "http://api.example";
	static final int PAGE = 10;
	static final int SIGN_SCORE = 5;
	static final int DAILY_INVITES = 5;
	static final long CODE_LIFE = 10 * 60 * 1000L;

	/** 各资料段的字段; 个人信息和宣言不带前缀 */
	static final String[] PERSON = { "birth", "height", "home", "origin", "name", "identity", "blood" };
	static final String[] BASE = { "income", "house", "car", "family", "marry", "child", "edu" };
	static final String[] LIFE = { "prof", "state", "smoke", "drink" };
	static final String[] PLAN = { "ta", "child", "marry" };
	static final String[] CHOOSE = { "age", "height", "income", "edu" };

	/** 数据文件每种行的字段 */
	static final String[][] KINDS = { { "ad", "id", "title", "pic", "url" },
			{ "goods", "id", "type", "name", "photo", "pic", "sale", "price", "feature", "label", "content" },
			{ "category", "gid", "id", "name", "weight", "sale", "price" },
			{ "work", "id", "title", "photo", "url", "content", "time" },
			{ "version", "vercode", "ver", "desc", "url", "tag" }, { "page", "path", "title", "body" } };

	static final class User {
		String id, aiyouId, phone, pwd, sex, nick = "", photo = "", photoFile, photoState = "";
		String member = "1", signDay = "", loginTime = "";
		int score;
		long created;
		final Map<String, String> info = new HashMap<String, String>();
		final List<String[]> album = new ArrayList<String[]>(); // {pid, url}
		final List<Mail> mail = new ArrayList<Mail>();
	}

	static final class Mail {
		String id, pic, content;
		long time;
		boolean read;
	}

	static final class Order {
		String id, uid, amount, items, paytype = "", tn = "", state = "unpaid";
	}

	private final Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // type:phone -> {code, expiry}
	private final Map<String, Long> resets = new HashMap<String, Long>(); // phone -> expiry
	private final Set<String> follows = new LinkedHashSet<String>(); // "a>b"
	private final Set<String> likes = new LinkedHashSet<String>(); // "a>b" person, "a>g:1" goods
	private final Set<String> invites = new HashSet<String>();
	private final Map<String, Integer> invitesToday = new HashMap<String, Integer>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final List<String> records = new ArrayList<String>(); // opens, feedback, calls
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private final long loaded = System.currentTimeMillis();
	private int seq;
	private byte[] apk;

	/** 读数据文件: 系统属性 standin.data, 或类路径上的 standin/data.txt, 或 stubs/standin/data.txt */
	public Backend() throws IOException {
		for (int k = 0; k < KINDS.length; k++)
			data.put(KINDS[k][0], new ArrayList<Map<String, String>>());
		InputStream in;
		String path = System.getProperty("standin.data");
		if (path != null)
			in = new FileInputStream(path);
		else if (Backend.class.getResource("data.txt") != null)
			in = Backend.class.getResourceAsStream("data.txt");
		else
			in = new FileInputStream(new File("stubs/standin/data.txt"));
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				for (int k = 0; k < KINDS.length; k++) {
					if (!KINDS[k][0].equals(f[0]))
						continue;
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (int j = 1; j < KINDS[k].length; j++)
						row.put(KINDS[k][j], j < f.length ? f[j].trim() : "");
					data.get(f[0]).add(row);
				}
			}
		} finally {
			r.close();
		}
	}

	// ---------------------------------------------------------------- 调用分派

	/** 执行一次调用; 返回答复正文, 不认识的方法为 null */
	public synchronized String call(String method, Map<String, Object> p, byte[] file, String fileName) {
		if ("getVerificationCode".equals(method)) return getVerificationCode(p);
		if ("setVerification".equals(method)) return setVerification(p);
		if ("register".equals(method)) return register(p, file, fileName);
		if ("login".equals(method)) return login(p);
		if ("setPwd".equals(method)) return setPwd(p);
		if ("getHome".equals(method)) return getHome(p);
		if ("getAd".equals(method)) return getAd();
		if ("searchDate".equals(method)) return searchDate(p);
		if ("getTarget".equals(method)) return getTarget(p);
		if ("attentionlist".equals(method)) return attentionlist(p);
		if ("dateOperate".equals(method)) return dateOperate(p);
		if ("mail".equals(method)) return mail(p);
		if ("score".equals(method)) return score(p, false);
		if ("sign".equals(method)) return score(p, true);
		if ("editPhoto".equals(method)) return editPhoto(p, file, fileName);
		if ("getAlbum".equals(method)) return getAlbum(p);
		if ("delAlbum".equals(method)) return delAlbum(p);
		if ("myInfo".equals(method)) return myInfo(p);
		if ("editInfo".equals(method)) return edit(p, "", PERSON);
		if ("editBaseInfo".equals(method)) return edit(p, "base.", BASE);
		if ("editLifeInfo".equals(method)) return edit(p, "life.", LIFE);
		if ("editPlanInfo".equals(method)) return edit(p, "plan.", PLAN);
		if ("editChooseInfo".equals(method)) return edit(p, "choose.", CHOOSE);
		if ("editenunciative".equals(method)) return edit(p, "", new String[] { "enunciative" });
		if ("getCoffee".equals(method)) return getCoffee(p);
		if ("coffeeInfo".equals(method)) return coffeeInfo(p);
		if ("workspace".equals(method)) return workspace(p);
		if ("saveOrder".equals(method)) return saveOrder(p);
		if ("pay".equals(method)) return pay(p);
		if ("appversion".equals(method)) return appversion();
		if ("advance".equals(method)) return record(p, "advance", "feedback");
		if ("sendOpen".equals(method)) return record(p, "phoneNo", "open");
		return null;
	}

	// ---------------------------------------------------------------- 注册, 登录, 密码

	private static final Map<String, String> OUTBOX = Collections.synchronizedMap(new HashMap<String, String>());

	private String getVerificationCode(Map<String, Object> p) {
		String phone = s(p, "phoneNo"), type = s(p, "type");
		if (!phone.matches("1\\d{10}"))
			return "500";
		User u = byPhone(phone);
		if ("1".equals(type) && u != null)
			return "501"; // 已注册
		if (!"1".equals(type) && u == null)
			return "201"; // 找回密码: 没有这个账号
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(type + ":" + phone, new String[] { code, String.valueOf(now() + CODE_LIFE) });
		String sms = "爱呦验证码 " + code + "，10分钟内有效";
		OUTBOX.put(phone, sms);
		System.out.println("[SMS to " + phone + "] " + sms);
		return "200";
	}

	/** 短信设备的发件箱: 发到这个号码的最后一条短信, 没有时为 null */
	public static String lastSms(String phone) {
		return OUTBOX.get(phone);
	}

	/** 验证码对且未过期时用掉它 */
	private boolean useCode(String type, String phone, String code) {
		String[] c = codes.get(type + ":" + phone);
		if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < now())
			return false;
		codes.remove(type + ":" + phone);
		return true;
	}

	private String setVerification(Map<String, Object> p) {
		String phone = s(p, "phoneNo"), code = s(p, "code");
		User u = byPhone(phone);
		if ("1".equals(s(p, "type"))) {
			String sex = s(p, "sex");
			if (u != null)
				return answer("201");
			if (s(p, "pwd").length() == 0 || !("1".equals(sex) || "2".equals(sex)) || !useCode("1", phone, code))
				return answer("500");
			u = new User();
			u.id = String.valueOf(users.size() + 1);
			u.aiyouId = String.valueOf(800000 + users.size() + 1);
			u.phone = phone;
			u.pwd = hash(s(p, "pwd"));
			u.sex = sex;
			u.created = now();
			users.put(u.id, u);
			Map<String, Object> r = code("200");
			r.put("id", u.id);
			return Json.write(r);
		}
		if (u == null)
			return answer("201");
		if (!useCode("2", phone, code))
			return answer("500");
		resets.put(phone, Long.valueOf(now() + CODE_LIFE));
		Map<String, Object> r = code("200");
		r.put("id", u.id);
		return Json.write(r);
	}

	/** 注册第二步: 昵称和头像 */
	private String register(Map<String, Object> p, byte[] file, String fileName) {
		User u = users.get(s(p, "uid"));
		String nick = s(p, "nick");
		if (u == null || nick.length() == 0 || nick.matches("\\d+"))
			return "500";
		if (file == null || file.length == 0)
			return "501";
		u.nick = nick;
		setPhoto(u, file, fileName);
		return "200";
	}

	private String login(Map<String, Object> p) {
		User u = byPhone(s(p, "phoneNo"));
		if (u == null)
			return answer("201");
		if (!u.pwd.equals(hash(s(p, "pwd"))))
			return answer("500");
		u.loginTime = format("yyyy-MM-dd HH:mm", now());
		Map<String, Object> r = code("200");
		r.put("id", u.id);
		r.put("uid", u.aiyouId);
		r.put("nick", u.nick);
		r.put("sex", u.sex);
		r.put("member", u.member);
		r.put("score", String.valueOf(u.score));
		r.put("perm", perm(u));
		r.put("photo", u.photo);
		r.put("mail", unread(u));
		return Json.write(r);
	}

	/** 找回密码: 只在刚验证过验证码之后 */
	private String setPwd(Map<String, Object> p) {
		String phone = s(p, "phoneNo");
		User u = byPhone(phone);
		if (u == null)
			return answer("201");
		Long until = resets.get(phone);
		if (until == null || until.longValue() < now() || s(p, "pwd").length() == 0)
			return answer("500");
		resets.remove(phone);
		u.pwd = hash(s(p, "pwd"));
		return answer("200");
	}

	// ---------------------------------------------------------------- 首页, 搜索, 对象

	private String getHome(Map<String, Object> p) {
		long time = snapshot(p);
		String other = other(s(p, "sex"));
		List<Object> rows = new ArrayList<Object>();
		List<User> all = new ArrayList<User>(users.values());
		Collections.reverse(all); // 新注册的在前
		for (int k = 0; k < all.size(); k++) {
			User u = all.get(k);
			if (listed(u, s(p, "uid"), other) && u.created <= time)
				rows.add(brief(u));
		}
		return page(p, time, rows, "date", true);
	}

	private String getAd() {
		Map<String, Object> r = code("200");
		r.put("banner", data.get("ad"));
		r.put("time", String.valueOf(loaded));
		return Json.write(r);
	}

	/** type 1 按条件 (区间写作 "25-30", 代码须相同), type 2 按爱呦ID */
	private String searchDate(Map<String, Object> p) {
		List<Object> rows = new ArrayList<Object>();
		for (User u : users.values()) {
			if ("2".equals(s(p, "type"))) {
				if (u.nick.length() > 0 && u.aiyouId.equals(s(p, "tid")))
					rows.add(brief(u));
			} else if (listed(u, s(p, "uid"), other(s(p, "sex"))) && fits(s(p, "age"), age(u))
					&& fits(s(p, "height"), get(u, "height")) && fits(s(p, "edu"), get(u, "base.edu"))
					&& fits(s(p, "income"), get(u, "base.income")) && fits(s(p, "house"), get(u, "base.house"))
					&& fits(s(p, "marry"), get(u, "base.marry")) && fits(s(p, "child"), get(u, "plan.child"))
					&& fits(s(p, "smoke"), get(u, "life.smoke")) && fits(s(p, "drink"), get(u, "life.drink"))
					&& fits(s(p, "marrytime"), get(u, "plan.marry"))) {
				rows.add(brief(u));
			}
		}
		return list(rows, "date");
	}

	private boolean fits(String term, String value) {
		if (term.length() == 0 || "0".equals(term))
			return true;
		if (value.length() == 0)
			return false;
		int dash = term.indexOf('-');
		if (dash > 0)
			return toInt(value) >= toInt(term.substring(0, dash)) && toInt(value) <= toInt(term.substring(dash + 1));
		return term.equals(value);
	}

	private String getTarget(Map<String, Object> p) {
		User t = users.get(s(p, "tid"));
		if (t == null)
			return answer("201");
		String me = s(p, "uid");
		Map<String, Object> r = code("200");
		r.put("tid", t.aiyouId);
		r.put("nick", t.nick);
		r.put("photo", t.photo);
		r.put("age", age(t));
		r.put("height", get(t, "height"));
		r.put("grade", t.member);
		r.put("enunciative", get(t, "enunciative"));
		r.put("likeArr", String.valueOf(count(likes, ">" + t.id)));
		r.put("atten", follows.contains(me + ">" + t.id) ? "1" : "0");
		r.put("like", likes.contains(me + ">" + t.id) ? "1" : "0");
		r.put("constellation", constellation(get(t, "birth")));
		r.put("home", get(t, "home"));
		r.put("blood", get(t, "blood"));
		r.put("origin", get(t, "origin"));
		r.put("realname", get(t, "name"));
		r.put("lastLoginTime", t.loginTime);
		sections(t, r);
		List<Object> pics = new ArrayList<Object>();
		for (int k = 0; k < t.album.size(); k++)
			pics.add(pic(t.album.get(k)));
		r.put("pic", pics);
		return Json.write(r);
	}

	/** type 1 我关注的人, type 2 关注我的人; 最近的在前 */
	private String attentionlist(Map<String, Object> p) {
		String me = s(p, "uid");
		List<String> pairs = new ArrayList<String>(follows);
		Collections.reverse(pairs);
		List<Object> rows = new ArrayList<Object>();
		for (int k = 0; k < pairs.size(); k++) {
			String[] ab = pairs.get(k).split(">");
			String other = "2".equals(s(p, "type")) ? (ab[1].equals(me) ? ab[0] : null) : (ab[0].equals(me) ? ab[1] : null);
			if (other != null && users.containsKey(other))
				rows.add(brief(users.get(other)));
		}
		return list(rows, "date");
	}

	/**
	 * type 1 对人: operate 1 喜欢, 2 关注, 3 取消关注, 4 约Ta, 5 打电话, 6 留言邀约; type 2 对商品:
	 * operate 1 喜欢. 答复是裸字符串: 200 成功, 201 已经做过, 202 今天邀约过多, 500 失败.
	 */
	private String dateOperate(Map<String, Object> p) {
		User me = users.get(s(p, "uid"));
		String op = s(p, "operate"), tid = s(p, "tid");
		if (me == null)
			return "500";
		if ("2".equals(s(p, "type"))) {
			if (goods(tid) == null || !"1".equals(op))
				return "500";
			return likes.add(me.id + ">g:" + tid) ? "200" : "201";
		}
		User t = users.get(tid);
		if (t == null || t == me)
			return "500";
		String pair = me.id + ">" + t.id;
		if ("1".equals(op))
			return likes.add(pair) ? "200" : "201";
		if ("2".equals(op))
			return follows.add(pair) ? "200" : "201";
		if ("3".equals(op))
			return follows.remove(pair) ? "200" : "201";
		if ("4".equals(op) || "5".equals(op)) {
			records.add(("4".equals(op) ? "date " : "call ") + pair);
			return "200";
		}
		if (!"6".equals(op) || s(p, "message").length() == 0)
			return "500";
		if (invites.contains(pair))
			return "201";
		String day = me.id + "@" + format("yyyyMMdd", now());
		int sent = invitesToday.containsKey(day) ? invitesToday.get(day).intValue() : 0;
		if (sent >= DAILY_INVITES)
			return "202";
		invites.add(pair);
		invitesToday.put(day, Integer.valueOf(sent + 1));
		Mail m = new Mail();
		m.id = String.valueOf(++seq);
		m.time = now();
		m.pic = me.photo;
		m.content = me.nick + "（爱呦ID " + me.aiyouId + "）：" + s(p, "message");
		t.mail.add(m);
		return "200";
	}

	// ---------------------------------------------------------------- 我: 邮件, 积分, 照片, 资料

	/** 邮件, 新的在前; 读过后不再计入未读数 */
	private String mail(Map<String, Object> p) {
		User u = users.get(s(p, "uid"));
		if (u == null)
			return answer("500");
		List<Object> rows = new ArrayList<Object>();
		for (int k = u.mail.size() - 1; k >= 0; k--) {
			Mail m = u.mail.get(k);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", m.id);
			row.put("time", format("yyyy-MM-dd HH:mm", m.time));
			row.put("pic", m.pic);
			row.put("content", m.content);
			rows.add(row);
			m.read = true;
		}
		return list(rows, "d");
	}

	/** 积分 (sign: 每天签到一次, 第二次答 201); 也带未读邮件数和头像审核状态 */
	private String score(Map<String, Object> p, boolean sign) {
		User u = users.get(s(p, "uid"));
		if (u == null)
			return answer("500");
		String code = "200";
		if (sign) {
			String today = format("yyyyMMdd", now());
			if (today.equals(u.signDay)) {
				code = "201";
			} else {
				u.signDay = today;
				u.score += SIGN_SCORE;
			}
		}
		Map<String, Object> r = code(code);
		r.put("score", String.valueOf(u.score));
		r.put("mail", unread(u));
		r.put("photostate", u.photoState);
		r.put("perm", perm(u));
		review(u); // 审核在这次答复之后, 下一次才报结果
		return Json.write(r);
	}

	/** 审核待审的头像: 能读成图片的通过 ("1"), 否则不通过 ("2") */
	private void review(User u) {
		if (!"0".equals(u.photoState))
			return;
		try {
			u.photoState = ImageIO.read(new ByteArrayInputStream(uploads.get(u.photoFile))) != null ? "1" : "2";
		} catch (IOException e) {
			u.photoState = "2";
		}
	}

	/** type 1 头像 (待审), type 2 相册 */
	private String editPhoto(Map<String, Object> p, byte[] file, String fileName) {
		User u = users.get(s(p, "uid"));
		if (u == null || file == null || file.length == 0)
			return answer("500");
		Map<String, Object> r = code("200");
		if ("2".equals(s(p, "type"))) {
			String[] pic = new String[] { String.valueOf(++seq), HOST + "/upload/" + store(u, file, fileName) };
			u.album.add(pic);
			r.put("pid", pic[0]);
			r.put("pic", pic[1]);
		} else {
			setPhoto(u, file, fileName);
			r.put("pic", u.photo);
		}
		return Json.write(r);
	}

	private String getAlbum(Map<String, Object> p) {
		User u = users.get(s(p, "uid"));
		if (u == null)
			return answer("500");
		List<Object> rows = new ArrayList<Object>();
		for (int k = 0; k < u.album.size(); k++)
			rows.add(pic(u.album.get(k)));
		return list(rows, "album");
	}

	private String delAlbum(Map<String, Object> p) {
		User u = users.get(s(p, "uid"));
		if (u != null) {
			for (int k = 0; k < u.album.size(); k++) {
				if (u.album.get(k)[0].equals(s(p, "pid"))) {
					uploads.remove(u.album.remove(k)[1].substring((HOST + "/upload/").length()));
					return "200";
				}
			}
		}
		return "500";
	}

	private String myInfo(Map<String, Object> p) {
		User u = users.get(s(p, "uid"));
		if (u == null)
			return answer("500");
		Map<String, Object> r = code("200");
		r.put("nick", u.nick);
		r.put("enunciative", get(u, "enunciative"));
		for (int k = 0; k < PERSON.length; k++)
			r.put("name".equals(PERSON[k]) ? "realName" : PERSON[k], get(u, PERSON[k]));
		r.put("constellation", constellation(get(u, "birth")));
		sections(u, r);
		return Json.write(r);
	}

	/** 保存一段资料里请求带来的字段 (没带的不变); 个人信息也带昵称. 裸答 200 / 500 */
	private String edit(Map<String, Object> p, String prefix, String[] keys) {
		User u = users.get(s(p, "uid"));
		if (u == null)
			return "500";
		if (p.containsKey("birth") && !s(p, "birth").matches("\\d{4}-\\d{2}-\\d{2}"))
			return "500";
		if (keys == PERSON && s(p, "nick").length() > 0) {
			if (s(p, "nick").matches("\\d+"))
				return "500";
			u.nick = s(p, "nick");
		}
		for (int k = 0; k < keys.length; k++)
			if (p.containsKey(keys[k]))
				u.info.put(prefix + keys[k], s(p, keys[k]));
		return "200";
	}

	// ---------------------------------------------------------------- 咖啡店, 职场

	/** type "1" 全部, 其他为商品类别; sort 1 默认顺序, 2 喜欢最多, 3 价格从低到高, 4 价格从高到低 */
	private String getCoffee(Map<String, Object> p) {
		final String type = s(p, "type"), sort = s(p, "sort");
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : data.get("goods"))
			if (type.length() == 0 || "1".equals(type) || type.equals(g.get("type")))
				all.add(g);
		Collections.sort(all, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				if ("2".equals(sort))
					return count(likes, ">g:" + b.get("id")) - count(likes, ">g:" + a.get("id"));
				if ("3".equals(sort))
					return toInt(a.get("sale")) - toInt(b.get("sale"));
				if ("4".equals(sort))
					return toInt(b.get("sale")) - toInt(a.get("sale"));
				return 0;
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (int k = 0; k < all.size(); k++) {
			Map<String, String> g = all.get(k);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			String[] keys = { "id", "name", "photo", "sale", "price", "feature", "label" };
			for (int j = 0; j < keys.length; j++)
				row.put(keys[j], g.get(keys[j]));
			row.put("like", String.valueOf(count(likes, ">g:" + g.get("id"))));
			rows.add(row);
		}
		return page(p, snapshot(p), rows, "goods", false);
	}

	/** 商品详情: 类别和喜欢它的人 (请求带 sex 时只列异性) */
	private String coffeeInfo(Map<String, Object> p) {
		Map<String, String> g = goods(s(p, "gid"));
		if (g == null)
			return answer("201");
		Map<String, Object> r = code("200");
		r.put("content", g.get("content"));
		r.put("pic", g.get("pic"));
		r.put("like", String.valueOf(count(likes, ">g:" + g.get("id"))));
		List<Object> cats = new ArrayList<Object>();
		for (Map<String, String> c : data.get("category"))
			if (c.get("gid").equals(g.get("id")))
				cats.add(c);
		r.put("category", cats);
		List<Object> people = new ArrayList<Object>();
		for (String like : likes) {
			String[] ab = like.split(">");
			if (ab[1].equals("g:" + g.get("id")) && listed(users.get(ab[0]), s(p, "uid"), other(s(p, "sex"))))
				people.add(brief(users.get(ab[0])));
		}
		r.put("date", people);
		return Json.write(r);
	}

	private String workspace(Map<String, Object> p) {
		List<Object> rows = new ArrayList<Object>(data.get("work"));
		return page(p, snapshot(p), rows, "d", false);
	}

	// ---------------------------------------------------------------- 订单, 版本, 记录

	/** 金额须等于各商品 价格x数量 之和 */
	private String saveOrder(Map<String, Object> p) {
		User u = users.get(s(p, "uid"));
		Object arr = p.get("productArr");
		if (u == null || !(arr instanceof List) || ((List<?>) arr).isEmpty())
			return answer("500");
		int sum = 0;
		for (Object o : (List<?>) arr) {
			if (!(o instanceof Map))
				return answer("500");
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) o;
			sum += toInt(s(item, "price")) * toInt(s(item, "count"));
		}
		if (sum <= 0 || sum != toInt(s(p, "amount")))
			return answer("500");
		Order o = new Order();
		o.id = "AY" + format("yyyyMMddHHmmss", now()) + (++seq);
		o.uid = u.id;
		o.amount = s(p, "amount");
		o.items = Json.write(arr);
		orders.put(o.id, o);
		Map<String, Object> r = code("200");
		r.put("orderid", o.id);
		return Json.write(r);
	}

	/** paytype 2 微信预支付, 3 银联流水号; 支付本身在这里从不完成, 订单一直是 unpaid */
	private String pay(Map<String, Object> p) {
		Order o = orders.get(s(p, "orderId"));
		String type = s(p, "paytype");
		if (o == null || !o.uid.equals(s(p, "uid")) || !("2".equals(type) || "3".equals(type)))
			return answer("500");
		o.paytype = type;
		Map<String, Object> r = code("200");
		if ("2".equals(type)) {
			String prepay = "wx" + format("yyyyMMddHHmmss", now()) + hex(8);
			String nonce = hex(16), stamp = String.valueOf(now() / 1000), pg = "Sign=WXPay";
			r.put("prepayid", prepay);
			r.put("noncestr", nonce);
			r.put("timestamp", stamp);
			r.put("pg", pg);
			r.put("sign", digest("MD5", "noncestr=" + nonce + "&package=" + pg + "&prepayid=" + prepay
					+ "&timestamp=" + stamp).toUpperCase());
			o.tn = prepay;
		} else {
			o.tn = format("yyyyMMddHHmmss", now()) + String.format("%07d", random.nextInt(10000000));
			r.put("tn", o.tn);
		}
		System.out.println("[order " + o.id + "] " + o.amount + " via " + ("2".equals(type) ? "wechat" : "unionpay")
				+ " " + o.tn + ": " + o.state);
		return Json.write(r);
	}

	private String appversion() {
		List<Map<String, String>> v = data.get("version");
		if (v.isEmpty())
			return answer("201");
		Map<String, Object> r = code("200");
		r.putAll(v.get(v.size() - 1));
		r.put("size", String.format("%.1fKB", apk().length / 1024.0));
		return Json.write(r);
	}

	/** 记下意见反馈或一次打开 */
	private String record(Map<String, Object> p, String key, String what) {
		if ("feedback".equals(what) && s(p, key).length() == 0)
			return answer("500");
		records.add(what + " " + s(p, "uid") + " " + s(p, key));
		System.out.println("[" + what + "] " + Json.write(p));
		return answer("200");
	}

	// ---------------------------------------------------------------- 服务器提供的文件

	/** GET 的路径对应的文件: {内容类型, 字节}; 没有时为 null */
	public synchronized Object[] file(String path) {
		if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
			String name = path.substring(8);
			return new Object[] { name.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(name) };
		}
		if (path.startsWith("/img/") && path.endsWith(".png"))
			return new Object[] { "image/png", placeholder(path) };
		for (Map<String, String> v : data.get("version"))
			if (v.get("url").endsWith(path))
				return new Object[] { "application/vnd.android.package-archive", apk() };
		for (Map<String, String> pg : data.get("page")) {
			if (pg.get("path").equals(path)) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pg.get("title")
						+ "</title></head><body><h3>" + pg.get("title") + "</h3>" + pg.get("body") + "</body></html>";
				return new Object[] { "text/html; charset=utf-8", utf8(html) };
			}
		}
		return null;
	}

	/** 占位图: 64x64 的纯色方块, 颜色由路径决定 */
	private byte[] placeholder(String path) {
		byte[] b = images.get(path);
		if (b != null)
			return b;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		images.put(path, out.toByteArray());
		return out.toByteArray();
	}

	/** 下载的安装包: 一个只含说明的小 zip */
	private byte[] apk() {
		if (apk == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ZipOutputStream zip = new ZipOutputStream(out);
				zip.putNextEntry(new ZipEntry("standin.txt"));
				zip.write(utf8("Stand-in download of the app's latest version.\n"));
				zip.closeEntry();
				zip.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			apk = out.toByteArray();
		}
		return apk;
	}

	// ---------------------------------------------------------------- 小工具

	private User byPhone(String phone) {
		for (User u : users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	private Map<String, String> goods(String id) {
		for (Map<String, String> g : data.get("goods"))
			if (g.get("id").equals(id))
				return g;
		return null;
	}

	/** 列表里能出现的人: 注册完了, 不是自己, 性别对 */
	private boolean listed(User u, String me, String sex) {
		return u != null && u.nick.length() > 0 && !u.id.equals(me) && (sex == null || sex.equals(u.sex));
	}

	private static String other(String sex) {
		return "1".equals(sex) ? "2" : "2".equals(sex) ? "1" : null;
	}

	/** 列表里的一个人 */
	private Map<String, Object> brief(User u) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", u.id);
		r.put("tid", u.aiyouId);
		r.put("nick", u.nick);
		r.put("photo", u.photo);
		r.put("age", age(u));
		r.put("height", get(u, "height"));
		r.put("member", u.member);
		r.put("edu", get(u, "base.edu"));
		r.put("loginTime", u.loginTime);
		return r;
	}

	private void sections(User u, Map<String, Object> r) {
		r.put("base", section(u, "base.", BASE));
		r.put("life", section(u, "life.", LIFE));
		r.put("plan", section(u, "plan.", PLAN));
		r.put("choose", section(u, "choose.", CHOOSE));
	}

	private Map<String, Object> section(User u, String prefix, String[] keys) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int k = 0; k < keys.length; k++)
			r.put(keys[k], get(u, prefix + keys[k]));
		return r;
	}

	private static Map<String, Object> pic(String[] pic) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("pid", pic[0]);
		r.put("smallPic", pic[1]);
		r.put("bigPic", pic[1]);
		return r;
	}

	private static String get(User u, String key) {
		String v = u.info.get(key);
		return v == null ? "" : v;
	}

	/** 个人信息和基本情况都填了才是完整资料 "2" */
	private static String perm(User u) {
		if (u.nick.length() == 0)
			return "1";
		for (int k = 0; k < PERSON.length; k++)
			if (get(u, PERSON[k]).length() == 0)
				return "1";
		for (int k = 0; k < BASE.length; k++)
			if (get(u, "base." + BASE[k]).length() == 0)
				return "1";
		return "2";
	}

	private static String unread(User u) {
		int n = 0;
		for (int k = 0; k < u.mail.size(); k++)
			if (!u.mail.get(k).read)
				n++;
		return String.valueOf(n);
	}

	private static String age(User u) {
		String birth = get(u, "birth");
		if (!birth.matches("\\d{4}-\\d{2}-\\d{2}"))
			return "";
		Calendar c = Calendar.getInstance();
		int age = c.get(Calendar.YEAR) - toInt(birth.substring(0, 4));
		int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		if (md < toInt(birth.substring(5, 7)) * 100 + toInt(birth.substring(8, 10)))
			age--;
		return String.valueOf(age);
	}

	/** 星座代码, 1 白羊座 ... 12 双鱼座 */
	private static String constellation(String birth) {
		if (!birth.matches("\\d{4}-\\d{2}-\\d{2}"))
			return "";
		int md = toInt(birth.substring(5, 7)) * 100 + toInt(birth.substring(8, 10));
		int[] starts = { 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222, 120, 219 };
		for (int k = 11; k >= 0; k--) {
			int end = starts[(k + 1) % 12];
			boolean in = starts[k] < end ? md >= starts[k] && md < end : md >= starts[k] || md < end;
			if (in)
				return String.valueOf(k + 1);
		}
		return "";
	}

	private static int count(Set<String> pairs, String suffix) {
		int n = 0;
		for (String s : pairs)
			if (s.endsWith(suffix))
				n++;
		return n;
	}

	private void setPhoto(User u, byte[] file, String fileName) {
		if (u.photoFile != null)
			uploads.remove(u.photoFile);
		u.photoFile = store(u, file, fileName);
		u.photo = HOST + "/upload/" + u.photoFile;
		u.photoState = "0";
	}

	private String store(User u, byte[] file, String fileName) {
		String name = "u" + u.id + "_" + (++seq) + (fileName != null && fileName.endsWith(".png") ? ".png" : ".jpg");
		uploads.put(name, file);
		return name;
	}

	/** time 是第一页时的快照时间; 后面的页只看那时已有的 */
	private static long snapshot(Map<String, Object> p) {
		long t = toLong(s(p, "time"));
		return toInt(s(p, "page")) <= 1 || t <= 0 ? now() : t;
	}

	/** 一页: 答 200 带下一页的 page, time 和总数 total; 超出末页答 201 (emptyIs201 时没有数据也是) */
	private static String page(Map<String, Object> p, long time, List<Object> rows, String key, boolean emptyIs201) {
		int page = Math.max(1, toInt(s(p, "page")));
		int from = (page - 1) * PAGE;
		if (rows.isEmpty() && emptyIs201 || page > 1 && from >= rows.size())
			return answer("201");
		Map<String, Object> r = code("200");
		r.put(key, rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
		r.put("page", String.valueOf(page + 1));
		r.put("time", String.valueOf(time));
		r.put("total", String.valueOf(rows.size()));
		return Json.write(r);
	}

	/** 整个列表: 200, 空时 201 */
	private static String list(List<Object> rows, String key) {
		if (rows.isEmpty())
			return answer("201");
		Map<String, Object> r = code("200");
		r.put(key, rows);
		return Json.write(r);
	}

	private static Map<String, Object> code(String code) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", code);
		return r;
	}

	private static String answer(String code) {
		return Json.write(code(code));
	}

	static String s(Map<String, Object> p, String key) {
		return Json.str(p, key);
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < b.length; k++)
			s.append(String.format("%02x", b[k] & 0xff));
		return s.toString();
	}

	private static String hash(String pwd) {
		return digest("SHA-256", pwd);
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] d = MessageDigest.getInstance(algorithm).digest(utf8(text));
			StringBuilder s = new StringBuilder();
			for (int k = 0; k < d.length; k++)
				s.append(String.format("%02x", d[k] & 0xff));
			return s.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
