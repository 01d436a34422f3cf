package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class UpdateInfo implements Serializable {
	private String name;
	private String version;
	private String url;
	private String message;
	private int type;
	private String extra;
	private long size = -1;
	
	public ArrayList parts = new ArrayList<String>();
	
	public final long getSize() {
		return this.size;
	}
	
	public final String getPart(final int i) {
		return (String) parts.get(i);
	}

	public final void setSize(final long size) {
		this.size = size;
	}

	public final void parseHeader(final String fileName) {
		final String[] header = fileName.split("#");
		if(header.length > 0)
		this.name = header[0].trim();
		if(header.length > 1)
		this.version = header[1].trim();		
	}

	public final String getName() {
		return name;
	}

	public final void setType(final int type) {
		this.type = type;
	}

	public final void parseParts(final String fileName) {
		final String[] parts = fileName.split("#");
		
		for(int i=0;i<parts.length;i++)
			this.parts.add(parts[i]);
	}

	public final String getVersion() {
		return version;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setMessage(final String message) {
		this.message = message;
	}

	public final int getType() {
		return type;
	}

	public final void setExtra(final String extra) {
		this.extra = extra;
	}

	public final String getMessage() {
		return message;
	}

	public final String getExtra() {
		return extra;
	}

}
