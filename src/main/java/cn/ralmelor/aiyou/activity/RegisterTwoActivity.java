/*
 * Second registration step: the user picks an avatar and a nickname, and RegTwoController
 * registers them for the uid passed from step one. The avatar flow chains activities through
 * startActivityForResult: a camera (PHOTOHRAPH) or gallery (PHOTOZOOM) result is sent into the
 * system crop activity (PHOTORESOULT), whose returned bitmap is saved under the cache folder with
 * the uid in its name and shown in reg_photo. The hasPhoto flag links the two halves: it is
 * cleared when a new pick starts and set only after a crop result is saved, and reg_now refuses to
 * register without it. Each of the four RegisterTwoInerface callbacks re-enables reg_now.
 */
package cn.ralmelor.aiyou.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.RegTwoController;
import cn.ralmelor.aiyou.controller.impl.RegisterTwoInerface;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.SystemUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 注册第二步
 */
public class RegisterTwoActivity extends BaseActivity implements RegisterTwoInerface {

	/**
	 * MIME type for the gallery pick intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * A resultCode equal to NONE (0, the value of Activity.RESULT_CANCELED) is skipped in
	 * onActivityResult.
	 */
	public static final int NONE = 0;
	/**
	 * Request codes; onActivityResult tells the camera, gallery and crop results apart by these
	 * values.
	 */
	public static final int PHOTOHRAPH = 11;// 拍照
	public final static int PHOTOZOOM = 21;// 缩放
	public final static int PHOTORESOULT = 31;// 结果

	/**
	 * True only once a cropped avatar has been saved and displayed; reg_now checks it before
	 * registering.
	 */
	private boolean hasPhoto;
	private RegTwoController controller;
	@ViewInject(R.id.reg_photo)
	private ImageView reg_photo; // 用户头像
	@ViewInject(R.id.reg_nickname)
	private EditText reg_nickname; // 注册的昵称
	@ViewInject(R.id.reg_now)
	private Button reg_now; // 完成注册

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_reg_step2, R.string.title_register);
		ViewUtils.inject(this);
		controller = new RegTwoController(this);
		initView();
	}

	private void initView() {

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The uid comes from RegisterOneActivity.regSuccess; without extras the controller's
			// uid is left unset here.
			controller.setUid(bundle.getString("uid"));
		}
		// options is inherited, not declared here; it shows the default avatar while loading, for
		// an empty URI or on failure, rounds the image with radius 300, and decodes as RGB_565 to
		// use two bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo)
				.displayer(new RoundedBitmapDisplayer(300)).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 完成注册，注册成功后跳入登录界面
	 * 
	 */
	@OnClick({ R.id.reg_now, R.id.reg_photo })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_photo:
			// 上传头像
			hasPhoto = false;
			doPickPhotoAction();
			break;
		case R.id.reg_now:
			if (hasNetConnection()) {
				if (hasPhoto) {
					controller.register(reg_nickname.getText().toString(), SystemUtils.getAppVersion(this), SystemUtils.getPhoneIMEI(this));
					// Locked right after sending; the controller callbacks unlock it.
					reg_now.setEnabled(false);
				} else {
					// Goes through the same inputError callback, which also re-enables reg_now.
					inputError(R.string.photoisnull);
				}
			}
			break;
		}
	}

	/**
	 * 选择头像来源：拍照或相册
	 */
	private void doPickPhotoAction() {
		// The dialog uses a Holo Light theme wrapper whatever the activity's own theme is.
		final Context dialogContext = new ContextThemeWrapper(RegisterTwoActivity.this, android.R.style.Theme_Holo_Light_NoActionBar);
		String cancel = "";
		String[] choices;
		choices = new String[2];
		choices[0] = this.getString(R.string.add_case_take_photo); // 拍照
		choices[1] = this.getString(R.string.add_case_pick_photo); // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(R.string.modify_photo);
		// -1 means no item is preselected; which is the index into choices, 0 for camera and 1 for
		// gallery.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				switch (which) {
				case 0: {
					String status = Environment.getExternalStorageState();
					// The camera path needs mounted external storage, since the photo is written
					// to a file there.
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						doTakePhoto();
					} else {
						showToast("没有SD卡");
					}
					break;
				}
				case 1: {
					doPickPhotoFromGallery();
					break;
				}
				case 2: {
					dialog.dismiss();
					break;
				}
				default:
					break;
				}
			}

		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo for selected contact
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = null;
			// Same cache folder and name "temp" that onActivityResult decodes, so the camera's
			// output file is what gets read back there.
			String fileName = "temp";
			if (FileUtils.checkSDcard()) {
				File dir = FileUtils.getSaveFile(FileUtils.getSavePath("Aiyou/cache"), fileName);
				imageUri = Uri.fromFile(dir);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else {
				showToast("请插入sd卡");
			}

			// The camera is still started when no SD card is found, only without EXTRA_OUTPUT.
			startActivityForResult(intent, PHOTOHRAPH);

		} catch (ActivityNotFoundException e) {
			showToast("无法打开相机");
		}
	}

	/**
	 * 相册获取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo for selected contact
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			// The gallery result comes back as PHOTOZOOM and its URI goes straight to the crop
			// step.
			startActivityForResult(intent, PHOTOZOOM);
		} catch (final ActivityNotFoundException e) {
			showToast("没有发现相册");
		}
	}

	/**
	 * 用户上传图片结果处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than NONE is handled, and for every request code the temp file is
		// decoded and rewritten before the code-specific branch.
		if (resultCode != NONE) {
			String fileName = "temp";
			File dir = FileUtils.getSaveFile(FileUtils.getSavePath("Aiyou/cache"), fileName);
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Decodes at a quarter of each side, so a 4000x3000 photo becomes 1000x750.
			option.inSampleSize = 4;

			Bitmap bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath(), option);
			// 按照片的旋转角度纠正后写回原文件
			FileUtils.bitmapToFile(CommonUtils.rotateBitmap(bitmap, CommonUtils.readPictureDegree(dir.getAbsolutePath())), dir.getAbsolutePath());
			if (requestCode == PHOTOHRAPH) {

				if (FileUtils.checkSDcard()) {
					Uri uri = Uri.fromFile(dir);
					// The camera output is handed to the crop step as a file URI.
					startPhotoZoom(uri);
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
			}

			if (data != null) {
				if (requestCode == PHOTOZOOM) {

					// The gallery returns the picked image's URI in data.
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTORESOULT) {

					if (data != null) {
						// The crop activity returns the bitmap in the "data" extra because
						// return-data is true; it passes through CommonUtils.photoZoom before
						// being JPEG-encoded at quality 100.
						Bitmap photo = CommonUtils.photoZoom((Bitmap) data.getParcelableExtra("data"));
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] photobyte = baos.toByteArray();
						// 保存到SD卡中
						FileUtils.saveFileCache(photobyte, FileUtils.getSavePath("Aiyou/cache"), "newphototemp" + controller.getUid());
						ImageLoader.getInstance().displayImage("file://" + FileUtils.getSavePath("Aiyou/cache") + File.separator +
								"newphototemp" + controller.getUid(), reg_photo, options);
						// Set only here, after the image is saved and shown, which unblocks
						// reg_now.
						hasPhoto = true;
					}
					try {
						// The temp file is removed once the crop result has been handled.
						dir.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Requests a square crop (aspect 1:1) scaled to 200x200, returned inline in the result
		// intent.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// The cropped result arrives back in onActivityResult as PHOTORESOULT.
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void backButtonClick() {
		// Leaving step two asks first: stay only dismisses, while close opens LoginActivity and
		// finishes this screen.
		Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_NoActionBar);
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(dialogContext);
		dlgBuilder.setTitle(R.string.reg_warnning);

		dlgBuilder.setPositiveButton(getString(R.string.reg_stay), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dlgBuilder.setNegativeButton(getString(R.string.reg_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openActivity(LoginActivity.class);
				defaultFinish();
			}
		});
		dlgBuilder.create().show();
	}

	@Override
	public void regSuccess() {
		// After registering, the flow returns to login rather than back to step one.
		openActivity(LoginActivity.class);
		reg_now.setEnabled(true);
		defaultFinish();
	}

	@Override
	public void inputError(int res) {
		showToast(getString(res));
		reg_now.setEnabled(true);
	}

	@Override
	public void regFailed() {
		// A failed request unlocks reg_now so the user can try again.
		showToast(R.string.connecterror);
		reg_now.setEnabled(true);
	}

	@Override
	public void photoUploadError() {
		// A failed avatar upload also unlocks reg_now for a retry.
		showToast(R.string.photouploadfailed);
		reg_now.setEnabled(true);
		
	}

}
