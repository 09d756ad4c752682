/*
 * Writes a PDF document information dictionary from the document source's info. The standard text
 * and date entries come first. When the custom properties mode is 1, each custom property follows
 * as a name and string pair. A custom key that matches a standard key is skipped with a warning
 * and is not written.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class DocumentInfoWriter extends PdfDictionaryObject {
    /**
     * Standard key names, without the leading slash, that custom property keys are checked
     * against.
     */
    public String[] standardKeys = new String[]{ "Title","Author","Subject","Keywords","Creator","Producer","CreationDate","ModDate","Trapped" };

    public DocumentInfoWriter(PdfDocument document) {
        super(document);
    }

    @Override
    public final void writeInfo(PdfOutput p) {
        p.write("<<");
        DocumentInfo data = ((PdfDocument)document).source.info;
        p.writeTextEntry("/Title", data.title);
        p.writeTextEntry("/Author", data.author);
        p.writeTextEntry("/Subject", data.subject);
        p.writeTextEntry("/Keywords", data.keywords);
        p.writeTextEntry("/Creator", data.creator);
        p.writeTextEntry("/Producer",data.producer);
        p.writeDateEntry("/CreationDate",data.creationDate);
        p.writeDateEntry("/ModDate",data.modDate);
        if (((PdfDocument)document).options.customPropertiesMode == 1) {
            Iterator<Map.Entry<String,Object>> pairs = ((PdfDocument)document).source.info.customProperties.iterator();
            while (pairs.hasNext()) {
                Map.Entry<String,Object> kvp = pairs.next();
                String key = kvp.getKey();
                // custom properties may not reuse a standard key
                if (ByteWriter.contains(standardKeys, key)) {
                    ((PdfDocument)document).warn("Name of custom property " + key + " is not valid");
                } else {
                    Object obj = kvp.getValue();
                    p.writeName("/" + key);
                    p.write(" ");
                    // The value is written through its toString form, so a property of any object
                    // type becomes a PDF string.
                    p.writeString(obj.toString());
                }
            }
        }
        p.write(">>");
    }
}
