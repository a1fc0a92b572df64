/*
 * Sums the sizes of files and directory trees and formats sizes given in kilobytes as text.
 * measureAll and measureAllFormatted call measurePath for each path. measurePath recurses through
 * measureDirectory or reads a single file with measureFile, adding files to a working list and
 * subdirectories to fileList. A static volatile cancelled flag, set by cancel() from another
 * thread, makes each level return early.
 */
package app.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileSizeUtils {
	/**
	 * Volatile so that a cancel() on another thread is seen by the walking thread; both measuring
	 * entry points clear it at the start and at a normal finish.
	 */
	static volatile boolean cancelled = false;
	
	
	
	/**
	 * 转换文件大小，不带小数
	 */
	public static String formatSizeWhole(double fileS) {
		logSize(fileS);
		if(fileS==0){
			return "0KB";
		}
		// The input is in kilobytes: below 1024 it stays KB, below 1048576 it becomes MB,
		// otherwise G. The "#" pattern rounds half-even to a whole number. Example: 1600 is 1.5625
		// MB and prints as "2MB".
		DecimalFormat df = new DecimalFormat("#");
		String fileSizeString;
		if (fileS < 1024) {
			fileSizeString = df.format(fileS) + "KB";
		} else if (fileS < 1048576) {
			fileSizeString = df.format(fileS / 1024) + "MB";
		} else {
			fileSizeString = df.format(fileS / 1048576) + "G";
		}
		return fileSizeString;
	}

	
	
	
	/**
	 * 转换文件大小,有两位小数
	 */
	public static String formatSizeFraction(double fileS) {
		logSize(fileS);
		if(fileS==0){
			return "0KB";
		}
		// Always two decimals, but "#" requires no leading zero: 512 prints "512.00KB" and 0.5
		// prints ".50KB".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString;
		if (fileS < 1024) {
			fileSizeString = df.format(fileS) + "KB";
		} else if (fileS < 1048576) {
			fileSizeString = df.format(fileS / 1024) + "MB";
		} else {
			fileSizeString = df.format(fileS / 1048576) + "G";
		}
		return fileSizeString;
	}

	/**
	 * @param path 文件路径
	 * @return  文件大小，取消时为 -1
	 */
	public static long measurePath(String path,List<File> list,List<File> fileList){
		try {
			File fileP = new File(path);
			if (cancelled) {
				return -1;
			}
			if (fileP.isDirectory()) {
				// A directory's own path is not added to fileList, only the subdirectories below
				// it. Any Exception or Error from the walk, including a StackOverflowError from
				// deep recursion, makes the whole path count as 0.
				return measureDirectory(fileP,list,fileList);
			}else {
				return measureFile(fileP,list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error ee){
			ee.printStackTrace();
		}
		return 0;
	}
	
	
	/**
	 * 统计文件或文件夹的总大小
	 */
	public static long measureAll(List<String> pathList,List<File> fileList) {
		resetCancel();
		long len=0;
		if (pathList!=null&&pathList.size()>0) {
			List<File> list=new ArrayList<File>();
			for (int i = 0; i < pathList.size(); i++) {
				String pathName = pathList.get(i);
				// On a cancel the partial sum is returned at once, which may include the -1 from
				// the cancelled walk, and the collected files are never added to fileList.
				len+=measurePath(pathName,list,fileList);
				if (cancelled) {
					return len;
				}
			}
			for (File file : list) {
				if (cancelled) {
					return len;
				}
			}
			// Files are appended after the walk, so fileList holds the subdirectories found first
			// and then all files.
			if(fileList != null){
				fileList.addAll(list);
			}
		}
		cancelled = false;
		return len;
	}
	
	/**
	 * 统计文件或文件夹，返回格式化后的大小
	 */
	public static String measureAllFormatted(List<String> pathList,List<File> fileList) {
		resetCancel();
		String len=null;
		if (pathList!=null&&pathList.size()>0) {
			List<File> list=new ArrayList<File>();
			long l = 0;
			for (int i = 0; i < pathList.size(); i++) {
				String pathName = pathList.get(i);
				l+=measurePath(pathName,list,fileList);
				if (cancelled) {
					return null;
				}
			}
			for (File file : list) {
				len+=file.length();
			}
			if(fileList != null){
				fileList.addAll(list);
			}
			// l/1024 is integer division from bytes to kilobytes: 3145728 bytes give 3072, which
			// prints "3.00MB". Null is returned for an empty path list or a cancel.
			len = formatSizeFraction(l/1024);
		}
		cancelled = false;
		return len;
	}
	
	
	/** 
     * 递归获取目录文件大小(Byte) 
     */
    public static long measureDirectory( File dir,List<File> list,List<File> fileList) throws Exception, Error {    
    	long dirSize = 0;    
           File[] files = dir.listFiles();    
           for (int j = 0; j < files.length; j++) {
			if (cancelled) {
				return -1;
			}
			if (files[j].isDirectory()) {
				if(null != fileList)
					fileList.add(files[j]);
				dirSize += measureDirectory(files[j],list,fileList);
			}else {
				dirSize+=files[j].length();
				if (list!=null) {
					list.add(files[j]);
				}
			}
		}
          
        return dirSize;    
    } 
	
	public static long measureFile(File file, List<File> list) throws Exception,Error {
		long len;
		// A missing path gives 0 and is not listed. An existing file is listed before the cancel
		// check, so it stays in the list even when -1 is returned.
		if (file.exists()) {
			if (list!=null) {
				list.add(file);
			}
			if (cancelled) {
				return -1;
			}
			len = file.length();
		}else {
			len = 0;
		}
		return len;
	}


	public static void cancel() {
		cancelled = true;
	}



	private static void logSize(double size) {
		StringBuilder sb=new StringBuilder();
		sb.append(" size :").append(size);
		
	}


	public static void resetCancel() {
		cancelled = false;
	}

}
