/*
 * SAX handler that copies the text of known config elements into static settings on GameConfig and
 * LoginConfig. startElement records the element's local name and empties the text buffer.
 * characters appends each chunk and dispatches on that name. endElement clears the name, so
 * whitespace between tags and text after a child element closes are ignored. An element whose name
 * matches none of the cases is read but sets nothing.
 */
package unnamed;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ConfigXmlHandler extends DefaultHandler {
	/**
	 * Null between elements, which makes characters ignore any text it gets.
	 */
	private String currentElement;
	/**
	 * Reused for every element and emptied in startElement, so each setter sees only the current
	 * element's text.
	 */
	private final StringBuilder text = new StringBuilder();

	/**
	 * SAX may deliver one element's text over several calls. Each call passes the element's text
	 * so far to the setter, so the last call leaves the whole of it.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		if ((this.currentElement != null)) {
			String data = text.append(ch, start, length).toString();

			if (currentElement.equals("channelid"))
				GameConfig.setChannelId(data);
			if (currentElement.equals("channelid_sub"))
				GameConfig.setChannelIdSub(data);
			if (currentElement.equals("gameid"))
				GameConfig.setGameId(data);
			if (currentElement.equals("cpid"))
				GameConfig.setCpId(data);
			// sdkid and releaseversion are trimmed before parsing; non-numeric text throws
			// NumberFormatException out of the handler, which ends the parse.
			if (currentElement.equals("sdkid"))
				GameConfig.setSdkId(Integer.parseInt(data.trim()));
			if (currentElement.equals("releaseversion"))
				GameConfig.setReleaseVersion(Integer.parseInt(data.trim()));
			if (currentElement.equals("ucloginurl"))
				LoginConfig.setUcLoginUrl(data);
			if (currentElement.equals("loginmode"))
				LoginConfig.setLoginMode(data);
			// istonetapn and checkcmapn are parsed without trimming, so their text must be bare
			// digits.
			if (currentElement.equals("istonetapn"))
				GameConfig.setIsToNetApn(Integer.parseInt(data));
			if (currentElement.equals("sdkcpid"))
				GameConfig.setSdkCpId(data);
			if (currentElement.equals("sdkgameid"))
				GameConfig.setSdkGameId(data);
			if (currentElement.equals("updateurl"))
				GameConfig.setUpdateUrl(data);
			if (currentElement.equals("updateurl2"))
				GameConfig.setBackupUpdateUrl(data);
			if (currentElement.equals("logurl"))
				GameConfig.setLogUrl(data);
			if (currentElement.equals("checkcmapn"))
				GameConfig.setCheckCmApn(Integer.parseInt(data));
			if (currentElement.equals("luntanurl")) {
				// For example "a.php?x=1%00y=2" is stored as "a.php?x=1&y=2".
				data = data.replace("%00", "&");
				GameConfig.setLuntanUrl(data);
			}
			if (currentElement.equals("accountchannel")) {
				GameConfig.setAccountChannel(data);
			}
			if (currentElement.equals("pushurl"))
				GameConfig.setPushUrl(data);
			if (currentElement.equals("noticeurl"))
				GameConfig.setNoticeUrl(data);
		}
	}
	
	
	
	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equals("config")) {
			// Logs once the root config element closes.
			Log.d("Api.Debug" , "解析结尾。");
		}
		this.currentElement = null;
	}
	
	
	
	@Override
	public final void startDocument() {
	}
	
	
	
	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (!localName.equals("config")) {
		}
		// Dispatch matches localName, so the parser must report local names; an empty localName
		// sets nothing.
		this.currentElement = localName;
		this.text.setLength(0);
	}
}
