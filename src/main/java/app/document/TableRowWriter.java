/*
 * Writes table rows as RTF row definitions. writeTableRow is the entry point. When the scratch
 * array holds more than one entry it emits a full definition through writeRow; otherwise it
 * flushes the output and appends the buffered keyStore contents. On both paths rowIndex advances,
 * so successive calls number rows 0, 1, 2 in \irow and \irowband.
 */
package app.document;

import java.util.Objects;

import app.core.IntArrays;
import app.core.RowBuffer;

public final class TableRowWriter {

	public RtfWriterContext document;
	public TableRow table;
	public RowBuffer keyStore;
	public BufferedRowWriter sortKeys;
	public CellBorderWriter borderWriter;
	public TableFormatWriter cellWriter;

	public int cellIndex;
	public int rowIndex;
	public boolean flagged;

	public IntArrays scratch;

	public TableRowWriter(RtfWriterContext document) {
		this.scratch = new IntArrays();
		this.keyStore = new RowBuffer(0);
		this.document = document;
		this.cellWriter = new TableFormatWriter(document);
		this.borderWriter = new CellBorderWriter(document);
		// sortKeys is built over keyStore, the same buffer that the single-row path appends to the
		// sink.
		this.sortKeys = new BufferedRowWriter(this.keyStore);
	}

	public final boolean hasMultipleRows() {
		return this.scratch.count > 1;
	}

	public final void writeRow(TableRow row) {
		RtfOutput output = this.document.output;
		output.writeKeyword("\\trowd");

		this.document.output.writeKeywordValue("\\irow", rowIndex);
		// \irow and \irowband both receive the same rowIndex.
		this.document.output.writeKeywordValue("\\irowband", rowIndex);

		RtfOutput output2 = this.document.output;
		boolean lastRow = row.isLastRow();
		Objects.requireNonNull(output2);
		if (lastRow) {
			output2.writeKeyword("\\lastrow");
		}

		RowFormat rowFormat = row.format;
		this.cellWriter.write(rowFormat, false);

		// The left edge is the scratch total plus the row's left indent, and it seeds the running
		// \cellx position.
		int offset = this.scratch.total();
		int position = offset + rowFormat.getLeftIndent();
		this.document.output.writeKeywordValue("\\trleft", position);

		for (TableCell cell = row.getFirstCell(); cell != null; cell = (TableCell) cell.getNextSibling()) {
			// Each cell gathers eight attribute values and its format into a fresh set before its
			// borders are written.
			AttributeSet attributes = new AttributeSet();
			cell.collectAttribute(3120, attributes);
			cell.collectAttribute(3140, attributes);
			cell.collectAttribute(3110, attributes);
			cell.collectAttribute(3130, attributes);
			cell.collectAttribute(3090, attributes);
			cell.collectAttribute(3100, attributes);
			cell.collectAttribute(3070, attributes);
			cell.collectAttribute(3080, attributes);
			cell.format.mergeInto(attributes, null);
			this.borderWriter.write(attributes, false);
			// Example: a \trleft of 100 with cell widths 2000 and 1500 gives \cellx 2100 and then
			// 3600.
			int width = cell.format.getWidth();
			// \cellx takes the cumulative right edge of the cell
			position = position + width;
			this.document.output.writeKeywordValue("\\cellx", position);
		}

	}

	public final void writeTableRow(TableRow row) {
		if (this.hasMultipleRows()) {
			this.writeRow(row);
		} else {
			// The single-row path writes no row keywords itself. It flushes pending output and
			// then appends keyStore to the sink.
			Objects.requireNonNull(this.document.getState());
			this.document.output.flush();
			this.document.output.sink.append(this.keyStore);
		}

		// rowIndex is incremented on both paths, so the next row's index also counts calls that
		// did not go through writeRow.
		this.rowIndex++;
	}

}
