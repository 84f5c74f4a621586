/*
 * Shows the user's profile header (nickname, masked phone, ID, member level and icon, points
 * balance) around an ArcMenu whose center photo and item buttons start account actions. On each
 * resume the controller checks login state, and the FragmentMeListener callbacks fill or reset the
 * header from the shared AiyouApplication.userBean. Touching the photo or the warning text calls
 * the controller's photoClick, and the takePhoto callback opens a camera-or-gallery chooser. A
 * chosen image goes through a square crop, is saved into the Aiyou/cache folder, is shown at once
 * and is then uploaded by the controller. The request codes PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT
 * link these activities together inside onActivityResult.
 */
package cn.ralmelor.aiyou.activity.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.LoginActivity;
import cn.ralmelor.aiyou.activity.MailActivity;
import cn.ralmelor.aiyou.activity.MyAlbumActivity;
import cn.ralmelor.aiyou.activity.MyAttendtionActivity;
import cn.ralmelor.aiyou.activity.MyInfoActivity;
import cn.ralmelor.aiyou.activity.SettingActivity;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.activity.base.BaseFragment;
import cn.ralmelor.aiyou.controller.FragmentMeController;
import cn.ralmelor.aiyou.controller.impl.FragmentMeListener;
import cn.ralmelor.aiyou.utils.AiyouConstants;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.view.ArcMenu;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.view.BadgeView;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FragmentMe extends BaseFragment implements FragmentMeListener {
	
	@ViewInject(R.id.fragmentme_arc_menu)
	private ArcMenu arcMenu;
	@ViewInject(R.id.fragmentme_nick)
	private TextView nickname;
	@ViewInject(R.id.fragmentme_warn)
	private TextView warnTextView;
	@ViewInject(R.id.fragmentme_phone)
	private TextView phone;
	@ViewInject(R.id.fragmentme_id)
	private TextView aiyouID;
	@ViewInject(R.id.fragmentme_member)
	private TextView member;
	@ViewInject(R.id.fragmentme_balancecout)
	private TextView balance;
	@ViewInject(R.id.fragmentme_membericon)
	private ImageView memberIcon;
	private FragmentMeController controller;
	/**
	 * This equals Activity.RESULT_CANCELED (0), so onActivityResult treats it as a cancelled
	 * result.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTOZOOM = 21; // 从相册选择
	public static final int PHOTORESOULT = 31;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Built by initOptions, and it must exist before any displayImage call, which is why initView
	 * builds it first.
	 */
	private DisplayImageOptions options;
	/**
	 * Created in initArcMenu for the item at index 4 only; loadData uses it, so ITEM_DRAWABLES
	 * needs at least five entries.
	 */
	private BadgeView badgeView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = setContentViewItem(R.layout.fragment_me);
		ViewUtils.inject(this, view);
		controller = new FragmentMeController(this);
		initView(view);
		initOptions();
		return view;
	}

	@Override
	public void onResume() {
		// Login state is checked again every time the fragment returns to the foreground, so the
		// header is refreshed each time.
		controller.hasLogin();
		super.onResume();
	}

	private void initView(View view) {
		initOptions();
		initArcMenu(arcMenu);
		// With a null URI the image loader shows the default_photo placeholder configured for
		// empty URIs.
		ImageLoader.getInstance().displayImage(null,
				arcMenu.getPhotoView(), options);
		// The menu opens 200 ms after initView, which is after onCreateView has returned its view.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				arcMenu.switchState();//开始就打开菜单项
			}
		}, 200);
	}

	private void initArcMenu(ArcMenu menu) {
		arcMenu.setOnPhotoTouchListener(new ArcMenu.OnPhotoTouchListener() {

			@Override
			public void onPhotoTouch() {
				photoClick();
			}
		});
		
		// ITEM_TITLE is read with the same index, so it needs at least as many entries as
		// ITEM_DRAWABLES.
		final int itemCount = AiyouConstants.ITEM_DRAWABLES.length;
		LayoutInflater mLayoutInflater=LayoutInflater.from(getActivity());
		for (int i = 0; i < itemCount; i++)
		{
			View v=mLayoutInflater.inflate(R.layout.item_fragmentme, null);
			ImageView imageView=(ImageView) v.findViewById(R.id.item_fragmentme_imageView);
			TextView textView=(TextView) v.findViewById(R.id.item_fragmentme_textview);
			imageView.setImageResource(AiyouConstants.ITEM_DRAWABLES[i]);
			textView.setText(AiyouConstants.ITEM_TITLE[i]);
			// A final copy of the loop index tells each click listener which menu item it belongs
			// to.
			final int position=i;
			// Index 4 opens MailActivity below, so the mail badge is attached to that item's icon.
			if(position==4){
				badgeView=new BadgeView(getActivity(), imageView);
				badgeView.setBadgePosition(2);
				badgeView.setTextColor(Color.RED);
			}
			menu.addItem(v, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Every menu item needs a logged-in user; a null userBean or a blank uid only
					// shows the login prompt.
					if(AiyouApplication.userBean==null||StringUtils.isBlank(AiyouApplication.userBean.getUid())){
						showToast(R.string.pleaselogin);					
					}else{
						switch(position){
						case 0:
							controller.signin();
							break;
						case 1:
							Bundle bundle=new Bundle();
							// Passes the nickname as it is currently displayed, not a value read
							// from userBean.
							bundle.putString("nickname", nickname.getText().toString());
							openActivity(MyInfoActivity.class, bundle);
							break;
						case 2:
							openActivity(MyAlbumActivity.class);
							break;
						case 3:
							FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
							transaction.addToBackStack(null);
							transaction.commit();
							openActivity(MyAttendtionActivity.class);
							break;
						case 4:
							openActivity(MailActivity.class);
							break;
						case 5:
							openActivity(SettingActivity.class);
							break;
						}
					}
				}
			});
		}
	}

	@OnClick({ R.id.fragmentme_balance, R.id.fragmentme_vip,R.id.fragmentme_warn })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragmentme_vip:
			// The VIP page requires a non-blank uid, while the balance page below opens without a
			// login check.
			if(!StringUtils.isBlank(AiyouApplication.userBean.getUid())){
				Bundle bundle1=new Bundle();
				bundle1.putString("url", "http://app.example/huiyuan/huiyuan.html");
				openActivity(WebContentActivity.class,bundle1);
			}else{
				showToast(R.string.pleaselogin);
			}
			break;
		case R.id.fragmentme_balance:
			Bundle	bundle=new Bundle();
			bundle.putString("url", "http://app.example/huiyuan/integral.html");
			openActivity(WebContentActivity.class,bundle);
			break;
		case R.id.fragmentme_warn:
			// Tapping the warning text starts the same photo flow as touching the center photo.
			photoClick();
			break;
		}

	}

	private void photoClick(){
		controller.photoClick();
	}
	
	private void initOptions() {
		// The loading, empty-URI and failed states all show default_photo. Corners are rounded
		// with radius 300, and RGB_565 stores two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void loadData(String score) {
		balance.setText(score);
		// Keeps the shared userBean's score in step with the text shown.
		AiyouApplication.userBean.setScore(score);
		// The badge text comes from userBean's mail value, and the badge is visible only when
		// hasMail reports mail.
		badgeView.setText(AiyouApplication.userBean.getMail());
		if(AiyouApplication.userBean.hasMail()){	
			badgeView.setVisibility(View.VISIBLE);
		}else{
			badgeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void notLogin() {
		warnTextView.setText(R.string.login);
		warnTextView.setVisibility(View.VISIBLE);
		nickname.setText(R.string.app_name);
		ImageLoader.getInstance().displayImage(null, arcMenu.getPhotoView(),options);
		// Even when logged out, the ID text is read from userBean, so userBean must be non-null
		// here.
		aiyouID.setText(AiyouApplication.userBean.getAiyouid());
		phone.setText("");
		member.setText("");
		// Resource 0 clears the member icon.
		memberIcon.setImageResource(0);
	}

	@Override
	public void hasLogin() {
		nickname.setText(AiyouApplication.userBean.getNick());
		ImageLoader.getInstance().displayImage(AiyouApplication.userBean.getPhoto(), arcMenu.getPhotoView(),options);
		// Masks the middle characters: the username "12345678901" becomes "123****8901". The
		// username needs at least 7 characters, or substring throws.
		phone.setText(AiyouApplication.userBean.getUserName().substring(0, 3) + "****"+AiyouApplication.userBean.getUserName().substring(7, AiyouApplication.userBean.getUserName().length()));
		aiyouID.setText("爱呦ID "+ AiyouApplication.userBean.getAiyouid());
		// The member code is turned into display text through the R.array.member string array.
		member.setText(CommonUtils.codeToString(getActivity(), R.array.member, AiyouApplication.userBean.getMember()));
		// Cleared first so that levels below 2 show no icon: 2 shows gold, 3 shows pt, and
		// anything above 3 shows diamond. getMember must parse as an integer.
		memberIcon.setImageResource(0);
		if(Integer.parseInt(AiyouApplication.userBean.getMember())==2){
			memberIcon.setImageResource(R.drawable.gold);
		}else if(Integer.parseInt(AiyouApplication.userBean.getMember())==3){
			memberIcon.setImageResource(R.drawable.pt);
		}else if(Integer.parseInt(AiyouApplication.userBean.getMember())>3){
			memberIcon.setImageResource(R.drawable.diamond);
		}
		// The points balance is requested only when a network connection exists.
		if(hasNetConnection()){
			controller.getScore();
		}
	}

	@Override
	public void photoReview() {
		// The warning line also reports photo review status: under-review and rejected states show
		// text, and photoPass hides it.
		warnTextView.setText(R.string.verifing);
		warnTextView.setVisibility(View.VISIBLE);

	}

	@Override
	public void photoNotPass() {
		warnTextView.setText(R.string.verifail);
		warnTextView.setVisibility(View.VISIBLE);

	}

	@Override
	public void photoPass() {
		warnTextView.setVisibility(View.GONE);

	}

	@Override
	protected void retryLoading() {		
	}
	/**
	 * 选择图片途径
	 */
	private void doPickPhotoAction() {
		// Wrap our context to inflate list items using correct theme
		final Context dialogContext = new ContextThemeWrapper(
				getActivity(), android.R.style.Theme_Holo_Light_NoActionBar);
		String cancel = "";
		String[] choices;
		choices = new String[2];
		choices[0] = getString(R.string.add_case_take_photo); // 拍照
		choices[1] = getString(R.string.add_case_pick_photo); // 从相册中选择
		// Holds two entries, so the dialog's which index is 0 for the camera and 1 for the
		// gallery.
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle(R.string.modify_photo);
		// -1 means no entry starts checked; choosing an entry dismisses the dialog before acting
		// on it.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: {
							String status = Environment
									.getExternalStorageState();
							// The camera needs mounted external storage because the shot is
							// written to a file there.
							if (status.equals(Environment.MEDIA_MOUNTED))
								doTakePhoto();// 用户点击了从照相机获取
							else
								showToast("没有SD卡");
							break;
						}
						case 1:
							doPickPhotoFromGallery();// 从相册中去获取
							break;
						case 2:
							dialog.dismiss();
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}

		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo for selected contact
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without an SD card the camera still launches after the toast, but no EXTRA_OUTPUT
			// file is set.
			if (FileUtils.checkSDcard()) {
				// This is the same Aiyou/cache/temp file that onActivityResult reads back for
				// cropping.
				File file = FileUtils.getSaveFile(FileUtils
						.getSavePath("Aiyou/cache"), "temp");
				Uri uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} else {
				showToast("请插入sd卡");
			}
			// If no app handles the capture intent, startActivityForResult throws
			// ActivityNotFoundException, which is caught below.
			startActivityForResult(intent, PHOTOHRAPH);
		} catch (ActivityNotFoundException e) {
			showToast("无法打开相机");
		}
	}

	/**
	 * 用户相册中选择图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo for selected contact
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			// Asks the external media store for an image of any type.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
		} catch (ActivityNotFoundException e) {
			showToast("没有发现相册");
		}
	}

	/** 处理各种方式的结果回调 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result (0) is ignored for all three request codes.
		if (resultCode == NONE)
			return;
		// Rebuilds the camera temp file path; the file is cropped after a photo and deleted after
		// a crop.
		File file = FileUtils.getSaveFile(FileUtils
				.getSavePath("Aiyou/cache"), "temp");
		// The camera branch sits outside the data null check because it reads the temp file, and
		// the returned intent can be null when EXTRA_OUTPUT is used.
		if (requestCode == PHOTOHRAPH) {
			// 拍照返回
			if (FileUtils.checkSDcard()) {
				startPhotoZoom(Uri.fromFile(file));
			} else {
				showToast("未找到存储卡，无法存储照片！");
			}
		}

		if (data != null) {
			if (requestCode == PHOTOZOOM) {
				// The gallery's chosen URI goes straight to the crop step.
				startPhotoZoom(data.getData());
				String uri = FileUtils.uri2File(getActivity(), data.getData())
						.getAbsolutePath();
			}

			if (requestCode == PHOTORESOULT) {
				// 读取裁剪结果
				if (data != null) {
					// The crop activity returns the bitmap in the "data" extra because
					// startPhotoZoom sets return-data.
					Bitmap bitmap = data.getParcelableExtra("data");
					Bitmap b = CommonUtils.photoZoom(bitmap);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality 100 requests the highest JPEG quality before the bytes are cached as
					// newphototemp.
					b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] cropImg = baos.toByteArray();
					FileUtils.saveFileCache(cropImg, FileUtils
							.getSavePath("Aiyou/cache"), "newphototemp");
					ImageLoader.getInstance().displayImage(
							"file://"
									+ FileUtils.getSavePath("Aiyou/cache")
									+ File.separator + "newphototemp",
							arcMenu.getPhotoView(),options);
					controller.upLoad();
				}
				try {
					// Removes the camera temp file once a crop has come back; File.delete returns
					// false rather than throwing when the file is absent.
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 */
	public void startPhotoZoom(Uri uri) {
		// Uses the camera app's crop action; a 1:1 aspect ratio and a 200 by 200 output give a
		// square image.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void toLogin() {
		openActivity(LoginActivity.class);
	}

	@Override
	public void takePhoto() {		
		doPickPhotoAction();
	}

	@Override
	public void showLoadingDialog() {
		showProgressDialog();
	}

	@Override
	public void dismissLoadingDialog() {
		hideProgressDialog();
	}

	@Override
	public void signSuccess() {
		showToast(R.string.signsuccess);
	}

	@Override
	public void signFailed() {
		showToast(R.string.hassign);
	}

	@Override
	public void photoUploadError() {
		showToast(R.string.photouploadfailed);
	}

	@Override
	public void inputError(int res) {
		showToast(res);
	}

	@Override
	public void photoUploadSuccess() {
		// Saves the updated userBean before showing its photo URL.
		CommonUtils.saveUser(getActivity(), AiyouApplication.userBean);
		ImageLoader.getInstance().displayImage(AiyouApplication.userBean.getPhoto(), arcMenu.getPhotoView(),options);
	}
	
}
