package cn.ralmelor.android.common.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 上传：字段加文件，文件作为名为 "file" 的部分发送
 */
public class HttpFileParams extends HttpStringParams {

	/** 文件部分的字段名 */
	static final String FILE_KEY = "file";

	private final List<File> files = new ArrayList<File>();

	/** 加入一个文件，文件不存在时抛出 FileNotFoundException */
	public void put(File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
		}
		files.add(file);
	}

	List<File> getFiles() {
		return files;
	}
}
