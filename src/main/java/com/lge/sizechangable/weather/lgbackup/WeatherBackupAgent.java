/*
 * Restores weather databases for the backup framework. onRestore unzips the archive into a temp
 * directory, and copyWeatherFiles picks a target database by matching names in the unzipped paths.
 * The matching file is then copied over that target, and the unzipped files are deleted. Restore
 * status 2 and package value 1 are stored, and StartBackupOnBoot reads both later. onRestore
 * always reports a result item from its finally block. onRestoreOld only media-scans the paths it
 * is given and reports completion. mDbFileTo, mFis and mFos are instance fields shared by the copy
 * helpers.
 */
package com.lge.sizechangable.weather.lgbackup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lge.bnr.framework.IBNRFrameworkAPI;
import com.lge.bnr.framework.LGBackupAgent;
import com.lge.bnr.framework.LGBackupErrorCode;
import com.lge.bnr.framework.LGBackupException;
import com.lge.bnr.framework.LGBackupMediaScanner;
import com.lge.bnr.model.BNRFailItem;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WeatherBackupAgent extends LGBackupAgent {

	public String mpkgName;
	private Context mContext = null;
	private FileOutputStream mFos;
	private FileInputStream mFis;
	public static final String TAG = "Backup";
    
    public WeatherBackupAgent(Context context, Intent sender) {
        super(context, sender);
        mContext = context;
    	mpkgName = mContext.getPackageName();
    }
    
    /**
     * Target database file chosen by copyWeatherFiles. When several unzipped paths match a name,
     * the last match in the list wins.
     */
    private File mDbFileTo;
    
    @Override
    public void onBackup(IBNRFrameworkAPI arg0) {
    	WLog.v(TAG, "onBackup");
    }
    
    @Override
    public void onBackupCancel(IBNRFrameworkAPI arg0) {
    	WLog.v(TAG, "onBackupCancel");
    	isCancle = true;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void onRestore(IBNRFrameworkAPI bnr, int i, String s, String s2) {
    	WLog.v(TAG, "onRestore");
    	ArrayList<String> mFilePathList = null;
    	BNRFailItem mFailItem = new BNRFailItem();

    	try {
    		// When this check is true, nothing is restored. The finally block still reports the
    		// package with code NO_ERROR.
    		if (Utils.isKoreaCountry(mContext)) {
            	mFailItem.setFailCode(LGBackupErrorCode.NO_ERROR.value());
            	return;
            }
    		// After this call, progress is reported in stages at 51, 91 and 100.
    		mFilePathList = writeUnzip(mpkgName, "/data/data/com.lge.sizechangable.weather/lgbackup_temp", 0, 50);
    		// A null list sets no fail code and changes no preferences. Completion is still
    		// reported from finally.
    		if (mFilePathList == null) {
    			WLog.e(TAG, "Error! mFilePathList is null!");
    		}else {
    			for (String unZipPath : mFilePathList) {
    				WLog.dh(TAG, "Unzip file : " + unZipPath);
    			}

    			bnr.setRestoreProgress(mpkgName, 51);
    			if(mFilePathList!=null) {
    				copyWeatherFiles(mFilePathList);
    			}
    			bnr.setRestoreProgress(mpkgName, 91);
    			deleteFiles(mFilePathList);
    			// Status 2 is neither 0 nor 3, so StartBackupOnBoot.checkBackupStatus lets the
    			// copy service start. Package value 1 makes it pass is_ui4_1_database_backup as
    			// true.
    			DataCacheDirtyFactorPref.setRestoreStatus(mContext, 2);
    			DataCacheDirtyFactorPref.setRestorePackage(mContext, 1);
    			bnr.setRestoreProgress(mpkgName, 100);
    			
    			LGBackupMediaScanner media = new LGBackupMediaScanner(mContext, mFilePathList);
    			media.runMediaScan();

    			mFailItem.setFailCode(0);
    		}
    	}catch( LGBackupException lge ) {
    		WLog.v(TAG, "Restore Exception = " + lge.getErrorCode().value());
    		mFailItem.setFailCode( lge.getErrorCode().value() );
    	}finally {
    		mFailItem.setPackageNm(mpkgName);
    		PackageManager manager = mContext.getPackageManager();
    		PackageInfo info = null;

    		// A failed package lookup is only logged. The result is still sent, but without
    		// version fields.
    		try {
    			info = manager.getPackageInfo(mpkgName, 0);
    			mFailItem.setPackageVersion(info.versionName);
    			mFailItem.setPackageVersionCode(info.versionCode);
    		} catch (PackageManager.NameNotFoundException e) {
    			WLog.v(TAG, "Backup Exception = NameNotFoundException");
    		}
    		bnr.setBackupComplete(mpkgName, mFailItem);
    	}
    }
    
	@Override
	public void onRestoreOld(IBNRFrameworkAPI bnr, ArrayList<String> filePathList) {
		WLog.e(TAG, "onRestoreOld");
		// Progress jumps straight from 60 to 100. No files are copied, and the fail code is left
		// at its default.
		int progress = 60;
		BNRFailItem mFailItem = new BNRFailItem();

		WLog.vh(TAG, "filePathList " + filePathList);

		LGBackupMediaScanner lgBackupMediaScanner = new LGBackupMediaScanner(mContext, filePathList);
		lgBackupMediaScanner.runMediaScan();

		bnr.setRestoreProgress(mpkgName, progress);

		bnr.setRestoreProgress(mpkgName, 100);
		mFailItem.setPackageNm(mpkgName);
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(mpkgName, 0);
			mFailItem.setPackageVersion(info.versionName);
			mFailItem.setPackageVersionCode(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			WLog.v(TAG, "Backup Exception = NameNotFoundException");
		}
		bnr.setBackupComplete(mpkgName, mFailItem);
	}
    
    
    /**
     * Treats the string as a path list. If any double quote appears, the whole string must have
     * the form "a" "b": it is trimmed, its first and last characters are removed, and it is split
     * on quote-space-quote. For example, "/x y" "/z" becomes /x y and /z. Otherwise the string is
     * split on single spaces. The files under each path are collected recursively.
     */
    public ArrayList<File> getFileListInDirectory(String findPaths) {
		ArrayList<File> result = new ArrayList<File>();
		
		String RE_DOUBLE_QUATATION = "\"";

		String[] findPathArray;

		if (findPaths.contains(RE_DOUBLE_QUATATION)) {
			String[] paths = findPaths.trim().substring(1, findPaths.trim().length() - 1).split("\" \"");

			findPathArray = new String[paths.length];
			System.arraycopy(paths, 0, findPathArray, 0, paths.length);
		} else {
			findPathArray = findPaths.trim().split(" ");
		}

		for (int i = 0; i < findPathArray.length; ++i) {
			result.addAll(getOnlyFileList(findPathArray[i]));
		}

		return result;
	}

	/**
	 * listFiles returns null for a path that is not a readable directory. In that case the path
	 * itself is returned only if it is a regular file; otherwise the list is empty. Subdirectories
	 * are walked, but the directories themselves are never added.
	 */
	public ArrayList<File> getOnlyFileList(String findPath) {
		ArrayList<File> result = new ArrayList<File>();
		File file = new File(findPath);
		File[] fileList = file.listFiles();

        if(fileList == null) {
        	if(file.isFile())
        		result.add(file);
        	return result;
        }
		
		for (File fileInfo : fileList) {
			if (fileInfo.isDirectory()) {
				result.addAll(getOnlyFileList(fileInfo.getAbsolutePath()));
			} else {
				result.add(fileInfo); 
			}
		}
		return result;
	}
	
    /**
     * Paths are matched by substring against three database names. If none match, a log line is
     * written and nothing is copied.
     */
    private void copyWeatherFiles(ArrayList<String> resultlist) {
    	String dbPathTo = null;
    	
    	for (String pathFrom : resultlist) {
    		if (pathFrom.contains("forecast_k.db")) {
    			mDbFileTo = mContext.getDatabasePath("forecast_k.db");
    			dbPathTo = "/data/data/com.lge.sizechangable.weather/databases/forecast_k.db";
    		} else if (pathFrom.contains("forecast_Wn.db")) {
    			mDbFileTo = mContext.getDatabasePath("forecast_Wn.db");
    			dbPathTo = "/data/data/com.lge.sizechangable.weather/databases/forecast_Wn.db";
    		} else if (pathFrom.contains("forecast_accu.db")) {
    			mDbFileTo = mContext.getDatabasePath("forecast_accu.db");
    			dbPathTo = "/data/data/com.lge.sizechangable.weather/databases/forecast_accu.db";
    		}
    	}
    	
    	if(mDbFileTo == null || dbPathTo == null) {
    		WLog.e(TAG, "WeatherReceiver dbFile not found :");
    		return;
    	}
    	
    	// If the database path differs from the fixed path, create the file at the fixed path
    	if(dbPathTo.equalsIgnoreCase(mDbFileTo.getPath())) {
    		WLog.d(TAG, "Absolute path is same. no need to make new DB file.");
    	} else {
    		WLog.d(TAG, "Need Restoring. make new DB file.");
            File dir = new File("/data/data/com.lge.sizechangable.weather/databases");
            dir.mkdir();
            mDbFileTo = new File(dbPathTo);
			try {
				mDbFileTo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	WLog.e(TAG, "dbFileTo.exsit :" + mDbFileTo.exists());

    	// The result is used as a substring key, so a source path must contain this string before
    	// it is copied.
    	dbPathTo = prePairFilePath(mDbFileTo.getPath());
    	
    	copyAllBackUpFileToDB(dbPathTo, resultlist);
    }
    
    /**
     * Each matching source deletes the existing target first and then copies over it. A delete
     * failure is swallowed.
     */
    private void copyAllBackUpFileToDB(String dbPathTo, ArrayList<String> resultlist) {
    	for (String pathFrom : resultlist) {
    		String dbToCopyPath = null;
    		if(pathFrom.contains(dbPathTo)){
    			dbToCopyPath = dbPathTo;
    		}
    		
    		if(dbToCopyPath !=null){
    			WLog.vh(TAG, "copy " + pathFrom + " --> " + dbToCopyPath);
                try {
                	File oldFile = new File(dbToCopyPath);
                	oldFile.delete();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			copyFile(pathFrom, dbToCopyPath);
    		}
    	}
    }
    
	/**
	 * On API level 23 only, "user/0" is replaced with "data". For example,
	 * /data/user/0/pkg/databases/x.db becomes /data/data/pkg/databases/x.db. Other levels return
	 * the path unchanged.
	 */
	private String prePairFilePath(String mDbFileTo) {
		String dbFileTo = mDbFileTo;
		WLog.eh(TAG, "dbPathTo before :" + dbFileTo);
		
		if (Build.VERSION.SDK_INT == 23) {
			dbFileTo = mDbFileTo.replace("user/0", "data");
			WLog.eh(TAG, "dbPathTo after :" + dbFileTo);
		}
		return dbFileTo;
	}
	
	private void deleteFiles(ArrayList<String> resultlist) {
		for (String path : resultlist) {
			File f = new File(path);
			f.delete();
		}
	}

	/**
	 * Copies one byte per read and write call. On an IOException the copy is logged and abandoned,
	 * which can leave a partly written target. Both streams are closed in finally if they were
	 * opened.
	 */
	private void copyFile(String pathFrom, String pathTo) {
		WLog.v(TAG, "ENTER ... fileMove");
		try {
			mFis = new FileInputStream(new File(pathFrom));
			mFos = new FileOutputStream(pathTo);

			int data;
			while ((data = mFis.read()) != -1) {
				mFos.write(data);
			}
		} catch (IOException e) {
			WLog.e(TAG, "copy failed");
			e.printStackTrace();
		} finally {
			try {
				if (mFis != null)
					mFis.close();
				if (mFos != null)
					mFos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
}
