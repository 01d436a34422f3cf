package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the entries of /sys/devices/system/cpu/ that stand for one core: "cpu" and digits.
 */
final class CpuDirFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		return Pattern.matches("cpu[0-9]+", file.getName());
	}
}
