/*
 * Keeps app files in a base directory, downloads URLs into cache folders, copies images into the
 * system media store, and deletes files and folders. getBaseDir picks that base directory: the
 * internal files dir above Android P, otherwise the external storage root when
 * isExternalStorageReady passes. Most path helpers join a relative name onto either that base
 * directory or context.getFilesDir(), so the same name can point to two places. Readiness depends
 * on a writability probe that runs once and is then cached in static fields. Downloads are written
 * to a temp file with tempSuffix and then renamed, and a leftover temp file marks the download as
 * failed.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.utils.IoUtils;

import app.device.StoragePaths;
import permission.PermissionHelper;
import app.http.WebRequest;
import text.TextCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 该类用来处理文件读写、下载缓存、媒体采集与清理
 */
public class FileStorage {
	/**
	 * Created lazily by getInstance under the class lock, so concurrent first calls share one
	 * instance.
	 */
	private static FileStorage instance;
	/**
	 * Appended to a cache file name to form the temp file that downloads write before the rename.
	 */
	public final String tempSuffix = ".zktmp";
	
	public static synchronized FileStorage getInstance () {
		if (instance == null) {
			instance = new FileStorage();
		}
		return instance;
	}
	
	private FileStorage() {
		
	}
	
	public OutputStream openOutputStream(String dirPath,String fileName,Context context){
		File file = getOrCreateFile(fileName, dirPath, context);
		return openOutput(file);
	}

	/**
	 * 查询系统媒体库中是否已有该路径的图片
	 * @param context
	 * @param realPath
	 * @return
	 */
	public boolean hasMediaEntry(@NonNull Context context,String realPath) {
		// Without ready external storage the media store is not queried and the answer is false.
		if (!isExternalStorageReady(context)) {
			return false;
		}
		
		String[] columns = new String[] { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA };  
		String selection = MediaStore.Images.Media.DATA + " = ?";	
		// Matches rows whose DATA column equals realPath exactly, so a path that differs only in
		// separators or case is not found.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, new String[] { realPath }, null);  
		int picCount = 0;
		if (null == cursor) {
			return false;
		}
		cursor.moveToFirst();
		picCount = cursor.getCount();
		
		cursor.close();

		// Any matching row counts; duplicates for the same path still give true.
		return picCount > 0;
	}

	/**
	 * 采集媒体资源 将图片从缓存文件夹保存至sdcard上， 并丢进系统的媒体库，使得用户能在图库直接看见
	 *
	 * @param sourcePath 采集图片资源的路径
	 * @param targetPath 采集失败则保存至targetPath， null则通过createImageFile(context)获取
	 * @param context
	 * @return 成功还是失败
	 */
	public boolean collectMedia(String sourcePath, String targetPath, @NonNull Context context) {
		int byteread = 0; 
		FileInputStream in = null;  
	    BufferedOutputStream out = null;  
	    ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
	    File oldfile = new File(sourcePath);
	    // A missing source, or a source that is a directory, fails before any target is chosen or
	    // written.
	    if(!oldfile.isFile()){
	    	return false;
	    }
	    
		File target = null;
		if (targetPath == null) {
			target = DownloadFileFactory.createImageFile(context);
		}else{
			target = new File(targetPath);
		}

		try {
			// Without ready external storage the file is only copied to target, and success is
			// reported only if the copy is complete, without touching the media store.
			if (!isExternalStorageReady(context)) {
				copyFile(oldfile, target);
				return target.isFile() && target.length() == oldfile.length();
			}

			// The media row is registered under target's path, but the bytes go through the
			// returned content URI rather than to target directly.
			Uri uri = insertMediaImage(contentResolver,context,target.toString());
			// 插入图库失败，则直接拷贝文件
			if (uri == null) {
				copyFile(oldfile, target);
				// Success on this path is judged by whether the media store lists target
				// afterwards, not by the copy result, since copyFile reports nothing.
				return hasMediaEntry(context, target.toString());
			}else {
				out = new BufferedOutputStream(contentResolver.openOutputStream(uri));
			}

			in = new FileInputStream(sourcePath);

			byte[] bytes = new byte[1024];
			while ((byteread = in.read(bytes)) != -1) {
				out.write(bytes, 0, byteread);
			}
			
			// Reached only after the whole source has been read; open or read errors fall through
			// to the catch blocks and the method ends with false.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The buffered output is flushed only here, after the return value is already
				// fixed.
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	    return false;
	}
	
	/**
	 * 检测外部存储状态
	 * @param context
	 * @return
	 */
	public static boolean isExternalStorageReady(@NonNull Context context){
		try {
			// The checks short-circuit left to right, so the writability probe runs only once
			// storage is mounted and PermissionHelper allows access; any Throwable counts as not
			// ready.
			return  Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED) && PermissionHelper.isGranted(context) && checkExternalWritable();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * externalChecked and externalWritable cache the first probe result for the whole process, so
	 * a later mount or permission grant does not change it.
	 */
	public static boolean externalChecked = false; 
	public static boolean externalWritable = false;
	
	/**
	 * 检测sd卡是否可写
	 * @return
	 */
	public synchronized static boolean checkExternalWritable() {
		if (externalChecked) {
			return externalWritable;
		}
		
		// Set before the probe so a throwing probe is also cached, as not writable.
		externalChecked = true;
		
		try {
			final long currentTime = new java.util.Date().getTime();
			final String external_dir = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "FENNORA";
			final File testDir = new File(external_dir);
			if (!testDir.exists()) {
				testDir.mkdirs();
			}
			// The probe file name is the current time in milliseconds, which makes a clash with an
			// existing file unlikely; createNewFile returns false if one exists anyway.
			final String testFile = external_dir + File.separator + currentTime + ".test";
			File test = new File(testFile);
			externalWritable = test.createNewFile();
			// The probe file is removed right away; the FENNORA folder created above stays.
			test.delete();
		} catch (Exception e) {
			e.printStackTrace();
			externalWritable = false;
		}
		
		return externalWritable;
	}
	
	/**
	 * 将url地址文件下载到文件夹
	 * @param url 下载文件地址
	 * @param context
	 * @param disablePrefix 是否禁用前缀
	 * @return
	 */
	public String downloadFile(String url,Context context,boolean disablePrefix){
		// Same as downloadFileNamed with an empty name, which reaches WebRequest unchanged.
		return downloadFileNamed(url, context, disablePrefix, "");
	}
	
	/**
	 * 根据名字将url地址文件下载到文件夹
	 * @param url 下载文件地址
	 * @param context
	 * @param disablePrefix 是否禁用前缀
	 * @return
	 */
	public String downloadFileNamed(String url,Context context,boolean disablePrefix,String name){
		// One attempt only; use downloadToCache directly for more retries.
		return downloadToCache(url, context, disablePrefix, 1, name);
	}
	
	/**
	 * 将文件下载到在“缓存文件夹”或者“媒体本地文件夹”
	 * @param url 下载文件地址
	 * @param context
	 * @param disablePrefix 是否禁用前缀
	 * @param retry 重新下载次数
	 * @return
	 */
	public String downloadToCache(String url,Context context,boolean disablePrefix,int retry,String name){
		if(url == null){ 
			return null;
		}
		
		WebRequest webRequest = new WebRequest(url, name);
		// retry is the attempt count for WebRequest, so 1 means a single try with no repeat.
		webRequest.setMaxAttempts(retry);
		InputStream inputStream = webRequest.openStreamQuietly();
		if (inputStream == null) {
			return null;
		}
		
		long curTime = System.currentTimeMillis();
		
		// The file name always comes from the hashed form of buildFileRegex, whatever
		// disablePrefix is; disablePrefix only picks the folder: IMAGES_DIR when true,
		// DATA_CACHE_MEDIA_DIR when false.
		String fileName = buildCacheName(url);
		String tmpName = fileName + tempSuffix;
		String dirName = disablePrefix ? getDirName(1) : getDirName(2);
		
		// The folder comes first and the file name second; the temp file sits beside the final
		// file so the rename stays within one directory.
		File file = getOrCreateFile(dirName, fileName, context);
		File tmpFile = getOrCreateFile(dirName, tmpName, context);
		writeTempThenRename(inputStream, file, tmpFile, false);
		
		// A temp file left behind means the read or the rename did not complete.
		String result = (tmpFile.exists() || !file.exists()) ? null : file.toString();
		try {
			// The stream is closed only after the copy and the rename have finished, since
			// writeTempThenRename reads from it.
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null both when no file is found and when it cannot be opened; the stream is closed
	 * inside readStream.
	 */
	public String readFileText(String fileName, String path, Context context) {
		InputStream inputStream = openFileInput(fileName, path, context);
		return inputStream != null ? readStream(inputStream) : null;
	}
	
	/**
	 * Reads from an absolute folder, not one resolved against the base or files directory.
	 */
	public String readTextFromDir(String dir,String name){
		String filename = new StringBuffer().append(dir)
				.append(File.separator).append(name).toString();
		File file = new File(filename);
		if (!file.exists()) {
			return null;
		}
		
		InputStream inputStream = openInput(file);
		return inputStream != null ? readStream(inputStream) : null;
	}

	public String readStream (InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}else {
			// InputStreamReader without a charset uses the platform default encoding.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			StringBuffer stringBuffer = new StringBuffer();
			try {
				while ((line = reader.readLine()) != null) {
					// readLine drops line breaks, so lines are joined with no separator: "a\nb"
					// comes back as "ab" before decoding.
					stringBuffer.append(line);
				}
			} catch (Throwable e) {
				// A read error keeps the text gathered so far, so a partial read still returns
				// decoded text.
				e.printStackTrace();
			}finally{
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		
			// The whole joined text goes through TextCodec.INSTANCE.decode; callers get decoded
			// text, not raw file content.
			return TextCodec.INSTANCE.decode(stringBuffer.toString());
		}
	}

	public boolean saveAddedBlocks (String fileName, @NonNull Context context) {
		// The argument is written as the content of AllAddedBlock.txt, replacing what was there;
		// it is not used as a file name.
		return saveAddedBlock(fileName, context, false);
	}
	
	public String readAddedBlocks (@NonNull Context context) { 
		// Always looks in the internal files dir, the same place saveAddedBlock writes through
		// getOrCreateDirFile.
		File file = findFileInFilesDir(StoragePaths.DATA_STR_DIR, "AllAddedBlock.txt", context);
		if (file == null) {
			return null;
		}
		
		InputStream inputStream = openInput(file);
		return readStream(inputStream);
	}
	
	public String readText (String path, String dirName, @NonNull Context context) {
		// The first argument is the file name and the second its folder, as readFileText expects.
		return readFileText(path, dirName, context);
	}
	
	public boolean writeBytes(byte[] byteData, String path, String dirName, @NonNull Context context) {
		OutputStream outputStream = null;
		try {
			// If openFileOutput returns null, the write throws NullPointerException, which the
			// catch below turns into false.
			outputStream = openFileOutput(path, dirName, context);
			outputStream.write(byteData);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			IoUtils.closeSilently(outputStream);
			return false;
		} 
		return true;
	}
	
	public boolean writeText(String text, File file, boolean append) {
		FileOutputStream fOut = null;
		BufferedOutputStream bufferedOutputStream = null;
		// A null text fails before the file is opened, so an existing file is left untouched.
		if (text == null) {
			return false;
		}
        try {
        	fOut = new FileOutputStream(file, append);
        	bufferedOutputStream = new BufferedOutputStream(fOut);
     
        	// getBytes uses the platform default charset, matching the default-charset reader in
        	// readStream.
        	bufferedOutputStream.write(text.getBytes());
        	
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				if (bufferedOutputStream != null) {
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
				if(fOut != null){
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A flush or close failure turns an otherwise complete write into false.
				return false;
			}
		}
        return true;
    }
	
	public String readFile(@Nullable File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		// When opening fails, inputStream is still null and readStream returns null.
		return readStream(inputStream);
	}
	
	private BufferedInputStream openInput(File file) {
		try {
			// Missing paths and directories give null instead of an exception; the caller owns and
			// must close the returned stream.
			if (file != null && file.exists() && file.isFile()) {
				FileInputStream fInput;
					fInput = new FileInputStream(file);
				return new BufferedInputStream(fInput);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Truncates an existing file; returns null if the file cannot be opened, for example when its
	 * folder is missing.
	 */
	private BufferedOutputStream openOutput(File file){
		try {
			FileOutputStream fOutput = new FileOutputStream(file);
			return new BufferedOutputStream(fOutput);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * originFile is the final destination and file is the temp file written first, so a reader
	 * never sees a half-written destination. The input stream is read to its end but left open for
	 * the caller.
	 */
	public void writeTempThenRename(InputStream inputStream, File originFile, File file, boolean append) {
		byte [] buf = null;
		BufferedOutputStream bufferedOutputStream = null;
		FileOutputStream fileOutput = null;
		int len;
		try {
			fileOutput = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fileOutput);
			buf = new byte[1024];
			while ((len = inputStream.read(buf)) != -1) {
				bufferedOutputStream.write(buf, 0, len);
			}
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			// Both streams are closed and set to null before the rename, so the finally block does
			// not close them again and the temp file is complete when renamed.
			bufferedOutputStream = null;

			fileOutput.flush();
			fileOutput.close();
			fileOutput = null;

			// The rename runs only when every byte was copied; after an IOException the temp file
			// stays behind, which downloadToCache treats as failure.
			file.renameTo(originFile);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if (bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}
				if (fileOutput != null) {
					fileOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * 采集媒体资源时，需要把新媒体资源插入系统媒体库，使得用户能从图库直接看见
	 * @param contentResolver
	 * @param context
	 * @param realPath
	 * @return 媒体资源在图库中的路径
	 */
	private Uri insertMediaImage(ContentResolver contentResolver,@NonNull Context context,String realPath){
		// Returns null, without inserting, when external storage is not ready; collectMedia then
		// falls back to a plain copy.
		if (!isExternalStorageReady(context)) {
			return null;
		}
		// 把新媒体资源插入系统媒体库，使得用户能从图库直接看见
		ContentValues insertValue = new ContentValues();
		long currentTime = new java.util.Date().getTime();
		insertValue.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTime);
		// Every inserted row is declared image/jpeg, whatever format the source file has.
		insertValue.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		insertValue.put(MediaStore.Images.ImageColumns.DATA, realPath);
		
		Uri insertInto = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return contentResolver.insert(insertInto, insertValue);
	}

	/**
	 * 路径是基础存储目录中的路径
	 * @param path
	 * @param dirName
	 * @param context
	 * @return
	 */
	public File getOrCreateFile(String path, String dirName, Context context) {
		// The first argument is the folder and the second the file name.
		File file = findExistingFile(path, dirName, context);
		if (file != null && !file.isFile()) {
			// A match that is not a regular file, such as a directory, is deleted, but the same
			// path is still returned rather than recreated.
			file.delete();
		}
		if (file == null) {
			File dir = new File(getFilesDirPath(path, context));
			// A plain file standing where the folder should be is removed first so mkdirs can
			// create the folder.
			if(!dir.exists()||!dir.isDirectory()){
				dir.delete();
				dir.mkdirs();
			}
			// Only the folder is created; the file itself appears when a stream is opened on it.
			file = new File(dir, dirName);
		}
		return file;
	}
	
	public File getOrCreateDirFile(String path,String dirName,Context context){
		// Always under the internal files dir, unlike getOrCreateFile, which uses the base
		// directory.
		String dirString = joinInternalPath(path, context);
    	File file = new File(dirString);
    	if(!file.exists()){
    		file.mkdirs();
    	}
    	
		return new File(file,dirName);
	}
	
	public String joinFilesPath(String path,Context context){
		StringBuffer sb = new StringBuffer();
		
		// A leading separator is not doubled: "a/b" and "/a/b" both become filesDir + "/a/b".
		if (path.startsWith(File.separator)) {
			sb.append(getFilesDirFile(context).toString());
			sb.append(path);
		}else{
			sb.append(getFilesDirFile(context).toString());
			sb.append(File.separator);
			sb.append(path);
		}
		return sb.toString();
	}

	/**
	 * Same joining as joinFilesPath, also against the internal files dir.
	 */
	public String joinInternalPath(String path, Context context) {
		StringBuffer sb = new StringBuffer();
		if (path.startsWith(File.separator)) {
			sb.append(getFilesDirFile(context).toString());
			sb.append(path);
		}else{
			sb.append(getFilesDirFile(context).toString());
			sb.append(File.separator);
			sb.append(path);
		}
		return sb.toString();
	}

	public File findExistingFile(String path, String fileName, Context context) {
		// The base-directory copy counts only when it is non-empty; the internal copy below counts
		// as soon as it exists, even empty or as a directory. Above Android P both lookups give
		// the same path.
		File ret = new File(getFilesDirPath(path + File.separator + fileName, context));
		if (ret.exists() && ret.length() > 0) {
			return ret;
		}else{
			ret = new File(joinInternalPath(path + File.separator + fileName, context));
			if(ret.exists()){
				return ret;
			}
		}
		return null;
	}
	
	/** android层级下的一般位于/data/data的路径 */
	public File findFileInFilesDir(String path, String fileName, Context context) {
		// context.getFilesDir() + "/" + path + "/" + fileName, accepted only when it is an
		// existing regular file.
		StringBuffer filename = new StringBuffer().append(context.getFilesDir())
													.append(File.separator).append(path)
													.append(File.separator).append(fileName);
		File ret = new File(filename.toString());
		if (ret.exists() && ret.isFile()) {
			return ret;
		}else{
			return null;
		}
	}
	
	/**
	 * 通过文件名 (以prefix开头的文件名)在dirName中查找对应的文件
	 * @param prefix
	 * @param dirName
	 * @param context
	 * @return 返回找到的文件名 不含路径
	 */
	public String findFileByPrefix(String prefix,String dirName,Context context){
    	String filePath = getFilesDirPath(dirName, context);
    	// listTxtFiles returns null when the folder is missing, and then the result is null.
    	String[] files = listTxtFiles(filePath);
    	String matchFileName = null;
    	if(prefix != null && files != null){
    		for(String str : files){
    			// Names without '(' give a null base name and are skipped.
    			String tempPrefix = getBaseName(str);
    			// The prefix is trimmed but the base name is not; for "Cover(x.txt" the base name
    			// is "Cover", so prefix " Cover " matches it. The first match in listing order
    			// wins, and File.list gives no fixed order.
    			if(tempPrefix != null && prefix.trim().equals(tempPrefix)){
    				matchFileName = str;
    				break;
    			}
    		}
    	}
    	return matchFileName;
    }
	
	/**
	 * 从files文件夹中读取文本文件
	 *
	 * @param fileName 文件名称
	 * @param path 文件所在的文件夹
	 * @param context 上下文
	 * @return 发生异常时返回null
	 */
	public InputStream openFileInput(String fileName, String path, Context context) {
		// Looked up with findExistingFile, so a non-empty base-directory copy is preferred over
		// the internal one.
		File file = findExistingFile(path,fileName,context);
		if (file == null) {
			return null;
		}
		
		return openInput(file);
	}
	
	/**
	 * Any failure to resolve or open the file is swallowed and gives null, so callers must check
	 * the result.
	 */
	public FileOutputStream openFileOutput(String fileName, String path, @NonNull Context context) {
		FileOutputStream fosRet = null;
		try {
			File file = getOrCreateFile(fileName, path, context);
			fosRet = new FileOutputStream(file);
		}catch (Exception ex) {
			fosRet = null;
		}
		return fosRet;
	}
	
	public boolean saveFileWith(String pathName,String fileName,String content,boolean append,Context context){
		
		// getOrCreateFile takes the folder first, so pathName is the folder and fileName the name
		// within it.
		return writeText(content, getOrCreateFile(pathName, fileName, context), append);
	}
	
	public boolean saveToDir(String pathName,String fileName, String content,boolean append){
		boolean ret = false;
    	
    	// pathName is used as an absolute folder, not resolved against any base directory.
    	File file = new File(pathName);
    	if(!file.exists()){
    		file.mkdirs();
    	}
    	
    	if(file.isDirectory()){
    		if(file.exists()){
    			if(content != null){
    				 File newFile = new File(pathName,fileName);
    				 writeText(content, newFile, append);
    				 // ret is set to true once a non-null content reaches writeText, whatever
    				 // writeText returns.
    				 ret = true;
    			}
    		}
    	}
    	
		return ret;
	}
	
	public boolean saveCover(String coverJson, @NonNull Context context){
		boolean success = false;
		
		// Null, empty or blank text saves nothing and returns false, and the existing cover is
		// kept.
		if(coverJson == null || coverJson.trim().equals("")){
			return success;
		}
		
		//保存之前先删除其它封面
		//读取dataStr文件夹下的文件名，然后删除
		String pathName = StoragePaths.DATA_STR_DIR;
		// Only the first file whose name before '(' is "Cover" is removed before the new cover is
		// written.
		File existingFile = findExistingFile(pathName,findFileByPrefix("Cover", pathName, context),context);
		if(existingFile != null){
			existingFile.delete();
		}
		
		// buildCoverName gives "Cover(" plus the current date-time plus ".txt", the form
		// findFileByPrefix looks for on the next save.
		File file = getOrCreateFile(pathName, buildCoverName("Cover"), context);
		
		//保存
		success = writeText(coverJson, file, false);
		
		return success;
	}
	
	
	public boolean saveAddedBlock(String str,Context context,boolean append){
		boolean success = false;
		
		// Blank input returns false and leaves the existing file untouched, even when append is
		// false.
		if(str == null || str.trim().equals("")){
			return success;
		}
		
		// Written under the internal files dir, where readAddedBlocks reads it.
		File file = getOrCreateDirFile(StoragePaths.DATA_STR_DIR,"AllAddedBlock.txt",context);
		
		success = writeText(str, file, append);
		
		return success;
	}
	
	public boolean savePicNewsTab(String str,@NonNull Context context){
		boolean success = false;
		
		if(str == null || str.trim().equals("")){
			return success;
		}
		
		String pathName = StoragePaths.ALL_CHANNEL_INFO_DIR;
		
		// The old file is deleted first so the new content never mixes with stale bytes.
		File existingFile = findExistingFile(pathName,"PicNewsTab",context);
		if(existingFile != null){
			existingFile.delete();
		}
		
		File file = getOrCreateFile(pathName, "PicNewsTab", context);
		writeText(str, file, false);
		success = true;
		
		return success;
	}
	
	public String getFilesDirPath(String dirName,Context context){
		StringBuffer sb = new StringBuffer();
		// Resolved against getBaseDir, so it can point to external storage below Android Q; a
		// leading separator is not doubled.
		if (dirName.startsWith(File.separator)) {
			sb.append(getBaseDir(context).toString());
			sb.append(dirName);
		}else{
			sb.append(getBaseDir(context).toString());
			sb.append(File.separator);
			sb.append(dirName);
		}
		
		return sb.toString();
	}
	
	public String getAllAddedBlockPath(Context context){
		// Built on getBaseDir, which can differ from the internal files dir that readAddedBlocks
		// reads from.
		StringBuffer strbuf = new StringBuffer().append(getBaseDir(context))
									.append(File.separator)
									.append(StoragePaths.DATA_STR_DIR);
		return strbuf.toString();
	}
	
	public String getDirPath(@NonNull Context context, int dirStyle) {
		// Styles 0, 1 and 2 map like getDirName, but any other value falls back to DATA_MEDIA_DIR
		// here rather than to DATA_CACHE_MEDIA_DIR.
		if (dirStyle == 0) {
			return getFilesDirPath(StoragePaths.DATA_MEDIA_DIR, context);
		}else if (dirStyle == 1) {
			return getFilesDirPath(StoragePaths.IMAGES_DIR, context);
		}else if (dirStyle == 2) {
			return getFilesDirPath(StoragePaths.DATA_CACHE_MEDIA_DIR, context);
		}
		return getFilesDirPath(StoragePaths.DATA_MEDIA_DIR, context);
	}
	
	public File getFilesDirFile(Context context){
		return context.getFilesDir();
	}
	
	public File getBaseDir(@NonNull Context context) {
		// Above P, which is Android Q and later, the internal files dir is used whether or not
		// external storage is ready.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return context.getFilesDir();
		}
		if (isExternalStorageReady(context)) {
			try {
				return Environment.getExternalStorageDirectory();
			} catch (Throwable ex) {
				ex.printStackTrace();
				return context.getFilesDir();
			}
		}else {
			return context.getFilesDir();
		}
	}
	
	public File getExternalDir(@NonNull Context context) {
		// Unlike getBaseDir there is no SDK check and no internal fallback; null means not ready.
		if (isExternalStorageReady(context)) {
			return Environment.getExternalStorageDirectory();
		}else {
			return null;
		}
	}
	
	public String getExternalPath(String str,@NonNull Context context){
		StringBuffer sb = new StringBuffer();
		if (getExternalDir(context) == null) {
			// When external storage is not ready the result is an empty string, not null.
			return sb.toString();
		}
		if (str.startsWith(File.separator)) {
			sb.append(getExternalDir(context).toString());
			sb.append(str);
		}else{
			sb.append(getExternalDir(context).toString());
			sb.append(File.separator);
			sb.append(str);
		}
		return sb.toString();
	}
	
	public boolean saveStream(InputStream inputStream, String dirName,
			String fileName) {
		// A null input or file name writes nothing; the input stream is never closed here, so the
		// caller keeps ownership.
		if (inputStream == null || fileName == null) {
			return false;
		}
		boolean ret = true;
		BufferedOutputStream bufferedOutputStream = null;
		FileOutputStream fileOutputStream = null;
		byte[] buffer = new byte[1024];
		try {
			// dirName is an absolute folder and is created if missing.
			File file = new File(dirName);
			if (!file.exists()) {
				file.mkdirs();
			}
				file = new File(dirName,fileName);
				fileOutputStream = new FileOutputStream(file);
				bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
				int len = -1;
				while((len = inputStream.read(buffer)) != -1){
					bufferedOutputStream.write(buffer,0,len);
				}
			
		} catch (IOException ex) {
			ex.printStackTrace();
			// Errors while closing are ignored, so only open or write failures make the result
			// false.
			ret = false;
		}finally{
			try {
				if (bufferedOutputStream != null) {
					 bufferedOutputStream.flush();
					 bufferedOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				
			} catch (IOException e) {
			}
		}
		return ret;
	}
	
	/**
	 * 拷贝文件到新的目录
	 * @param src 源文件路径  //a/b/c
	 * @param destDirName  目的文件夹	//e/f
	 * @param destFileName  目的文件名	 //g
	 * @return
	 */
	public boolean copyFileTo(String src, String destDirName,
			String destFileName) {
		boolean ret = false;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			File file = new File(src);
			// A missing source returns false before any folder is created.
			if (!file.exists()) {
				return ret;
			}
			file = new File(destDirName);
			if (!file.exists()) {
				file.mkdirs();
			}
			inputStream = new FileInputStream(src);
			// destFileName is opened as a path on its own, so it must include the folder;
			// destDirName is only created.
			outputStream = new FileOutputStream(destFileName);
			byte[] buffer = new byte[1024];
			int len = - 1;
			while((len = inputStream.read(buffer)) != -1){
				outputStream.write(buffer,0,len);
			}
			// Closing here makes a close error return false; the quiet closes in finally then do
			// nothing more.
			inputStream.close();
			outputStream.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(inputStream);
			IoUtils.closeSilently(outputStream);
		}
		return ret;
	}
	
	/**
	 * 拷贝文件内容到新的文件中
	 * @param src  //源文件
	 * @param dst  //目的文件
	 */
	public void copyFile(File src,File dst){
		// Overwrites dst and reports nothing; callers such as collectMedia check the result
		// themselves, for example by comparing lengths.
		byte[] buffer;
		int byteRead = 0;
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(src);
			fileOutputStream = new FileOutputStream(dst);
			buffer = new byte[1024];

			// read returns -1 only at end of stream, so the loop stops there; a zero-byte read
			// writes nothing and continues.
			while ((byteRead = fileInputStream.read(buffer)) > -1) {
				fileOutputStream.write(buffer,0,byteRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件
	 * @param filePath
	 * @return
	 */
	public boolean deleteFile (String filePath) {
		File file = new File(filePath);
		// Returns false for a missing path as well as for a failed delete; a non-empty directory
		// cannot be deleted this way.
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}
	
	/**
	 * 删除某个文件夹下的所有文件夹和文件
	 */
	
	public void deleteDirectory(String filePath) {
		File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
        	return ;
        }
        
        // listFiles returns null on an I/O error or when the path is not a directory, and then
        // nothing is deleted.
        File[] files = file.listFiles();
        if (files == null) {
        	return ;
        }else if (files.length == 0) {
        	// The top folder is removed only when it was empty when listed; when it had entries,
        	// they are deleted and the folder itself stays.
        	file.delete();
        } else {
        	for (int i = 0; i < files.length; ++i) {
        		if (files[i] != null && files[i].isDirectory()) {
        			// Subfolders are emptied first, because File.delete fails on a non-empty
        			// directory.
        			deleteDirectory(files[i].getAbsolutePath());
        		}
        		files[i].delete();
        	}
        }
    }
	
	/**
	 * 删除文件夹下的文件（不递归）以及文件夹本身
	 * @param filePath
	 * @return 文件夹是否被删除
	 */
	public boolean deleteFolder(String filePath) {
		File file = new File(filePath);
		boolean ret = false;
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return false;
			}
			for (int i = 0; i < files.length; ++i) {
				// Not recursive: a subfolder that still has content fails to delete, so the folder
				// delete below fails and false is returned.
				files[i].delete();
			}
			ret = file.delete();
		}
		return ret;
	}
	
	/**按子串筛选文件名*/
    class SubstringFilter implements FilenameFilter{
        /**
         * The text to look for; it may occur anywhere in the name.
         */
        String suffix;
        SubstringFilter(String suffix) {
        	this.suffix = suffix;
        }
        @Override
        public boolean accept(File dir, String name) {
        	// A substring test, so "a.txt.bak" passes a ".txt" filter as well as "a.txt".
        	if ((new File(name)).getName().indexOf(suffix) != -1) {
        		return true;
        	}
        	return false;
        }
    }
    
	private String[] listTxtFiles(String path){
		File file = new File(path);
		String[] txtFiles;
		
		// Names only, without paths; null when the path is not a readable directory.
		txtFiles = file.list(new SubstringFilter(".txt"));
		
		return txtFiles;
	}
	
	private String getBaseName(String fileName) {
		String ret = null;
		if (fileName.contains("(")) {
			// Cuts at the last '(' : "Cover(x.txt" gives "Cover"; names without '(' give null.
			ret = fileName.substring(0, fileName.lastIndexOf('('));
		}
		return ret;
	}

	public String getFilePath(String url, boolean disablePrefix, @NonNull Context context) {
		// The lookup name is built the same way the file was named when saved.
		url = buildFileRegex(url, disablePrefix);
		File retFile = null;
		if (!disablePrefix) {
			// Folders are searched in the order DATA_CACHE_MEDIA_DIR, IMAGES_DIR, DATA_MEDIA_DIR,
			// and the first hit wins.
			for (int i = 2; i >= 0; --i) {
				retFile = findExistingFile(getDirName(i), url, context);
				if (retFile != null) {
					break;
				}
			}
		}else {
			// Names with disablePrefix true are only looked up in IMAGES_DIR.
			retFile = findExistingFile(StoragePaths.IMAGES_DIR, url, context);
		}
		return retFile == null ? null : retFile.toString();
	}

	public String buildCacheName(String url){
		return buildFileRegex(url, false);
	}
	
	public String buildFileRegex(String url, boolean disablePrefix) {
		StringBuilder ret = new StringBuilder();
		if (!disablePrefix) {
			// The name is the hash followed by the two literal characters ".+", used as a plain
			// file name, not as a pattern.
			ret.append(Md5Utils.md5Half(url));
			ret.append(".+");
		}else{
			int index = url.lastIndexOf('.');
			if (index == -1) {
				ret.append(Md5Utils.md5Half(url));
				ret.append(".jpg");
			}else {
				String suffix = url.substring(index);
				if (isImageExtension(suffix)) {
					ret.append(Md5Utils.md5Half(url.substring(0, index)));
					ret.append(suffix);
				}else {
					ret.append(Md5Utils.md5Half(url));
					ret.append(".jpg");
				}
			}
		}
		return ret.toString();
	}
	
	private boolean isImageExtension(String extension) {
		boolean ret = false;
		// Exact, case-sensitive match: ".JPG" and ".jpeg" count as non-image and fall back to
		// ".jpg".
		if (extension.equals(".jpg") || extension.equals(".png")) {
			ret = true;
		}
		return ret;
	}
	
	public String getDirName (int id ) {
		switch (id) {
			case 0:
				return StoragePaths.DATA_MEDIA_DIR;
			case 1:
					return StoragePaths.IMAGES_DIR;
			case 2:
					return StoragePaths.DATA_CACHE_MEDIA_DIR;
		default:
			break;
		}
		// Ids other than 0, 1 and 2 map to DATA_CACHE_MEDIA_DIR.
		return StoragePaths.DATA_CACHE_MEDIA_DIR;
	}

	public String buildCoverName(String coverTemplate) {
		// No closing parenthesis is added; the part before '(' is what findFileByPrefix compares.
		return coverTemplate + '(' + DateUtils.getCurrentDateTime() + ".txt";
	}
	
	public String getFullContentPath(String path) {
		// Always ends with a separator: CACHE_DIR + "/full_content/" + path + "/".
		return new StringBuffer().append(StoragePaths.CACHE_DIR)
		.append(File.separator)
		.append("full_content")
		.append(File.separator)
		.append(path)
		.append(File.separator).toString();
	}
	
	public String buildPrefixName(String name) {
		// The String operand makes '+' a string concatenation, so the result is "(" followed by
		// the hash of name.
		return '(' + Md5Utils.md5Half(name);
	}

}
