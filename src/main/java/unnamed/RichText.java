/*
 * Turns a small markup string into a styled SpannableString. parse must run first: it replaces
 * "<t>" with newlines, splits on "<c>", keeps each non-empty piece in segments and builds
 * plainText from each piece's visible text. buildSpannable then walks the same segments and places
 * size and color spans over the matching ranges of plainText. A styled piece reads
 * color^size^text, where color indexes a fixed palette.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

public final class RichText {
	public ArrayList segments;
	public String plainText;

	public RichText() {
		this.segments = new ArrayList();
		this.plainText = "";
	}

	public final SpannableString buildSpannable() {
		ColorTable table = new ColorTable();
		// Indexes 0 to 13 are set; index 14 stays 0, and an index of 15 or more throws
		// ArrayIndexOutOfBoundsException.
		table.colors[0] = 0xFFFFFFFF;
		table.colors[1] = 0xFF76BB66;
		table.colors[2] = 0xFF326CFF;
		table.colors[3] = 0xFF873AFF;
		table.colors[4] = 0xFFFF952E;
		table.colors[5] = 0xFFFF0000;
		table.colors[6] = 0xFFE5CD49;
		table.colors[7] = 0xFF36D7FF;
		table.colors[8] = 0xFFF6AE0A;
		table.colors[9] = 0xFFE5D5AC;
		table.colors[10] = 0xFFE6D9AF;
		table.colors[11] = 0xFFE085E0;
		table.colors[12] = 0xFF66001B;
		table.colors[13] = 0xFFFFD813;
		SpannableString spannable = new SpannableString(this.plainText);
		// Holds the visible text of the earlier segments; its length is the start offset of the
		// current span in plainText.
		String previousText = "";
		for (int i = 0; i < this.segments.size(); ++i) {
			String segment = (String) this.segments.get(i);
			String[] parts = segment.split("\\^");
			if (parts.length > 1) {
				// For "5^20^Hello" at the start, this gives size 20 dip and palette color 5 over
				// offsets 0 to 5.
				int size = Integer.parseInt(parts[1]);
				int color = Integer.parseInt(parts[0]);
				String text = parts[parts.length - 1];
				// A size or color of 0 or less adds no span, so that text keeps its default.
				if (size > 0) {
					AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
					spannable.setSpan(sizeSpan, previousText.length(),
							previousText.length() + text.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (color > 0) {
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(
							table.colors[color]);
					spannable.setSpan(colorSpan, previousText.length(),
							previousText.length() + text.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				previousText = previousText + text;
			} else {
				previousText = previousText + segment;
			}
		}
		return spannable;
	}

	public final void parse(String text) {
		String replacedText = text.replaceAll("<t>", "\n");
		this.plainText = "";
		this.segments.clear();
		// Example: "<c>5^20^Hello<c> world" splits into "", "5^20^Hello" and " world"; the empty
		// first piece is skipped, and plainText becomes "Hello world".
		String[] tagSegments = replacedText.split("<c>");

		for (int i = 0; i < tagSegments.length; i++) {
			String seg = tagSegments[i];
			if (seg.length() != 0) {
				String textPart;
				if (seg.lastIndexOf(seg) == -1) {
					textPart = seg;
				} else {
					// A piece without '^' splits to itself, so its whole text goes into plainText.
					String[] parts = seg.split("\\^");
					textPart = parts[(parts.length - 1)];
				}
				this.segments.add(seg);
				this.plainText = (this.plainText + textPart);
			}
		}
	}
}
