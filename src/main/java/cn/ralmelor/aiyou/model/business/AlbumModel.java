/*
 * Reads the "album" array of a JSON reply into Album objects holding pid, smallPic and bigPic,
 * with missing keys read as empty strings.
 */
package cn.ralmelor.aiyou.model.business;

import cn.ralmelor.aiyou.model.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumModel {
	public List<Album> parseAlbum(String data){
		List<Album> list=null;
		JSONArray array=null;
		try {
			JSONObject obj=new JSONObject(data);
			array=obj.optJSONArray("album");
			list=new ArrayList<Album>();
			if (array==null) {
				return list;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject json=array.getJSONObject(i);
				Album album=new Album();
				album.setPid(json.optString("pid"));
				album.setSmallPic(json.optString("smallPic"));
				album.setBigPic(json.optString("bigPic"));
				list.add(album);
			}
			return list;
		} catch (JSONException e) {
		}
		// The exception is dropped without logging, so unparsable text returns null and a bad item
		// returns the albums read before it.
		return list;
	}
}
