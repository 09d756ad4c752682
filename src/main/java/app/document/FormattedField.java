/*
 * Field node whose result depends on kind. Kind 1 resolves a section from the writer's position of
 * the field start, and kind 2 gives a time pattern and a result built from the document's current
 * time. Any other kind uses the base result.
 */
package app.document;

import app.core.DoubleParser;
import app.core.FieldResultBase;

public class FormattedField extends BaseFormulaNode {
	
	public final int kind;
	
	
	/**
	 * Constructs a new field.
	 * 
	 */
	public FormattedField(int kind) {
		
		this.kind = kind;	
		
	}
	
	
	@Override
	public Section getValue() {
		
		Section value = null;
		
		switch (kind) {
			
			case 1:
				
				RtfWriterBase dc = getUpdateContext().writer;
				FieldBegin fs = getStart();			
				// The index of the field start in the writer is used as a section index; a
				// negative index leaves the value null.
				int offset = dc.indexOf(fs);
				
				if (offset >= 0) {
					
					value = fs.getOwnerDocument().getSections().get(offset);
					
				}
				  
				break;
			
		}
		
		return value;
		
	}
	
	
	/**
	 * Returns the time format pattern of the field, if any.
	 * 
	 */
	@Override
	public String getPattern() {
		
		String format = null;
		
		switch (kind) {
			
			case 2 :
				DoubleParser df = DoubleParser.getInstance();			
				// The "tt" designator in the parser's time format is replaced by "am/pm".
				format = df.timeFormat.replace("tt", "am/pm");				
				break;
				  
		}
		
		return format;
		
	}


	@Override
	public FieldResultBase createResult() {


		FieldResultBase result = null;
		
		switch (kind) {
			
			case 2 :
				FieldBegin start = getStart();
				TimeValue vf = new TimeValue(start.getOwnerDocument().getCurrentTime());				
				result = new ValueFieldResult(this, vf);
				break;
				  
			// Every kind except 2 falls back to the base class result.
			default :		
				result = super.createResult();
				break;		
		}
		
		return result;
		
	}
	
}
