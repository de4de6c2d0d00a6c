/*
 * Stream helpers over DocumentFile handles opened through a ContentResolver: writing text, reading
 * a char prefix or the first line, looking up children, copying a stream into a target, and
 * filtering children by name suffix. The two image copies also record the saved image through
 * DatabaseHelper once the bytes are flushed. Streams are closed in finally through closeQuietly,
 * which logs close errors instead of throwing them. The readers return null on any failure, while
 * the writers and copies throw IOException.
 */
package com.zenvetix.cospa.utils;

import android.content.ContentResolver;
import android.net.Uri;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.dao.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class DocumentFileUtils {
	public static void writeText(ContentResolver resolver, DocumentFile docFile, String text)
			throws IOException {
		final Uri uri = docFile.final__2();
		OutputStream output = null;
		BufferedWriter writer = null;
		try {
			output = resolver.openOutputStream(uri);
			if (output != null) {
				writer = new BufferedWriter(new OutputStreamWriter(output));
				writer.write(text);
				writer.flush();
			} else {
				// A null stream from the resolver becomes an IOException with no message.
				throw new IOException();
			}
		} finally {
			closeQuietly(output, writer);
		}
	}

	private static void closeQuietly(Closeable... closeables) {
		// Null entries are skipped and close errors are only logged, so each remaining stream
		// still gets its close call.
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static char[] readChars(ContentResolver resolver, DocumentFile docFile, int readSize) {
		final Uri uri = docFile.final__2();
		InputStream input = null;
		BufferedReader reader = null;
		try {
			input = resolver.openInputStream(uri);
			if (input != null) {
				reader = new BufferedReader(new InputStreamReader(input));
				char[] buffer = new char[readSize];
				// A single read call must fill the whole buffer, so with readSize 4 a 3-char
				// document gives null. Chars are decoded with the platform default charset.
				if (reader.read(buffer, 0, readSize) == readSize)
					return buffer;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			closeQuietly(input, reader);
		}
		return null;
	}

	public static String readFirstLine(ContentResolver resolver, DocumentFile docFile) {
		final Uri uri = docFile.final__2();
		InputStream input = null;
		BufferedReader reader = null;
		try {
			input = resolver.openInputStream(uri);
			if (input != null) {
				reader = new BufferedReader(new InputStreamReader(input));
				// An empty document also gives null, and the returned line excludes its
				// terminator.
				return reader.readLine();
			}
			return null;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			closeQuietly(input, reader);
		}
		return null;
	}
	
	public static DocumentFile findChild(DocumentFile parent, String... path) {
		DocumentFile doc = parent;
		if (doc != null) {
			// Each name is looked up in the previous result and the first miss ends the walk with
			// null. An empty path returns parent itself, and a null parent gives null.
			for (String name : path) {
				doc = doc.else__3(name);
				if (doc == null) {
					break;
				}
			}
		}

		return doc;
	}

	public static DocumentFile findDirectory(DocumentFile parent, String name) {
		// An existing child is returned only when super__2 holds for it, otherwise null; a missing
		// child yields parent.for__3(name) instead.
		DocumentFile doc = parent.else__3(name);
		if (doc != null) {
			if (doc.super__2())
				return doc;
		} else {
			return parent.for__3(name);
		}
		return null;
	}
	
	public static DocumentFile findFileOrDirectory(DocumentFile parent, String name) {
		// Same pattern as findDirectory, but the check is throw__2 and the fallback is new__3.
		DocumentFile doc = parent.else__3(name);
		if (doc != null) {
			if (doc.throw__2())
				return doc;
		} else {
			return parent.new__3(name);
		}
		return null;
	}

	public static void copyFile(ContentResolver resolver, DocumentFile sourceFile, DocumentFile targetFile)
			throws IOException {
		InputStream inputStream = resolver.openInputStream(sourceFile.final__2());
		copyStream(resolver, targetFile, inputStream);
	}

	public static void copyStream(ContentResolver resolver, DocumentFile targetFile,
			InputStream inputStream) throws IOException {
		OutputStream outputStream = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			outputStream = resolver.openOutputStream(targetFile.final__2());
			// With no target stream the input is closed here, because finally only closes the
			// wrappers, which are still null at this point.
			if (outputStream == null) {
				closeQuietly(inputStream);
				throw new FileNotFoundException();
			}

			in = new BufferedInputStream(inputStream, 8 * 1024);
			out = new BufferedOutputStream(outputStream, 8 * 1024);

			byte[] buffer = new byte[8 * 1024];
			int count = 0;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Flushes the buffered tail and the raw stream, so a write failure reaches the caller
			// before out is closed in finally.
			out.flush();
		} finally {
			closeQuietly(in, out);
		}
	}
	
	public static void copyAndMarkImg(ComicContentImgBean img, ContentResolver resolver, DocumentFile targetFile,
							  InputStream inputStream) throws IOException {
		OutputStream outputStream = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			outputStream = resolver.openOutputStream(targetFile.final__2());
			if (outputStream == null) {
				closeQuietly(inputStream);
				throw new FileNotFoundException();
			}

			in = new BufferedInputStream(inputStream, 8 * 1024);
			out = new BufferedOutputStream(outputStream, 8 * 1024);

			// Reads 2 KiB at a time through 8 KiB buffered streams.
			byte[] buffer = new byte[2 * 1024];
			int count = 0;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			// The record is saved only after the copy and flush succeed, since any IOException
			// above skips these lines. The stored path is the path part of the target Uri.
			img.setIsDownload(true);
			img.setLocalPath(targetFile.final__2().getPath());
			DatabaseHelper.getInstance().saveContentImg(img);
		} finally {
			closeQuietly(in, out);
		}
	}
	public static void copyAndMarkChapterImg(ChapterListBean chapter,ComicContentImgBean img, ContentResolver resolver, DocumentFile targetFile,
	                          InputStream inputStream) throws IOException {
		OutputStream outputStream = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			outputStream = resolver.openOutputStream(targetFile.final__2());
			if (outputStream == null) {
				closeQuietly(inputStream);
				throw new FileNotFoundException();
			}
			in = new BufferedInputStream(inputStream, 8 * 1024);
			out = new BufferedOutputStream(outputStream, 8 * 1024);
			byte[] buffer = new byte[2 * 1024];
			int count = 0;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			// Looks up existing records by img.getIndexPape() and the chapter's
			// getDurChapterUrl(). The first match is marked and updated asynchronously; otherwise
			// img itself is marked and saved.
			List<ComicContentImgBean> comicContentImgs = DatabaseHelper.getInstance().getComicContentImgs(img.getIndexPape(), chapter.getDurChapterUrl());
			if(comicContentImgs!=null && comicContentImgs.size()>0) {
				ComicContentImgBean savedImg = comicContentImgs.get(0);
				savedImg.setIsDownload(true);
				savedImg.setLocalPath(targetFile.final__2().getPath());
				DatabaseHelper.getInstance().updateContentImgAsync(savedImg);
			}else{
				img.setIsDownload(true);
				img.setLocalPath(targetFile.final__2().getPath());
				DatabaseHelper.getInstance().saveContentImg(img);
			}
		} finally {
			closeQuietly(in, out);
		}
	}
	public static String[] listFilesWithSuffix(DocumentFile doc, String... suffix) {
		List<String> files = new ArrayList<String>();
		if (doc.super__2()) {

			for (DocumentFile file : doc.public__2()) {
				if (file.throw__2()) {
					String name = file.catch__3();
					// The break adds a name only once even when several suffixes match, such as
					// ".jpg" and "g" for "a.jpg". An empty suffix list gives an empty result, and
					// so does a doc failing super__2.
					for (String s : suffix) {
						if (name.endsWith(s)) {
							files.add(name);
							break;
						}
					}
				}
			}
		}
		return files.toArray(new String[files.size()]);
	}
	public static int countFilesNotEndingWith(DocumentFile doc, String suffix) {
		int count = 0;
		if (doc.super__2()) {
			for (DocumentFile file : doc.public__2()) {
				// Example: children a.jpg and b.tmp with suffix ".tmp" give 1. Children failing
				// throw__2 are not counted.
				if (file.throw__2() && !file.catch__3().endsWith(suffix)) {
					count++;
				}
			}
		}
		return count;
	}
}
