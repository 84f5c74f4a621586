/*
 * Loads, uploads to and deletes from the user's album through three web-user endpoints, and
 * reports every outcome to one AlbumListener. getAlbum posts the uid fields, and parseResult sorts
 * the reply into loadData, loadNodata or loadError. upLoad sends the cached photo file as a
 * multipart request with a type field, and delPic posts a picture id; both wrap the call in the
 * listener's loading dialog. Upload replies are read as JSON with a code field, while delete
 * replies are compared as the whole body text.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.AlbumListener;
import cn.ralmelor.aiyou.model.Album;
import cn.ralmelor.aiyou.model.business.AlbumModel;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpFileParams;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.StringUtils;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAlbumController {

	private AlbumListener alistener;
	private AlbumModel albumModel;

	public MyAlbumController(AlbumListener c) {
		this.alistener = c;
		albumModel = new AlbumModel();
	}

	public void getAlbum() {
		// loadingPage is signalled before the params are built, so a JSONException from addUidOS
		// returns with no further callback.
		alistener.loadingPage();
		JSONObject params = new JSONObject();
		try {
			params = CommonUtils.addUidOS(params);
		} catch (JSONException e1) {
			return;
		}
		if (!StringUtils.isBlank(params.toString())) {
			HttpStringParams p = CommonUtils.makeParams(params.toString());
			HttpUtils h = new HttpUtils();
			h.setTimeout(30000);
			h.post("http://api.example/webUser/" + InterfaceMethod.getAlbum, p, new StringCallBack() {

				@Override
				public void onSuccess(String result) {
					parseResult(result);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					alistener.loadError();
				}
			});
		}
	}

	/**
	 * Code 200 hands the whole reply text to AlbumModel.parseAlbum and shows the list, or the
	 * empty state when the list has no entries. Code 201 also means empty. Any other code, or
	 * unparsable text, is a load error.
	 */
	private void parseResult(String result) {
		try {
			JSONObject o = new JSONObject(result);
			String code = o.optString("code");
			if (StringUtils.isEquals(code, "200")) {
				List<Album> alb = albumModel.parseAlbum(result);
				if (alb.size() > 0) {
					alistener.loadData(alb);
				} else {
					alistener.loadNodata();
				}

			} else if (StringUtils.isEquals(code, "201")) alistener.loadNodata();
			else {
				alistener.loadError();
			}

		} catch (JSONException e) {
			alistener.loadError();
		}
	}

	public void upLoad() {
		// A missing cached photo comes out of sendReg as FileNotFoundException and is reported as
		// photoisnull, so no request is started.
		alistener.showLoadingDialog();
		try {
			sendReg();
		} catch (FileNotFoundException e) {
			alistener.inputError(R.string.photoisnull);
		}
	}
	
	public void delPic(String pid){
		try {
			delReg(pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void delReg(String pid) throws JSONException{
		JSONObject p = new JSONObject();
		p.put("pid", pid);
		p = CommonUtils.addUidOS(p);
		if(!StringUtils.isBlank(p.toString())){
			HttpStringParams ps = CommonUtils.makeParams(p.toString());
			alistener.showLoadingDialog();
			HttpUtils h = new HttpUtils();
			h.post("http://api.example/webUser/" + InterfaceMethod.delAlbum, ps, new StringCallBack() {
				
				@Override
				public void onSuccess(String result) {
					alistener.dismissLoadingDialog();
					// Unlike the upload reply, the delete reply is matched as raw text: only a
					// body of exactly 500 or 200 reaches the listener.
					if(StringUtils.isEquals(result, "500")){
						alistener.delError();
					}else if(StringUtils.isEquals(result, "200")){
						alistener.delSuccess();
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					alistener.dismissLoadingDialog();
					alistener.delError();
				}
			});
		}
	}
	

	private void sendReg() throws FileNotFoundException {
		String p = makeParams();
		if (!StringUtils.isBlank(p)) {
			HttpFileParams fps = new HttpFileParams();
			// The upload reads the fixed cache file newphototemp under Aiyou/cache, so the photo
			// must already be saved there.
			fps.put(FileUtils.getSaveFile("Aiyou/cache", "newphototemp"));
			fps.put("params", p);
			alistener.showLoadingDialog();
			HttpUtils h = new HttpUtils();
			h.post("http://api.example/webUser/" + InterfaceMethod.editPhoto, fps, new StringCallBack() {

				@Override
				public void onSuccess(String result) {
					String code = "";
					try {
						JSONObject o = new JSONObject(result);
						code = o.optString("code");
					} catch (JSONException e) {
						e.printStackTrace();
						code = "500"; // 看不懂的答复算上传失败
					}
					alistener.dismissLoadingDialog();
					// Codes other than 200 and 500 only dismiss the dialog.
					if (StringUtils.isEquals(code, "500")) {
						alistener.uploadError();
					} else if (StringUtils.isEquals(code, "200")) {
						alistener.uploadSuccess();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					alistener.dismissLoadingDialog();
					alistener.uploadError();
				}
			});
		}
	}

	/**
	 * Returns null instead of partial JSON when building fails.
	 */
	private String makeParams() {
		JSONObject p;
		try {
			p = new JSONObject();
			p.put("type", "2");
			p = CommonUtils.addUidOS(p);
		} catch (JSONException e) {
			return null;
		}
		return p.toString();
	}
}
