/*
 * Shows one person's profile with avatar, membership level, partner requirements, coded personal
 * attributes and photo album, and offers like, follow and date actions. The controller is built
 * with this activity as its listener. The intent extras then supply an id, either as a plain "id"
 * string or inside a "simpletarget" string array whose entries fill the header before its id goes
 * to the controller. The controller reports back through loadData, loadError, the follow callbacks
 * and goDate, while clicks are forwarded to it. A notification opened on resume can replace the id
 * with its "userid".
 */
package cn.ralmelor.aiyou.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.adapter.TargetInfoPhotoAdapter;
import cn.ralmelor.aiyou.controller.TargetInfoActivityController;
import cn.ralmelor.aiyou.controller.impl.TargetInfoListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.view.HorizontalListView;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implementing TargetInfoListener lets the controller call back into this screen with data, errors
 * and follow results.
 */
public class TargetInfoActivity  extends BaseActivity implements TargetInfoListener{
	@ViewInject(R.id.targetinfo_img)
	private ImageView targetinfo_img;
	@ViewInject(R.id.targetinfo_btn_date)
	private LinearLayout btn_date;
	@ViewInject(R.id.targetinfo_btn_atten)
	private LinearLayout btn_atten;
	@ViewInject(R.id.targetinfo_petName)
	private TextView targetinfo_petName;
	@ViewInject(R.id.targetinfo_id)
	private TextView targetinfo_id;
	@ViewInject(R.id.targetinfo_age)
	private TextView targetinfo_age;
	@ViewInject(R.id.targetinfo_height)
	private TextView targetinfo_height;
	@ViewInject(R.id.targetinfo_member)
	private TextView targetinfo_member;
	@ViewInject(R.id.targetinfo_membericon)
	private ImageView targetinfo_membericon;
	
	@ViewInject(R.id.targetinfo_simple_attr)
	private TextView targetinfo_simple_attr;
	@ViewInject(R.id.targetinfo_like)
	private TextView targetinfo_like;
	@ViewInject(R.id.targetinfo_enunciative)
	private TextView targetinfo_enunciative;
	@ViewInject(R.id.targetinfo_album)
	private HorizontalListView targetinfo_album;
	@ViewInject(R.id.targetinfo_album_hint)
	private TextView targetinfo_album_hint;
	
	@ViewInject(R.id.targetinfo_name)
	private TextView targetinfo_name;
	@ViewInject(R.id.targetinfo_orgin)
	private TextView targetinfo_orgin;
	@ViewInject(R.id.targetinfo_home)
	private TextView targetinfo_home;
	@ViewInject(R.id.targetinfo_blood)
	private TextView targetinfo_blood;
	@ViewInject(R.id.targetinfo_constellation)
	private TextView targetinfo_constellation;
	@ViewInject(R.id.targetinfo_edu)
	private TextView targetinfo_edu;
	@ViewInject(R.id.targetinfo_income)
	private TextView targetinfo_income;
	@ViewInject(R.id.targetinfo_family)
	private TextView targetinfo_family;
	@ViewInject(R.id.targetinfo_marry)
	private TextView targetinfo_marry;
	@ViewInject(R.id.targetinfo_child)
	private TextView targetinfo_child;
	@ViewInject(R.id.targetinfo_house)
	private TextView targetinfo_house;
	@ViewInject(R.id.targetinfo_car)
	private TextView targetinfo_car;
	@ViewInject(R.id.targetinfo_prof)
	private TextView targetinfo_prof;
	@ViewInject(R.id.targetinfo_state)
	private TextView targetinfo_state;
	@ViewInject(R.id.targetinfo_smoke)
	private TextView targetinfo_smoke;
	@ViewInject(R.id.targetinfo_drink)
	private TextView targetinfo_drink;
	@ViewInject(R.id.targetinfo_live_ta)
	private TextView targetinfo_live_ta;
	@ViewInject(R.id.targetinfo_child_want)
	private TextView targetinfo_child_want;
	@ViewInject(R.id.targetinfo_marry_time)
	private TextView targetinfo_marry_time;
	@ViewInject(R.id.targetinfo_logintime)
	private TextView targetinfo_logintime;
	@ViewInject(R.id.targetinfo_atten)
	private TextView targetinfo_atten;
	
	@ViewInject(R.id.targetinfo_need_age)
	private TextView targetinfo_need_age;
	@ViewInject(R.id.targetinfo_need_height)
	private TextView targetinfo_need_height;
	@ViewInject(R.id.targetinfo_need_edu)
	private TextView targetinfo_need_edu;
	@ViewInject(R.id.targetinfo_need_income)
	private TextView targetinfo_need_income;
	/**
	 * Created at the end of initView and only filled in loadData, when the profile has at least
	 * one photo.
	 */
	private TargetInfoPhotoAdapter adapter;
	/**
	 * Intent extras kept for the avatar click handler and for controller.dateTa; it stays null
	 * when the intent carries no extras.
	 */
	private Bundle bundle; 
	private TargetInfoActivityController controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_targetinfo, R.string.target_info);
		ViewUtils.inject(this);
		// The controller must exist before initView, because initView hands it the id.
		controller=new TargetInfoActivityController(this);
		initView();
	}

	private void initView() {
		
		bundle=getIntent().getExtras();
		// With no extras, no id is set here, and only a notification in onResume can supply one.
		if(bundle!=null){
			String id=bundle.getString("id");
			// A plain "id" leaves the whole header to loadData; otherwise the "simpletarget" array
			// must be present and prefills the header.
			if(!StringUtils.isEmpty(id)){
				controller.setId(id);
			}else{
				// Uses the same placeholder for loading, empty URI and failure, caches in memory
				// and on disk, and rounds corners with radius 300. RGB_565 uses 2 bytes per pixel
				// instead of 4.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_imag)
				.showImageForEmptyUri(R.drawable.default_imag)
				.showImageOnFail(R.drawable.default_imag).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
				// Layout of the "simpletarget" array: 0 id for the controller, 1 shown ID, 2
				// nickname, 3 avatar URL, 4 age, 5 height, 6 member code. It needs at least 7
				// entries or indexing throws.
				ImageLoader.getInstance().displayImage(bundle.getStringArray("simpletarget")[3],targetinfo_img,options);
				targetinfo_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is read from the stored bundle each time the avatar is tapped.
						PhotoDialog photoDialog=new PhotoDialog(bundle.getStringArray("simpletarget")[3]);
						photoDialog.show();
					}
				});
				targetinfo_petName.setText(bundle.getStringArray("simpletarget")[2]);
				targetinfo_id.setText("爱呦ID "+bundle.getStringArray("simpletarget")[1]);
				targetinfo_age.setText(bundle.getStringArray("simpletarget")[4]);
				targetinfo_height.setText(bundle.getStringArray("simpletarget")[5]);
				// The member code string is turned into a label through the R.array.member table.
				targetinfo_member.setText(CommonUtils.codeToString(this, R.array.member, bundle.getStringArray("simpletarget")[6]));
				// Member code 2 shows gold, 3 shows pt, and anything above 3 shows diamond, so "5"
				// gives diamond. Codes 0 or 1 hide the icon. A non-numeric code throws
				// NumberFormatException.
				if(Integer.parseInt(bundle.getStringArray("simpletarget")[6])==2)
					targetinfo_membericon.setImageResource(R.drawable.gold);
				else if(Integer.parseInt(bundle.getStringArray("simpletarget")[6])==3)
					targetinfo_membericon.setImageResource(R.drawable.pt);
				else if(Integer.parseInt(bundle.getStringArray("simpletarget")[6])>3)
					targetinfo_membericon.setImageResource(R.drawable.diamond);
				else
					targetinfo_membericon.setVisibility(View.GONE);
				// The id is handed over only after the header is prefilled from the array.
				controller.setId(bundle.getStringArray("simpletarget")[0]);
			}
		}
		adapter=new TargetInfoPhotoAdapter(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returns the clicked notification when the activity was opened from one, otherwise null.
		// It is paired with onActivityStoped in onStop.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (null != click) {
			String CustomContent = click.getCustomContent();
			try {
				// A missing "userid" makes optString return an empty string, which the blank check
				// skips. Any exception, such as malformed JSON, is swallowed and the current id
				// stays.
				JSONObject json =new JSONObject(CustomContent);
				String id=json.optString("userid");
				if(!StringUtils.isBlank(id))
					controller.setId(id);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	/**
	 * One handler serves the three injected click targets.
	 */
	@OnClick({R.id.targetinfo_btn_date, R.id.targetinfo_btn_atten, R.id.targetinfo_like})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.targetinfo_btn_date:
			// Passes the intent extras, possibly null, and the controller answers through goDate.
			controller.dateTa(bundle);
			break;
		case R.id.targetinfo_btn_atten:
			// The outcome arrives later via attenSuccess, cancelAttenSuccess or attenFailed.
			controller.attend();
			break;
		case R.id.targetinfo_like:
			// The count is raised locally without waiting for a reply. The int sum happens before
			// string concatenation, so "12" becomes 12+1=13 and then "13". The text must be an
			// integer, as set by loadData. Disabling the view blocks a second like.
			controller.like();
			targetinfo_like.setText(Integer.parseInt(targetinfo_like.getText().toString())+1+"");
			targetinfo_like.setEnabled(false);
			Drawable myImage2 =getResources().getDrawable(R.drawable.icon_like_off);
			targetinfo_like.setCompoundDrawablesWithIntrinsicBounds(myImage2,null, null, null);
			break;
		}
	}
	

	/**
	 * Fills every field from the full profile. The parameter is final so the click listeners below
	 * can capture it.
	 */
	@Override
	public void loadData(final DateTarget dateTarget) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_imag)
		.showImageForEmptyUri(R.drawable.default_imag)
		.showImageOnFail(R.drawable.default_imag).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(dateTarget.getDateTargetImg(),targetinfo_img,options);
		targetinfo_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoDialog photoDialog=new PhotoDialog(dateTarget.getDateTargetImg());
				photoDialog.show();
			}
		});
		targetinfo_petName.setText(dateTarget.getDateTargetNickName());
		targetinfo_id.setText("爱呦ID "+dateTarget.getDateTargetId());
		targetinfo_age.setText(dateTarget.getDateTargetAge());
		targetinfo_height.setText(dateTarget.getDateTargetHeight());
		targetinfo_member.setText(CommonUtils.codeToString(this, R.array.member, dateTarget.getDateTargetMember()));
		// Uses the same member-code mapping as the prefill path in initView.
		if(Integer.parseInt(dateTarget.getDateTargetMember())==2)
			targetinfo_membericon.setImageResource(R.drawable.gold);
		else if(Integer.parseInt(dateTarget.getDateTargetMember())==3)
			targetinfo_membericon.setImageResource(R.drawable.pt);
		else if(Integer.parseInt(dateTarget.getDateTargetMember())>3)
			targetinfo_membericon.setImageResource(R.drawable.diamond);
		else
			targetinfo_membericon.setVisibility(View.GONE);
		targetinfo_need_age.setText(dateTarget.getDateTargetNeedAge());
		targetinfo_need_height.setText(dateTarget.getDateTargetNeedHeight());
		targetinfo_need_edu.setText(CommonUtils.codeToString(this, R.array.need_edu, dateTarget.getDateTargetNeedEdu()));
		targetinfo_need_income.setText(CommonUtils.codeToString(this, R.array.need_income, dateTarget.getDateTargetNeedIncome()));
		targetinfo_logintime.setText(dateTarget.getLoginTime());
		// This text is parsed back to an int when the like is tapped.
		targetinfo_like.setText(dateTarget.getLikeArr());
		Drawable myImage =null;
		// An earlier like leaves the view disabled with the off icon, and otherwise it is
		// re-enabled with the on icon, so the state always follows the latest load.
		if(dateTarget.isHasLike()){
			targetinfo_like.setEnabled(false);
			myImage =getResources().getDrawable(R.drawable.icon_like_off);
		}else{
			targetinfo_like.setEnabled(true);
			myImage =getResources().getDrawable(R.drawable.icon_like_on);
		}
		targetinfo_like.setCompoundDrawablesWithIntrinsicBounds(myImage,null, null, null);
		// Reads age and height back from the views just set and appends the education label, so
		// age "28" and height "170" give "28岁|170cm|" plus that label.
		targetinfo_simple_attr.setText(targetinfo_age.getText().toString()+"岁|"+targetinfo_height.getText().toString()+"cm|"+
				CommonUtils.codeToString(this, R.array.edu, dateTarget.getDateTargetEdu()));
		// A blank declaration falls back to a fixed default line.
		targetinfo_enunciative.setText(StringUtils.isBlank(dateTarget.getDateTargetEnunciative())?"爱情，从爱呦开始。":dateTarget.getDateTargetEnunciative());
		
		targetinfo_name.setText(dateTarget.getDateTargetName());
		// Origin and home are codes resolved to city names.
		targetinfo_orgin.setText(CommonUtils.getCity(this, dateTarget.getDateTargetOrgin()));
		targetinfo_home.setText(CommonUtils.getCity(this, dateTarget.getDateTargetHome()));
		targetinfo_blood.setText(CommonUtils.codeToString(this, R.array.blood, dateTarget.getDateTargetBlood()));
		targetinfo_constellation.setText(CommonUtils.codeToString(this, R.array.constellation, dateTarget.getDateTargetConstellation()));
		targetinfo_edu.setText(CommonUtils.codeToString(this, R.array.edu, dateTarget.getDateTargetEdu()));
		targetinfo_income.setText(CommonUtils.codeToString(this, R.array.income, dateTarget.getDateTargetIncome()));
		targetinfo_family.setText(CommonUtils.codeToString(this, R.array.family, dateTarget.getDateTargetFamily()));
		targetinfo_marry.setText(CommonUtils.codeToString(this, R.array.marry, dateTarget.getDateTargetMarry()));
		targetinfo_child.setText(CommonUtils.codeToString(this, R.array.child, dateTarget.getDateTargetChild()));
		targetinfo_house.setText(CommonUtils.codeToString(this, R.array.house, dateTarget.getDateTargetHouse()));
		targetinfo_car.setText(CommonUtils.codeToString(this, R.array.car, dateTarget.getDateTargetCar()));
		targetinfo_prof.setText(CommonUtils.codeToString(this, R.array.prof, dateTarget.getDateTargetProf()));
		targetinfo_state.setText(CommonUtils.codeToString(this, R.array.state, dateTarget.getDateTargetState()));
		targetinfo_smoke.setText(CommonUtils.codeToString(this, R.array.smoke, dateTarget.getDateTargetSmoke()));
		targetinfo_drink.setText(CommonUtils.codeToString(this, R.array.drink, dateTarget.getDateTargetDrink()));
		targetinfo_live_ta.setText(CommonUtils.codeToString(this, R.array.liveta, dateTarget.getDateTargetLiveTa()));
		targetinfo_child_want.setText(CommonUtils.codeToString(this, R.array.childwant, dateTarget.getDateTargetChildWant()));
		targetinfo_marry_time.setText(CommonUtils.codeToString(this, R.array.marrytime, dateTarget.getDateTargetMarryTime()));
		Drawable attendimage =null;
		// A followed profile shows the cancel label and off icon, the same state attenSuccess
		// produces.
		if(dateTarget.isHasAtten()){
			targetinfo_atten.setText(getString(R.string.cancelattend));
			attendimage =getResources().getDrawable(R.drawable.icon_atten_off);
		}else{
			targetinfo_atten.setText(getString(R.string.atten));
			attendimage =getResources().getDrawable(R.drawable.icon_atten_on);
		}
		targetinfo_atten.setCompoundDrawablesWithIntrinsicBounds(attendimage,null, null, null);
		
		// The album appears only for a non-null, non-empty photo list, and otherwise the hint
		// shows instead. A tap opens MyAlbumActivity with the whole list and the tapped index. The
		// cast needs the list to be Serializable at runtime.
		if(dateTarget.getPic()!=null&&dateTarget.getPic().size()>0){
			targetinfo_album.setVisibility(View.VISIBLE);
			targetinfo_album_hint.setVisibility(View.GONE);
			adapter.setList(dateTarget.getPic());
			targetinfo_album.setAdapter(adapter);
			targetinfo_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This local bundle shadows the field and carries only the album and position.
					Bundle bundle=new Bundle();
					bundle.putSerializable("album", (Serializable)dateTarget.getPic());
					bundle.putInt("position", position);
					openActivity(MyAlbumActivity.class, bundle);
				}
			});
		}else{
			targetinfo_album.setVisibility(View.GONE);
			targetinfo_album_hint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadError() {
		showLoadError();
	}

	/**
	 * A full-screen view of one image URL. As an inner class it uses this activity as the dialog
	 * context. It closes on a touch outside or whenever its window loses focus.
	 */
	class PhotoDialog extends Dialog {
		public PhotoDialog(String url) {
			this(TargetInfoActivity.this, R.style.CustomProgressDialog);
			createDialog(url);
		}

		public PhotoDialog(Context context, int theme) {
			super(context, theme);
		}

		public void createDialog(String url) {
			this.setContentView(R.layout.photoimage);
			ImageView img=(ImageView) this.findViewById(R.id.dialog_photo);
			// The options here are not the local option sets built in initView or loadData.
			ImageLoader.getInstance().displayImage(url, img, options);
			this.setCanceledOnTouchOutside(true);
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (!hasFocus) {
				dismiss();
			}
		}

		/**
		 * Only delegates to Dialog.dismiss.
		 */
		public void dismiss() {
			super.dismiss();
		}
		
	}

	/**
	 * Switches the button to the followed state and confirms with a toast.
	 */
	@Override
	public void attenSuccess() {
		targetinfo_atten.setText(getString(R.string.cancelattend));
		showToast("关注成功");
		Drawable myImage =getResources().getDrawable(R.drawable.icon_atten_off);
		targetinfo_atten.setCompoundDrawablesWithIntrinsicBounds(myImage,null, null, null);
	}

	/**
	 * Restores the unfollowed label and icon, the same state loadData shows when hasAtten is
	 * false.
	 */
	@Override
	public void cancelAttenSuccess() {
		targetinfo_atten.setText(getString(R.string.atten));
		showToast("取消成功");
		Drawable myImage =getResources().getDrawable(R.drawable.icon_atten_on);
		targetinfo_atten.setCompoundDrawablesWithIntrinsicBounds(myImage,null, null, null);
	}

	/**
	 * On failure the label and icon are left as they were, and only a connection error is shown.
	 */
	@Override
	public void attenFailed() {
		showToast(R.string.connecterror);
	}

	/**
	 * Opens the date screen with the bundle the controller prepared from dateTa.
	 */
	@Override
	public void goDate(Bundle bundle) {
		openActivity(GoDattingActivity.class, bundle);
	}

	/**
	 * Called by the base class's retry path after a load error, and asks the controller to fetch
	 * the profile again.
	 */
	@Override
	protected void retryLoading() {
		controller.getTarget();
	}

}
