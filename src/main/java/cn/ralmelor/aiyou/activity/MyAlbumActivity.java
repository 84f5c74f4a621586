/*
 * Shows a photo album as a paged, zooming carousel and lets the user add or delete pictures. With
 * no intent extras it fetches the album through MyAlbumController and offers an add button leading
 * to a camera or gallery chooser; with extras it shows a passed list at a passed position. Photos
 * come back in onActivityResult and are shrunk and rotated into a cache file by startPhotoZoom
 * before an upload is requested. The controller reports through the AlbumListener callbacks, which
 * switch the page state and fetch the album again after an upload or delete.
 */
package cn.ralmelor.aiyou.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.adapter.AlbumAdapter;
import cn.ralmelor.aiyou.controller.MyAlbumController;
import cn.ralmelor.aiyou.controller.impl.AlbumListener;
import cn.ralmelor.aiyou.model.Album;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.view.viewpager.JazzyViewPager;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;

import java.io.File;
import java.util.List;

public class MyAlbumActivity extends BaseActivity implements AlbumListener {

    /**
     * Built in onCreate before initView, which already calls it.
     */
    private MyAlbumController controller;

    @ViewInject(R.id.contentPager)
    private JazzyViewPager pager;
    @ViewInject(R.id.album_pagemark)
    private TextView pagemark;
    @ViewInject(R.id.album_total)
    private TextView totalTextView;

    /**
     * onActivityResult returns early when the result code equals this value, which is the
     * platform's canceled result code.
     */
    public static final int NONE = 0;
    /**
     * Request codes given to startActivityForResult and checked in onActivityResult to tell a
     * camera shot from a gallery pick.
     */
    public static final int PHOTOHRAPH = 11;// 拍照
    public static final int PHOTOZOOM = 21; // 从相册选择
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Replaced on every loadData call, so a reload rebuilds the whole pager content.
     */
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewItem(R.layout.activity_album, R.string.me_album);
        ViewUtils.inject(this);
        controller = new MyAlbumController(this);
        initView();
    }

    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        pager.setTransitionEffect(effect);
        // Leaves a 30 pixel gap between neighbouring pages.
        pager.setPageMargin(30);
    }

    private void initView() {
        setupJazziness(JazzyViewPager.TransitionEffect.ZoomIn);
        // A null bundle means fetching the album and showing the add button; otherwise the bundle
        // carries an "album" list and a "position" index, and loadData runs first so the adapter
        // and page listener exist before setCurrentItem moves to that page and updates the page
        // mark.
        Bundle b = getIntent().getExtras();
        if (b == null) {
            controller.getAlbum();
            rightBtnClick(R.drawable.title_add, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doPickPhotoAction();
                }
            });
        } else {
            loadData((List<Album>) b.getSerializable("album"));
            pager.setCurrentItem(b.getInt("position"));
            makeTitle("相册");
        }
    }

    /**
     * Asks for confirmation; only the positive button sends the picture id to the controller,
     * whose result comes back through delSuccess or delError.
     */
    private void del(final String id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wantdel).
                setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        controller.delPic(id);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void doPickPhotoAction() {
        // The chooser uses a Holo Light theme wrapper and lists two entries, take photo at index 0
        // and pick from gallery at index 1; the dialog closes as soon as one is tapped.
        final Context dialogContext = new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_NoActionBar);
        String cancel = "";
        String[] choices = new String[2];
        choices[0] = getString(R.string.add_case_take_photo);
        choices[1] = getString(R.string.add_case_pick_photo);
        final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choices);
        final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("上传图片");
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // Taking a photo needs mounted external storage, because the
                                // camera writes its output into a file there.
                                boolean sdCardExist = Environment
                                        .getExternalStorageState().equals(
                                                Environment.MEDIA_MOUNTED);

                                if (sdCardExist) {
                                    doTakePhoto();
                                } else {
                                    showToast("没有SD卡");
                                }
                                break;
                            case 1:
                                doPickPhotoFromGallery();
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
        builder.create().show();
    }

    /**
     * 拍照获取图片
     */
    protected void doTakePhoto() {
        try {
            // Launch camera to take photo
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            // Without an SD card a toast is shown, but the camera is still started, only without
            // an output file.
            if (FileUtils.checkSDcard()) {
                // The camera writes to the file named temp under the Aiyou/cache save path;
                // onActivityResult rebuilds the same path to find it, so both places must use the
                // same names.
                File f = FileUtils.getSaveFile(FileUtils.getSavePath("Aiyou/cache"), "temp");
                uri = Uri.fromFile(f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                showToast("请插入sd卡");
            }
            startActivityForResult(intent, PHOTOHRAPH);
        } catch (ActivityNotFoundException e) {
            showToast("无法打开相机");
        }
    }

    // 请求Gallery程序
    protected void doPickPhotoFromGallery() {
        try {
            // Launch picker to choose photo
            final Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTOZOOM);
        } catch (final ActivityNotFoundException e) {
            showToast("没有发现相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than canceled continues, whichever request it answers.
        if (resultCode == NONE)
            return;
        // 拍照
        File f = FileUtils.getSaveFile(FileUtils.getSavePath("Aiyou/cache"), "temp");
        // path stays null when storage is missing or the request code matches neither constant;
        // startPhotoZoom then does nothing for the blank path.
        String path = null;
        if (requestCode == PHOTOHRAPH) {
            if (FileUtils.checkSDcard()) {
                path = f.getAbsolutePath();
            } else {
                showToast("未找到存储卡，无法存储照片！");
            }
        }
        // 读取相册图片
        if (requestCode == PHOTOZOOM) {
            // For a gallery pick the content URI in data is turned into a file path, and the
            // camera temp file is not read.
            path = FileUtils.uri2File(this, data.getData()).getAbsolutePath();
        }
        // 生成小图
        startPhotoZoom(path);
        // The upload is requested only with a network connection; in either case the camera temp
        // file is deleted afterwards.
        if (this.hasNetConnection()) {
            controller.upLoad();
        }
        // 删除临时文件
        try {
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the image with imageZoom, rotates the bitmap by the degree that readPictureDegree
     * returns for the file, and writes the result to the newphototemp cache file; a blank or null
     * path skips all of it.
     */
    public void startPhotoZoom(String filepath) {
        if (!StringUtils.isBlank(filepath)) {
            Bitmap bm = CommonUtils.imageZoom(filepath); // 图片压缩
            int degree = CommonUtils.readPictureDegree(filepath);
            bm = CommonUtils.rotateBitmap(bm, degree); // 图片旋转
            File f = FileUtils.getSaveFile("Aiyou/cache", "newphototemp");
            FileUtils.bitmapToFile(bm, f.getAbsolutePath());
        }
    }

    @Override
    protected void retryLoading() {
        controller.getAlbum();
    }

    @Override
    public void loadError() {
        showLoadError();
    }

    @Override
    public void loadNodata() {
        showNoData();
    }

    @Override
    public void loadingPage() {
        showProgressPage();
    }

    @Override
    public void loadData(List<Album> data) {
        showPage();
        adapter = new AlbumAdapter(MyAlbumActivity.this, data, pager);
        pager.setAdapter(adapter);
        adapter.setOnItemLongListener(new AlbumAdapter.OnItemLongListener() {

            @Override
            public void OnItem(final String id) {
                del(id);
            }
        });
        // The mark starts at 1 and the total shows the adapter count, so five pictures give "1"
        // and "/5"; onPageSelected adds one to the zero-based index, so index 1 shows "2".
        pagemark.setText("1");
        totalTextView.setText("/" + adapter.getCount());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                pagemark.setText(arg0 + 1 + "");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void uploadError() {
        showToast(R.string.uploadfailed);
    }

    @Override
    public void uploadSuccess() {
        showToast(R.string.uploadsuccess);
        controller.getAlbum();
    }

    @Override
    public void inputError(int resId) {
        showToast(resId);
    }

    @Override
    public void delError() {
        showToast(R.string.requestfailed);
    }

    @Override
    public void delSuccess() {
        // After a successful delete the album is fetched again so the removed picture disappears.
        showToast(R.string.delsuccess);
        controller.getAlbum();
    }

}
