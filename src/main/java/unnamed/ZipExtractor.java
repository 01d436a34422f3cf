/*
 * Extracts a zip archive to disk and reports progress by broadcast. unzip first adds up the
 * entries' uncompressed sizes to get the megabytes needed and checks them with StorageCheck. It
 * then writes each entry below outDirPath, or below the external root for names starting with
 * "sdcard", and broadcasts a percentage after each one. Setting stopped ends the copy after the
 * current buffer and entry. It returns 0 when done or stopped, 1 on any exception, 2 for a missing
 * or empty archive and 3 when space is short.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prirotor.shenmo.log.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {
	private Context context;
	public boolean stopped = false;

	public ZipExtractor(Context context) {
		this.context = context;
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The separator is appended so that "/a/bc" does
	 * not count as inside "/a/b".
	 */
	private static boolean isInside(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	public final byte unzip(String zipPath, String outDirPath) {
		byte result = 0;
		
		// Ensures entry names are joined to the directory with a separator.
		if (!outDirPath.endsWith("/")) {
			outDirPath = outDirPath + "/";
		}
		// Entries named "sdcard..." go under the same relative outDirPath, below
		// UpdatePaths.sdcardRoot.
		String sdcardDirName = UpdatePaths.sdcardRoot + "/" + outDirPath;
		
		byte[] buffer = new byte[1024];
		this.stopped = false;
		ZipFile zf = null;
		OutputStream os = null;
		InputStream is = null;
		
		try {
			long totalSize = 0L;
			long totalExtracted = 0L;
			File zipFile = new File(zipPath);
			
			if (zipFile.exists() && (zipFile.length() != 0)) {
				zf = new ZipFile(zipFile);
				Enumeration entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					totalSize += entry.getSize();
				}
				// Counts whole megabytes plus one, with a floor of 2. For example 5500000 bytes
				// gives 5 + 1 = 6, and 1000000 bytes gives 1, which is raised to 2.
				int usage = ((int) (totalSize / 0x400L / 0x400L)) + 1;
				if (usage <= 2) {
					usage = 2;
				}
				// Preset so that the branch where the space check fails returns 3.
				result = 3;
				if (StorageCheck.hasFreeExternalMemory(usage)) {
					entries = zf.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) entries.nextElement();
						os = null;
						is = null;
						String entryName = entry.getName();
						String path;
						File baseDir;
						if (entryName.startsWith("sdcard")) {
							// "sdcard/res/a.png" becomes sdcardDirName followed by "/res/a.png".
							path = sdcardDirName + entryName.replaceFirst("sdcard", "");
							baseDir = new File(sdcardDirName);
						} else {
							path = outDirPath + entryName;
							baseDir = new File(outDirPath);
						}
						File outFile = new File(path);
						// An entry that resolves outside its base directory aborts the whole
						// extraction through the catch below, which returns 1.
						if (!isInside(baseDir, outFile)) {
							throw new IOException("zip entry outside target dir: " + entryName);
						}
						if (!entry.isDirectory()) {
							File parentDir = outFile.getParentFile();
							// A failure to create the directory is only logged; the loop goes on
							// to open the file.
							if (!parentDir.exists() && !parentDir.mkdirs()) {
								Log.d("Api.Debug", "unzip dir " + path + " fail");
							}
							if (!outFile.exists()) {
								if (!outFile.createNewFile()) {
									Log.d("Api.Debug", "unzip file " + path + " fail");
								}
							}
							os = new FileOutputStream(outFile);
							is = zf.getInputStream(entry);
							// Copies until read returns -1; stopping here leaves a partly written
							// file.
							int bytesRead = is.read(buffer);
							while (bytesRead > 0) {
								if (this.stopped) {
									break;
								}
								os.write(buffer, 0, bytesRead);
								bytesRead = is.read(buffer);
							}
							os.flush();
							os.close();
							is.close();
						} else {
							if (!outFile.mkdirs()) {
								Log.d("Api.Debug", "unzip dir " + path + " fail");
							}
						}
						totalExtracted += entry.getSize();
						Intent intent = new Intent("shenmo.update.data.decompress.patch");
						UpdateInfo updateInfo = new UpdateInfo();
						updateInfo.setIndex("");
						// Uses uncompressed sizes: 500000 of 2000000 bytes gives 25. A zero total
						// reports 100 instead of dividing by zero.
						updateInfo.setProgress(totalSize == 0 ? 100 : (int) (totalExtracted * 100L / totalSize));
						updateInfo.setMessage("filemember");
						intent.putExtra("software", updateInfo);
						// Receivers pick this up by the action string and read the UpdateInfo from
						// the "software" extra.
						this.context.sendBroadcast(intent);
						if (this.stopped) {
							break;
						}
					}
					return 0;
				} else {
					return result;
				}
			} else {
				result = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Api.Debug", "unZip Exception =" + e.toString());
			// After logging the failure, the method posts the log asynchronously and returns 1.
			new LogService().postLogAsync(false);
			result = 1;
			return result;
		} finally {
			// Runs on every exit, including the early returns, and closes any stream left open
			// along with the ZipFile.
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
				if (zf != null)
					zf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
