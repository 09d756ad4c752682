/*
 * Writes a single element with text content and passes selfTerminating on to endElement.
 */
package app.document;

public final class XmlElementWriter {

	
	public static void writeElement(XmlWriterBase xmlWriter, String name, String text, boolean selfTerminating) {

		xmlWriter.startElement(name);
		xmlWriter.writeText(text);
		xmlWriter.endElement(selfTerminating);

	}


}
