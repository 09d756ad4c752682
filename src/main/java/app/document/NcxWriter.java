/*
 * Writes navigation XML to a stream opened for the target. writeNavPoint opens a navPoint with an
 * id, a playOrder, a label and a content source, and uses writeTextElement for the label. The
 * playOrder field is a counter that only feeds the generated ids.
 */
package app.document;

import app.core.DoubleParser;
import app.core.StringUtil;
import java.util.ArrayList;

/**
 * Generates navigation elements.
 * 
 */
public final class NcxWriter extends XmlOutputWriter {


	public ArrayList<NavItem> navList;	

	
	public int playOrder;

	
	public String uid;
	
	
	public String title;


	public NcxWriter(String target, OutputContext context, ArrayList<NavItem> list,
			String id) {

		super(XmlOutputWriter.createStream(target, false), target, context);

		this.navList = list;
		this.uid = id;

	}

	
	public final void writeTextElement(String targetTagName, String targetText) {

		// Empty text writes no element at all, so no empty label appears.
		if (StringUtil.hasText(targetText)) {

			startElement(targetTagName);
			startElement("text");
			writeText(targetText);
			endElement(true);
			endElement(true);

		}

	}
	
	
	public final void writeNavPoint(int navIdentifier, String navText, String referenceFile) {

		startElement("navPoint");		
		
		// The counter is incremented before use, so the first id is "np1". The playOrder attribute
		// takes navIdentifier, not this counter.
		playOrder++;
		writeAttribute("id", "np" + DoubleParser.formatInt(playOrder));
		writeIntAttribute("playOrder", navIdentifier);
		writeTextElement("navLabel", navText);
			
		startElement("content");
		writeAttribute("src", referenceFile);
		// Only content is closed here; navPoint stays open, so nested points or a closing
		// endElement can follow.
		endElement(false);

	}

	
}
