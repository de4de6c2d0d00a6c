/*
 * Turns a root, given as a Uri or a string, into a DocumentFile, walks a relative folder path with
 * findFile one level at a time, and then finds, creates, deletes, reads, writes or opens a named
 * entry there. Lookups use findNestedFile and stop with null or false at the first missing part.
 * ensureDirectories creates the missing folders instead. String roots become Uris first. Names are
 * usually decoded and sanitized before lookup, though some variants match the file name raw.
 * Exceptions are printed and turned into null or false rather than thrown.
 */
package android.support.v4;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * Static helpers over DocumentFile that accept a root as a Uri, a string or a DocumentFile and
 * walk a relative path of folder names. A "content" scheme is opened as a document tree; any other
 * scheme is treated as a local file path.
 */
public class DocumentHelper {
   // Characters that are not allowed in file names
   private static Pattern illegalCharPattern = Pattern.compile("[\\\\/:*?\"<>|]");

   /**
    * Replaces every character that is not allowed in a file name with an underscore
    * @param str The file name
    * @return The sanitized name, null if {@code str} is null
    */
   public static String sanitizeFileName(String str) {
      // Null is returned as null instead of reaching the matcher.
      if (str == null) return null;
      // Each match is replaced one for one, so the result keeps the input's length. For example
      // "a/b:c" becomes "a_b_c". Two different names can map to the same result.
      return illegalCharPattern.matcher(str).replaceAll("_");
   }

   // Documentfile helper methods

   /**
    * Resolve the {@link DocumentFile} of {@code filePath} starting from the root {@code Uri}.
    * @param rootUri Base document to resolve path from.
    * @param filePath File path relative from rootUri
    * @return {@link DocumentFile} representing the {@code filePath}
    */
   public static DocumentFile resolveDocumentFile(Context context, Uri rootUri, String... filePath) {
      DocumentFile base = null;
      // A tree Uri is needed here because fromTreeUri is what allows findFile on children. A plain
      // file Uri goes through fromFile on its path instead.
      if ("content".equals(rootUri.getScheme())) {
         base = DocumentFile.fromTreeUri(context, rootUri);
      } else {
         base = DocumentFile.fromFile(new File(rootUri.getPath()));
      }
      // Path parts are only Uri-decoded here, not sanitized. A part holding an illegal character
      // therefore fails to match a folder that ensureDirectories created under its sanitized name.
      return findNestedFile(base, filePath);
   }

   /**
    * Check whether a file exists at a relative path from an Uri
    * @param root The Uri to start the search from
    * @param filePath The relative filepath
    * @param fileName The name of the file you're trying to find
    * @return If the file exists
    */
   public static boolean fileExistsAtUri(Context context, String fileName, Uri root, String... filePath) {
      // The root becomes a tree document for a content scheme and a local file for any other
      // scheme, the same rule as in resolveDocumentFile.
      DocumentFile base = null;
      if ("content".equals(root.getScheme())) {
         base = DocumentFile.fromTreeUri(context, root);
      } else {
         base = DocumentFile.fromFile(new File(root.getPath()));
      }
      return fileExistsIn(fileName, base, filePath);
   }

   /**
    * Check whether a file exists at a relative path from a {@link DocumentFile}
    * @param parent The document to start the search from
    * @param filePath The relative filepath
    * @param fileName The name of the file you're trying to find
    * @return If the file exists
    */
   public static boolean fileExistsIn(String fileName, DocumentFile parent, String... filePath) {
      // Folder parts are decoded but not sanitized. Only the file name below is also sanitized.
      DocumentFile file = findNestedFile(parent, filePath);
      if (file == null) return false;
      // The name is decoded before it is sanitized, so an encoded "%2F" turns into "/" and then
      // into "_" rather than surviving as a separator.
      file = file.findFile(sanitizeFileName(Uri.decode(fileName)));

      // findFile only returns listed children, so exists() is an extra check that the document is
      // still present.
      return file != null && file.exists();
   }

   /**
    * Check whether a file exists at a relative path from the document parent given as a string
    * @param fileName The name of the file you're trying to find
    * @param parent The parent uri as a string
    * @param filePath The relative filepath
    * @return If the file exists
    */
   public static boolean fileExistsAtPath(Context context, String fileName, String parent, String... filePath) {
      Uri uri;
      // Any string that does not start with "content" is decoded once before it is parsed. Content
      // Uris are parsed as given, so their encoded document ids stay intact.
      if (!parent.startsWith("content")) {
         uri = Uri.parse(Uri.decode(parent));
      } else {
         uri = Uri.parse(parent);
      }
      // The parsed Uri is resolved by its scheme next, so a decoded local path with no scheme goes
      // through fromFile. For example "/storage/My%20Books" is looked up as "/storage/My Books".
      return fileExistsAtUri(context, fileName, uri, filePath);
   }

   /**
    * Resolve every sub folders starting from a {@link DocumentFile} parent and will create string filePath if non-existent
    * @param parent Parent you want to start resolving from
    * @param filePath File path
    * @return Final {@link DocumentFile} of filePath. null if there is an exception.
    */
   public static DocumentFile resolveDirectoriesByPath(Context context, String parent, String... filePath) {
      // Uses the same string-to-Uri rule as fileExistsAtPath.
      Uri uri;
      if (!parent.startsWith("content")) {
         uri = Uri.parse(Uri.decode(parent));
      } else {
         uri = Uri.parse(parent);
      }
      return resolveDirectories(context, uri, filePath);
   }

   /**
    * Resolve every sub folders starting from {@code parent} uri and will create string filePath if non-existent
    * @param parent Uri representing the base {@link DocumentFile} for {@code filePath}
    * @param filePath File path relative from the {@code parent}
    * @return Last {@link DocumentFile} of {@code filePath}
    */
   public static DocumentFile resolveDirectories(Context context, Uri parent, String... filePath) {
      // Chooses a tree or file document by scheme. Unlike the lookup methods, the walk that
      // follows creates missing folders.
      DocumentFile parentFile = null;
      if ("content".equals(parent.getScheme())) {
         parentFile = DocumentFile.fromTreeUri(context, parent);
      } else {
         parentFile = DocumentFile.fromFile(new File(parent.getPath()));
      }
      return ensureDirectories(parentFile, filePath);
   }

   /**
    * Resolve every subdirectory of a {@link DocumentFile}, creating the missing ones
    * @param parent Parent you want to start resolving from
    * @param filePath File path relative from the {@code parent}
    * @return Last {@link DocumentFile} of {@code filePath}, null if there is an exception
    */
   public static DocumentFile ensureDirectories(DocumentFile parent, String... filePath) {
      // The whole walk is wrapped in one catch. Any failure, such as a null parent or a
      // createDirectory that returns null and is then used on the next step, gives null rather
      // than a partial result.
      try {
         // file moves down one level for each part.
         DocumentFile file = parent;
         for (int i = 0; i < filePath.length; i++) {
            // Parts are decoded and then sanitized, so a part is looked up and created under the
            // same name. For example "a%3Ab" becomes "a_b".
            String decodedPathPart = sanitizeFileName(Uri.decode(filePath[i]));
            DocumentFile newFile = file.findFile(decodedPathPart);
            if (newFile == null) {
               // findFile matches by name only, so an existing plain file with this name is reused
               // as if it were a folder.
               file = file.createDirectory(decodedPathPart);
            } else {
               file = newFile;
            }
         }
         // An empty filePath returns parent unchanged.
         return file;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Finds a subdirectory of a {@link DocumentFile}
    * @param parent Parent you want to start resolving from
    * @param filePath File path relative from the {@code parent}
    * @return Last {@link DocumentFile} of {@code filePath} if it exists.
    */
   public static DocumentFile findNestedFile(DocumentFile parent, String... filePath) {
      // parent is reassigned as the walk goes down. A null parent throws on the first part, but it
      // is returned unchanged when there are no parts.
      for (int i = 0; i < filePath.length; i++) {
         // findFile scans the children for each part, so deep paths cost one listing per level.
         // Null ends the walk at the first missing part.
         parent = parent.findFile(Uri.decode(filePath[i]));
         if (parent == null) return null;
      }
      return parent;
   }

   /**
    * Find or create a file as well as each directories leading to it w/ untyped mime
    */
   public static DocumentFile findOrCreateUntypedFileAt(Context context, String fileName, Uri parent, String... filePath) {
      // The empty mime is passed through to createFile unchanged.
      return findOrCreateFile(context, "", fileName, parent, filePath);
   }

   /**
    * Find or create a file as well as each directories leading to it w/ untyped mime
    */
   public static DocumentFile findOrCreateUntypedFileByPath(Context context, String fileName, String parent, String... filePath) {
      Uri uri;
      if (!parent.startsWith("content")) {
         uri = Uri.parse(Uri.decode(parent));
      } else {
         uri = Uri.parse(parent);
      }
      // Same as findOrCreateUntypedFileAt once the string root has been turned into a Uri.
      return findOrCreateFile(context, "", fileName, uri, filePath);
   }

   /**
    * Find or create a file as well as each directories leading to it
    */
   public static DocumentFile findOrCreateFileByPath(Context context, String mime, String fileName, String parent, String... filePath) {
      Uri uri;
      if (!parent.startsWith("content")) {
         uri = Uri.parse(Uri.decode(parent));
      } else {
         uri = Uri.parse(parent);
      }
      // The mime only matters when findOrCreateFile has to create the file.
      return findOrCreateFile(context, mime, fileName, uri, filePath);
   }

   /**
    * Find or create a file w/ a mime at a relative file path from Document Uri,
    * creating every directories necessary if they don't exist
    * @return The resolved file
    */
   public static DocumentFile findOrCreateFile(Context context, String mime, String fileName, Uri parent, String... filePath) {
      // Folders along filePath are created before the file lookup, so this call can change the
      // tree even when the file already exists.
      DocumentFile base = resolveDirectories(context, parent, filePath);
      // Null means the folder chain could not be resolved or created. No file is created in that
      // case.
      if (base == null) return null;
      // The name gets the same decode and sanitize steps as the folder parts in ensureDirectories,
      // so a name found here matches one created here.
      fileName = sanitizeFileName(Uri.decode(fileName));
      DocumentFile file = base.findFile(fileName);
      // An existing entry of any type with this name is returned as is; mime only applies when a
      // new file is created.
      if (file == null) {
         // createFile may return null; the caller receives that null.
         file = base.createFile(mime, fileName);
      }
      return file;
   }

   /**
    * Delete a file located at a relative path from the document parent
    * @return If the file was deleted
    */
   public static boolean deleteFileAtUri(Context context, String fileName, Uri parent, String... filePath) {
      DocumentFile parentFile = null;
      if ("content".equals(parent.getScheme())) {
         parentFile = DocumentFile.fromTreeUri(context, parent);
      } else {
         parentFile = DocumentFile.fromFile(new File(parent.getPath()));
      }
      // deleteFile only looks up the folder path and never creates it.
      return deleteFile(fileName, parentFile, filePath);
   }

   /**
    * Delete a file located at a relative path from the document parent
    * @return If the file was deleted
    */
   public static boolean deleteFileAtPath(Context context, String fileName, String parent, String... filePath) {
      Uri uri;
      if (!parent.startsWith("content")) {
         uri = Uri.parse(Uri.decode(parent));
      } else {
         uri = Uri.parse(parent);
      }
      // Uses the same string-to-Uri rule as the other string-root methods, then deletes by
      // scheme-chosen root.
      return deleteFileAtUri(context, fileName, uri, filePath);
   }

   /**
    * Delete a file located at a relative path from the document parent
    * @return If the file was deleted
    */
   public static boolean deleteFile(String fileName, DocumentFile parent, String... filePath) {
      // Folders are matched by their decoded names, and the file by its decoded and sanitized
      // name.
      DocumentFile file = findNestedFile(parent, filePath);
      if (file == null) return false;
      file = file.findFile(sanitizeFileName(Uri.decode(fileName)));

      // A missing file gives false without calling delete.
      if (file == null || !file.exists()) return false;
      // delete's own result is returned, so a document that cannot be removed gives false.
      return file.delete();
   }

   /**
    * Resolve a document with a relative path
    */
   public static DocumentFile resolveDocumentFileByString(Context context, String parent, String... childPath) {
      Uri uri;
      if (!parent.startsWith("content")) {
         uri = Uri.parse(Uri.decode(parent));
      } else {
         uri = Uri.parse(parent);
      }
      // The scheme of the parsed Uri then decides between a tree document and a local file.
      return resolveDocumentFile(context, uri, childPath);
   }

   /**
    * Writes the content of bytes into the DocumentFile
    * @return If the thing succeeded.
    */
   public static boolean writeBytesToFile(Context context, byte[] content, DocumentFile parent) {
      // Writes to the document's own Uri, so the document must already exist. A null parent throws
      // here.
      return writeBytesToUri(context, content, parent.getUri());
   }

   /**
    * Writes the content of bytes into the file/document located at Uri
    * @return If the thing succeeded.
    */
   public static boolean writeBytesToUri(Context context, byte[] content, Uri uri) {
      try {
         OutputStream stream = context.getContentResolver().openOutputStream(uri);
         // The whole array is written in one call on a stream opened in openOutputStream's default
         // mode.
         stream.write(content);
         stream.close();
         // True comes only after close returns, so a failure while closing also gives false.
         return true;
      } catch (Exception e) {
         // Any exception, including one from a null stream, is printed and gives false.
         e.printStackTrace();
      }
      return false;
   }

   /**
    * Writes the content of bytes into the file/document a the relative path of the parent
    * @return If the thing succeeded.
    */
   public static boolean writeFileBytesFromPath(Context context, byte[] content, String fileName, String parentStr, String... filePath) {
      // Here filePath leads to the parent folder, and it is only looked up, never created.
      DocumentFile parent = resolveDocumentFileByString(context, parentStr, filePath);
      if (parent == null) return false;
      // This lookup uses the raw fileName, with no decoding or sanitizing, unlike the DocumentFile
      // and Uri variants.
      DocumentFile file = parent.findFile(fileName);
      // A missing file gives false without writing.
      if (file == null) return false;
      return writeBytesToUri(context, content, file.getUri());
   }

   /**
    * Writes the content of bytes into the file/document a the relative path of the parent
    * @return If the thing succeeded.
    */
   public static boolean writeFileBytesIn(Context context, byte[] content, String fileName, DocumentFile parent, String... filePath) {
      // The folder chain must already exist, because nothing is created.
      DocumentFile base = findNestedFile(parent, filePath);
      if (base == null) return false;
      base = base.findFile(sanitizeFileName(Uri.decode(fileName)));
      // A missing file gives false without writing.
      if (base == null) return false;
      return writeBytesToUri(context, content, base.getUri());
   }

   /**
    * Writes the content of bytes into the file/document a the relative path of the parent
    * @return If the thing succeeded.
    */
   public static boolean writeBytesToUriPath(Context context, byte[] content, String fileName, Uri parent, String... filePath) {
      // resolveDocumentFile decodes each folder part without sanitizing it, while the file name
      // below is both decoded and sanitized.
      DocumentFile parentFile = resolveDocumentFile(context, parent, filePath);
      if (parentFile == null) return false;
      DocumentFile file = parentFile.findFile(sanitizeFileName(Uri.decode(fileName)));
      // A missing file gives false without writing.
      if (file == null) return false;
      return writeBytesToUri(context, content, file.getUri());
   }

   /**
    * Copy an {@link InputStream} content to the file/document located at Uri
    * @return If the thing succeeded.
    */
   public static boolean copyStreamToUri(Context context, InputStream content, Uri uri) {
      try {
         // The output is opened before any byte is read. On success this method also closes the
         // caller's input stream, so that stream cannot be reused afterwards.
         OutputStream output = context.getContentResolver().openOutputStream(uri);
         byte[] buff = new byte[1024];
         int len = 0;
         // The loop stops on a read of 0 or -1. Chunks of up to 1024 bytes are copied as they
         // arrive.
         while ((len = content.read(buff)) > 0) {
            output.write(buff, 0, len);
         }
         // Both streams are closed only on success. On an exception the method returns false.
         content.close();
         output.close();
         return true;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }

   /**
    * Copy an {@link InputStream} content to a {@link DocumentFile}
    * @return If the thing succeeded.
    */
   public static boolean copyStreamToFile(Context context, InputStream content, DocumentFile file) {
      // A null file throws in getUri.
      return copyStreamToUri(context, content, file.getUri());
   }

   /**
    * Read every bytes in the file/document at the relative path from an Uri
    * @return The file content as a byte array
    */
   public static byte[] readFileBytesFromTree(Context context, String fileName, Uri parentUri, String... filePath) {
      // Null comes from a missing folder, a missing file or a failed read alike.
      DocumentFile parent = resolveDocumentFile(context, parentUri, filePath);
      if (parent == null) return null;
      DocumentFile file = parent.findFile(sanitizeFileName(Uri.decode(fileName)));
      if (file == null) return null;
      return readBytesFromUri(context, file.getUri());
   }

   /**
    * Read every bytes in the file/document at the relative path from a DocumentFile
    * @return The file content as a byte array
    */
   public static byte[] readFileBytesFrom(Context context, String fileName, DocumentFile parent, String... filePath) {
      // The folder chain is matched from parent with decoded names, and nothing is created.
      DocumentFile base = findNestedFile(parent, filePath);
      if (base == null) return null;
      base = base.findFile(sanitizeFileName(Uri.decode(fileName)));
      if (base == null) return null;
      return readBytesFromUri(context, base.getUri());
   }

   /**
    * Read every bytes in the file/document at the relative path from a parent given as a string
    * @return The file content as a byte array
    */
   public static byte[] readFileBytesAtPath(Context context, String fileName, String parentStr, String... filePath) {
      // The string root follows the decode rule of resolveDocumentFileByString before the folder
      // walk.
      DocumentFile parent = resolveDocumentFileByString(context, parentStr, filePath);
      if (parent == null) return null;

      // The raw fileName is used here, with no decoding or sanitizing.
      DocumentFile file = parent.findFile(fileName);
      if (file == null) return null;
      return readBytesFromUri(context, file.getUri());
   }

   /**
    * Read every bytes in the file/document at the uri path
    * @return The file content as a byte array
    */
   public static byte[] readBytesFromUri(Context context, Uri uri) {
      try {
         InputStream stream = context.getContentResolver().openInputStream(uri);
         // The stream is read in chunks until it ends, since available() is only an estimate and a
         // single read may return fewer bytes than remain.
         ByteArrayOutputStream content = new ByteArrayOutputStream();
         byte[] buff = new byte[1024];
         int len;
         while ((len = stream.read(buff)) != -1) {
            content.write(buff, 0, len);
         }
         stream.close();
         // An empty document gives a zero-length array rather than null, which is kept for
         // failures.
         return content.toByteArray();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Read every bytes in the file/document
    * @return The file content as a byte array, null if {@code file} is null
    */
   public static byte[] readDocumentBytes(Context context, DocumentFile file) {
      // A null file is checked here, whereas most other methods would throw on it.
      if (file == null) return null;
      return readBytesFromUri(context, file.getUri());
   }

   /**
    * Opens an {@link InputStream} to read the file/document at the uri path
    * @return An InputStream if the file at Uri exists and a new instance of InputStream can be made
    */
   public static InputStream openInputStream2(Context context, Uri uri) {
      try {
         // The caller owns the returned stream and must close it. Null means opening failed.
         return context.getContentResolver().openInputStream(uri);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Opens an {@link OutputStream} to write the file/document at the uri path
    * @return An OutputStream if the file at Uri exists and a new instance of OutputStream can be made
    */
   public static OutputStream openOutputStream2(Context context, Uri uri) {
      try {
         // The caller owns the returned stream and must close it. Null means opening failed.
         return context.getContentResolver().openOutputStream(uri);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Opens an {@link InputStream} to read the document
    * @return An InputStream if the document exists and a new instance of InputStream can be made
    */
   public static InputStream openDocumentInputStream(Context context, DocumentFile parent) {
      // A null parent throws in getUri. The document is opened directly, with no lookup.
      return openInputStream2(context, parent.getUri());
   }

   /**
    * Opens an {@link InputStream} to read the file/document at the relative path from a DocumentFile
    * @return An InputStream if the file at the nested Uri exists and a new instance of InputStream can be made
    */
   public static InputStream openInputStreamIn(Context context, String fileName, DocumentFile parent, String... filePath) {
      // Folder parts are decoded and the file name is then matched exactly as given.
      DocumentFile base = findNestedFile(parent, filePath);
      if (base == null) return null;
      // The raw fileName is used here, unlike openInputStreamAt.
      base = base.findFile(fileName);
      if (base == null) return null;
      return openInputStream2(context, base.getUri());
   }

   /**
    * Opens an {@link InputStream} to read the file/document at the relative path from a parent given as a string
    * @return An InputStream if the file at the nested Uri exists and a new instance of InputStream can be made
    */
   public static InputStream openInputStreamAtPath(Context context, String fileName, String parent, String... filePath) {
      // The string root follows the decode rule of resolveDocumentFileByString. The file name is
      // then matched raw.
      DocumentFile parentDoc = resolveDocumentFileByString(context, parent, filePath);
      if (parentDoc == null) return null;
      DocumentFile file = parentDoc.findFile(fileName);
      if (file == null) return null;
      return openInputStream2(context, file.getUri());
   }

   /**
    * Opens an {@link InputStream} to read the file/document at the relative path from an Uri
    * @return An InputStream if the file at the nested Uri exists and a new instance of InputStream can be made
    */
   public static InputStream openInputStreamAt(Context context, String fileName, Uri parent, String... filePath) {
      DocumentFile parentDoc = resolveDocumentFile(context, parent, filePath);
      if (parentDoc == null) return null;
      // Of the open methods, only this one decodes and sanitizes fileName before the lookup.
      DocumentFile file = parentDoc.findFile(sanitizeFileName(Uri.decode(fileName)));
      if (file == null) return null;
      return openInputStream2(context, file.getUri());
   }

   /**
    * Opens an {@link OutputStream} to write the file/document at the relative path from a DocumentFile
    * @return An OutputStream if the file at the nested Uri exists and a new instance of OutputStream can be made
    */
   public static OutputStream openOutputStreamIn(Context context, String fileName, DocumentFile parent, String... filePath) {
      // Uses the same folder walk as openInputStreamIn, but opens an output stream on the file.
      DocumentFile base = findNestedFile(parent, filePath);
      if (base == null) return null;
      // The raw fileName is used here, with no decoding or sanitizing.
      base = base.findFile(fileName);
      if (base == null) return null;
      return openOutputStream2(context, base.getUri());
   }

   /**
    * Opens an {@link OutputStream} to write the file/document at the relative path from a parent given as a string
    * @return An OutputStream if the file at the nested Uri exists and a new instance of OutputStream can be made
    */
   public static OutputStream openOutputStreamAtPath(Context context, String fileName, String parent, String... filePath) {
      DocumentFile parentDoc = resolveDocumentFileByString(context, parent, filePath);
      if (parentDoc == null) return null;
      // The file name is matched raw, as in openInputStreamAtPath.
      DocumentFile file = parentDoc.findFile(fileName);
      if (file == null) return null;
      return openOutputStream2(context, file.getUri());
   }

   /**
    * Opens an {@link OutputStream} to write the file/document at the relative path from an Uri
    * @return An OutputStream if the file at the nested Uri exists and a new instance of OutputStream can be made
    */
   public static OutputStream openOutputStreamAt(Context context, String fileName, Uri parent, String... filePath) {
      DocumentFile parentDoc = resolveDocumentFile(context, parent, filePath);
      if (parentDoc == null) return null;
      // The raw fileName is used here, unlike the read variant openInputStreamAt.
      DocumentFile file = parentDoc.findFile(fileName);
      if (file == null) return null;
      return openOutputStream2(context, file.getUri());
   }

   /**
    * Opens an {@link OutputStream} to write the document
    * @return An OutputStream if the document exists and a new instance of OutputStream can be made
    */
   public static OutputStream openDocumentOutputStream(Context context, DocumentFile parent) {
      // The stream is opened on the document itself. Nothing is looked up or created, and a null
      // parent throws in getUri.
      return openOutputStream2(context, parent.getUri());
   }
}
