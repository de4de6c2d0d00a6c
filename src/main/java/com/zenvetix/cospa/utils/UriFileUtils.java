package com.zenvetix.cospa.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.DocumentHelper;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.zenvetix.cospa.CartoonApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriFileUtils {
	public static DocumentFile getDocumentFileByString(String uriString,String... path) {
		return DocumentHelper.resolveDocumentFileByString(CartoonApplication.getInstance(), uriString, path);
	}
	public static boolean writeStringToDocument(String content, DocumentFile doc) {
		byte[] contentBytes = content.getBytes();
		return DocumentHelper.writeBytesToFile(CartoonApplication.getInstance(), contentBytes, doc);
	}
	/** 写指定的文件*/
	public static boolean writeBytesToDocument(byte[] bytes, DocumentFile doc) {
		// A null doc gives false without calling the helper.
		if (doc == null)
			return false;
		return DocumentHelper.writeBytesToFile(CartoonApplication.getInstance(), bytes, doc);
	}
	public static String readDocumentText(DocumentFile doc){
		byte[] rBytes = DocumentHelper.readDocumentBytes(CartoonApplication.getInstance(), doc);
		String content = null;
		try {
			// If the helper returns null bytes, the String constructor throws; the exception is
			// caught and the method returns null.
			content = new String(rBytes, "utf-8");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return content;
	}
	public static boolean writeStringToPath(String content, String fileName, String singlePath, String... path) {
		if(!singlePath.startsWith("content://"))
			singlePath = "file://" + Uri.decode(singlePath);
		byte[] contentBytes = content.getBytes();
		return DocumentHelper.writeFileBytesFromPath(CartoonApplication.getInstance(), contentBytes, fileName, singlePath, path);
	}

	public static boolean writeBytesToPath(byte[] bytes, String fileName, String singlePath, String... path) {
		if(!singlePath.startsWith("content://"))
			singlePath = "file://" + Uri.decode(singlePath);
		return DocumentHelper.writeFileBytesFromPath(CartoonApplication.getInstance(), bytes, fileName, singlePath, path);
	}
	public static boolean copyFileToDocument(File file, DocumentFile doc) {
		if (doc == null)
			return false;
		try {
			// The FileInputStream is opened here, so a missing file is logged and gives false
			// before the helper runs.
			return DocumentHelper.copyStreamToFile(CartoonApplication.getInstance(),
					new FileInputStream(file), doc);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	public static boolean copyStreamToDocument(InputStream input, DocumentFile doc){
		if (doc == null)
			return false;
		return DocumentHelper.copyStreamToFile(CartoonApplication.getInstance(), input, doc);
	}
	public static DocumentFile getDocumentFileByName(String fileName, String singlePath, String... path) {

		Uri.decode(TextUtils.join("/",path));
		if(!singlePath.startsWith("content://"))
			singlePath = "file://" + Uri.decode(singlePath);
		return DocumentHelper.findOrCreateUntypedFileByPath(CartoonApplication.getInstance(), fileName, singlePath, path);
	}
	/** 以 singlePath 为起点, 路径为 path 的文件，获取其输出流 */
	public static OutputStream openOutputStreamAt(String fileName, String singlePath, String... path) {
		if(!singlePath.startsWith("content://"))
			singlePath = "file://" + Uri.decode(singlePath);
		// The helper's stream is returned as is, so closing it falls to the caller.
		return DocumentHelper.openOutputStreamAtPath(CartoonApplication.getInstance(), fileName, singlePath, path);
	}
	/** 以 singlePath 为起点, 路径为 path 的文件，获取其输入流 */
	    public static InputStream openInputStreamAt(String fileName, String singlePath, String... path) {
	        // singlePath is normalised the same way before the file is opened for reading, and the
	        // caller closes the returned stream.
	        if(!singlePath.startsWith("content://"))
	            singlePath = "file://" + Uri.decode(singlePath);
	        return DocumentHelper.openInputStreamAtPath(CartoonApplication.getInstance(), fileName, singlePath, path);
	    }
	public static DocumentFile getDocumentFileFromPath(String singlePath, String... path) {

		if(!singlePath.startsWith("content://"))
			singlePath = "file://" + Uri.decode(singlePath);
		// Only singlePath is normalised; the path segments are handed over unchanged.
		return DocumentHelper.resolveDirectoriesByPath(CartoonApplication.getInstance(), singlePath, path);
	}
	public static boolean isPathExists(String fileName, String singlePath, String... path) {
		return DocumentHelper.fileExistsAtPath(CartoonApplication.getInstance(), fileName, singlePath, path);
	}
	public static boolean deleteFile(String fileName, String singlePath, String... path){
		if(!singlePath.startsWith("content://"))
			singlePath = "file://" + Uri.decode(singlePath);
		return DocumentHelper.deleteFileAtPath(CartoonApplication.getInstance(), fileName, singlePath, path);
	}
	public static void saveBitmapToDocument(Bitmap bitmap, DocumentFile docFile)
			throws IOException {
		final ContentResolver contentResolver = CartoonApplication.getInstance().getContentResolver();
		final Uri uri = docFile.getUri();
		OutputStream out = contentResolver.openOutputStream(uri);
		// Writes JPEG at quality 100, the top of the 0 to 100 scale, then flushes and closes the
		// stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
	}
	public static void writeBitmapJpeg(Bitmap bitmap, Uri uri)
			throws IOException {
		final ContentResolver contentResolver = CartoonApplication.getInstance().getContentResolver();
		// Same JPEG write as saveBitmapToDocument, but to a Uri supplied by the caller.
		OutputStream out = contentResolver.openOutputStream(uri);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
	}
	/** 读指定的文件*/
	public static byte[] readFileBytes(File file) {
		try {
			// The whole file is copied into memory in 1000-byte chunks; a missing file or a read
			// error is logged and gives null.
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
			byte[] buffer = new byte[1000];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			fis.close();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still works
			// afterwards.
			baos.close();
			return baos.toByteArray();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}
/** 读指定的文件*/
	public static String readFileText(String fileName, String singlePath, String... path) {
	byte[] rBytes = DocumentHelper.readFileBytesAtPath(CartoonApplication.getInstance(), fileName, singlePath, path);
	String content = null;
	try {
		// Null bytes from the helper make this constructor throw, so the method returns null.
		content = new String(rBytes, "utf-8");
	} catch (Exception e) {

		e.printStackTrace();
	}
	return content;
}
	/** 读取指定Uri指定的文件*/
	public static String readUriText(Uri uri) {
		byte[] rBytes = DocumentHelper.readBytesFromUri(CartoonApplication.getInstance(), uri);
		String content = null;
		try {
			content = new String(rBytes, "utf-8");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return content;
	}

	public static String convertString(String name){
		return  DocumentHelper.sanitizeFileName(name);
	}
}
