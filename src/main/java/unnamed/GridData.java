/*
 * Immutable holder for a grid's row count, column count and labels.
 */
package unnamed;

public final class GridData {
	public final int rowCount;
	public final int columnCount;
	public final String[] labels;
	public final int totalCount;

	public GridData(int rows, int columns, String[] labels) {
		this.rowCount = rows;
		this.columnCount = columns;
		// Label count times columns, not rows times columns; 4 labels and 3 columns give 12. A
		// null labels array throws here.
		this.totalCount = (labels.length * columns);
		this.labels = labels;
	}
}
