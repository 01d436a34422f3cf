/*
 * Serializable record for one download or one status message, sent in broadcast extras and set on
 * the download services. parseHeader and parseParts both split a '#'-separated string: the first
 * into a main and a backup URL, the second into the parts list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class UpdateInfo implements Serializable {
	private String downloadUrl;
	private String backupUrl;
	private String fileName;
	private String message;
	private int progress;
	private String index;
	/**
	 * Holds -1 until setSize stores a known size.
	 */
	private long size = -1;
	
	/**
	 * Raw list; parseParts appends to it, so calling it twice duplicates the entries.
	 */
	public ArrayList parts = new ArrayList<String>();
	
	public final long getSize() {
		return this.size;
	}
	
	/**
	 * Indexes parts directly, so an index past the parsed count throws.
	 */
	public final String getPart(final int i) {
		return (String) parts.get(i);
	}

	public final void setSize(final long size) {
		this.size = size;
	}

	/**
	 * For example, "a#b" gives downloadUrl a and backupUrl b. With no '#', backupUrl stays null,
	 * and items after the second are ignored here.
	 */
	public final void parseHeader(final String urls) {
		final String[] header = urls.split("#");
		if(header.length > 0)
		this.downloadUrl = header[0].trim();
		if(header.length > 1)
		this.backupUrl = header[1].trim();		
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setProgress(final int progress) {
		this.progress = progress;
	}

	public final void parseParts(final String urls) {
		final String[] parts = urls.split("#");
		
		for(int i=0;i<parts.length;i++)
			this.parts.add(parts[i]);
	}

	public final String getBackupUrl() {
		return backupUrl;
	}

	public final void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setMessage(final String message) {
		this.message = message;
	}

	public final int getProgress() {
		return progress;
	}

	public final void setIndex(final String index) {
		this.index = index;
	}

	public final String getMessage() {
		return message;
	}

	public final String getIndex() {
		return index;
	}

}
