package app.document;

import app.core.FieldResult;
import app.core.FormatDefaults;
import app.core.FormatSettings;
import app.core.KeywordIndex;

public class ShapeTextPart extends BaseFormulaNode implements ContentSource
{
	@Override
	public final FieldResult createResult()
	{
		// Settings come from the document of the owning node's field context, and pass through
		// copy() before the provider is built.
		FieldContext context = getOwnerNode().getFieldContext();
		
		Object defaultProvider = FormatProvider.DEFAULT;
		FormatSettings settings = context.document.getFormatSettings();
		int defaultFlags = FormatDefaults.flags;
		FormatProvider cursor = new FormatProvider(settings.copy());
		
		FieldResult content = new FormattedFieldResult(this, cursor);
		return content;
	}
	
	public static FormatProviderFactory factory = new ContentFactory((byte) 0);
	
	public static final class ContentFactory implements FormatProviderFactory
	{
		/**
		 * The marker byte is ignored.
		 */
		public ContentFactory(byte marker)
		{
		}

		@Override
		public final FormatSource create(FieldContext context, FactoryOptions params)
		{
			Object defaultProvider = FormatProvider.DEFAULT;
			FormatSettings settings = context.document.getFormatSettings();
			int defaultFlags = FormatDefaults.flags;
			FormatProvider cursor = new FormatProvider(settings.copy());
			return cursor;
		}
		
	}
	
	@Override
	@Deprecated
	public int getSwitchType(String buffer)
	{
		int result;
		// Each of the three listed switches gives 1, and anything else gives 0.
		switch (escapeCodes.indexOf(buffer))
		{
			case 0:	//h
			case 1:	//s
			case 2:	//u
				result = 1;
				break;
				
			default:
				result = 0;
		}
		
		return result;
	}

	public static final KeywordIndex escapeCodes = new KeywordIndex("\\h", "\\s", "\\u");
}
