/*
 * A field node whose result is always the fixed placeholder «Skip Record If...».
 */
package app.document;

import app.core.FieldResult;

public class SkipRecordIfField extends BaseFormulaNode
{
	/**
	 * 		{@inheritDoc}
	 */
	@Override
	public final FieldResult createResult()
	{
		return PlaceholderResult.create(this, "«Skip Record If...»");
	}
}
