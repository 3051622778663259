package com.quamenix.game.flycat;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies the APK's entries under the assets prefix into a private app directory, so they can be
 * read as plain files.
 */
public class AELoading {
Context mCtx;
AssetManager mAM;
public AELoading(Context ctx) {
	mCtx = ctx;
	mAM = ctx.getAssets();
}

/**
 * Returns the path of the extracted assets, or null if any read or write fails. Extraction runs
 * until it completes once: after that, the path is returned unchanged.
 */
public String Extract(String apkPath, String apkName)
{
	File targetDir = mCtx.getDir(apkName, Context.MODE_WORLD_READABLE);
	String targetPath = targetDir.getAbsolutePath();
	
	String assetPath = targetPath + "/assets";
	File assetDir = new File(assetPath);
	
	// Assets were already extracted in full on an earlier run
	File doneFile = new File(targetPath, "assets.done");
	if (doneFile.exists() == true)
		return assetPath;

	try
	{
		// This directory is created before any entry is copied. If copying fails later, doneFile
		// is not written, so the next call extracts again.
		assetDir.mkdir();
		
		ZipFile zipFile = new ZipFile(apkPath);
		Enumeration<? extends ZipEntry> emu = zipFile.entries();
	    
	    while(emu.hasMoreElements())
	    {
	    	ZipEntry entry = emu.nextElement();
	    	String ename = entry.getName();
	    	// Directory entries are skipped because each file's parent directories are created
	    	// from its own path.
	    	if (ename.startsWith("assets") == true && entry.isDirectory() == false)
	    	{
		        File destFile = new File(targetDir + "/" + ename);
		        File parentDir = destFile.getParentFile();
				parentDir.mkdirs();
		        
		        BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
		        
		        int currentByte;

		        byte data[] = new byte[2048];
		        
		        FileOutputStream fos = new FileOutputStream(destFile);
		        BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);
		        
		        // read may return fewer than 2048 bytes, so only the count it returns is written.
		        while ((currentByte = is.read(data, 0, 2048)) != -1) 
		        {
		            dest.write(data, 0, currentByte);
		        }
		        dest.flush();
		        dest.close();
		        is.close();
	        }
	    }
	    zipFile.close();
	    doneFile.createNewFile();
	}
	catch(IOException e)
	{
		assetPath = null;
		e.printStackTrace();
	}
	
	return assetPath;
}
}
