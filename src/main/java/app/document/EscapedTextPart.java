/*
 * A field node that reads its switches and first two arguments from the field code, and builds its
 * result by handing itself to DocumentImporter.loadDocument.
 */
package app.document;

import app.core.FieldResult;
import app.core.KeywordIndex;

public class EscapedTextPart extends BaseFormulaNode implements TextSource, ContentSource
{
	@Override
	public boolean hasExclamationSwitch() {
		return this.getFieldCode().getSwitch("\\!") != null;
	}

	@Override
	public String getSwitchN() {
		return this.getFieldCode().getSwitchArgument("\\n", false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
	public int getArgumentKind() { return 0; }

	@Override
	@Deprecated
	public int getSwitchType(String buffer)
	{
		int result;
		// Switch codes fall into three groups: \! gives 1, the six lettered switches give 2, and
		// anything not in escapeCodes gives 0.
		switch (escapeCodes.indexOf(buffer)) {
			case 0:	//!
				result = 1;
				break;

			case 3:	//m
			case 1:	//c
			case 2:	//e
			case 4:	//n
			case 5:	//t
			case 6:	//x
				result = 2;
				break;
				
			default:
				result = 0;
		}
		
		return result;
	}

	@Override
	public String getSwitchX() {
		return this.getFieldCode().getSwitchArgument("\\x", false);
	}

	@Override
	public String getFirstArgument() {
		return this.getFieldCode().getArgument(0);
	}

	@Override
	public String getSwitchC() {
		return this.getFieldCode().getSwitchArgument("\\c", false);
	}

	@Override
	public String getSwitchT() {
		return this.getFieldCode().getSwitchArgument("\\t", false);
	}

	@Override
	public String getSecondArgument() {
		return this.getFieldCode().getArgument(1);
	}

	@Override
	public final FieldResult createResult()
	{
		return DocumentImporter.loadDocument(this);
	}

	/**
	 * getSwitchType's case labels are positions in this list, so its order must not change.
	 */
	public static final KeywordIndex escapeCodes = new KeywordIndex("\\!", "\\c", "\\e", "\\m", "\\n", "\\t", "\\x");
}
