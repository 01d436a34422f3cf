/*
 * Plain holder of a fixed 15-slot int color array plus two counters that start at zero.
 */
package unnamed;

public final class ColorTable {
	public int colorCount;
	public int colorIndex;
	public int[] colors;

	public ColorTable() {
		this.colors = new int[15];
		this.colorCount = 0;
		this.colorIndex = 0;
	}
}
