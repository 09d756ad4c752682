/*
 * Writes mail-merge settings in one of two forms chosen by mode. Mode 0 writes values directly
 * through a WordMlWriter held in target. Any other mode casts target to DocxWriter, stores sources
 * as relationships, and moves recipients into a separate recipientData.xml part. target must be
 * assigned, and of the type that mode expects, before any write call; otherwise the casts throw
 * ClassCastException.
 */
package app.document;

import app.core.Codecs;
import app.core.Holder;
import app.core.MailMergeVisitor;
import app.core.StringUtil;
import app.core.UrlUtil;
import app.core.XmlElement;

public final class MailMergeWriter extends MailMergeVisitor {
    public Object target;
    public final int mode;

    /**
     * mode is fixed here, while target is public and has to be set afterwards by the caller.
     */
    public MailMergeWriter(int mode) {
        super(9);
        this.mode = mode;
    }

    @Override
    public final void writeData(MailMergeSettings record) {
        switch (mode) {
            case 0: {
                // Inline form: each recipient gets its own element. Active is written only when
                // false, column and hash only when non-zero, and uniqueTag only when non-null, in
                // binary-codec form.
                for (MailMergeRecipient recipient : record.recipients) {
                    ((WordMlWriter) target).startElement("w:recipientData");
                    if (!recipient.active) {
                        ((WordMlWriter) target).writeIntValue("w:active", 0);
                    }
                    if (recipient.column != 0) {
                        ((WordMlWriter) target).writeIntValue("w:column", recipient.column);
                    }
                    if (recipient.hash != 0) {
                        ((WordMlWriter) target).writeIntValue("w:hash", recipient.hash);
                    }
                    if (recipient.uniqueTag != null) {
                        ((WordMlWriter) target).writeValue("w:uniqueTag",
                            Codecs.binary().encode(recipient.uniqueTag));
                    }
                    ((WordMlWriter) target).endElement(false);
                }
                break;
            }
            default: {
                // writeRecipients returns the relationship id of the new part, or null when there
                // are no recipients. Only a non-empty id is written, as an attribute with an empty
                // name.
                String partName = this.writeRecipients(record);
                if (StringUtil.hasText(partName)) {
                    XmlElement element = ((DocxWriter) target).xmlWriter;
                    element.startElement("w:recipientData");
                    element.writeAttribute("", partName);
                    element.endElement(false);
                }
                break;
            }
        }
    }

    @Override
    public final void setSource(String src) {
        switch (mode) {
            case 0:
                ((WordMlWriter) this.target).writeValue("w:src", src);
                break;
            default:
                // The source uses relationship type 45 with src converted to a URL, setDataSource
                // uses the same type with the raw string, and setHeaderSource uses type 46.
                this.writeField("w:src",
                        ((DocxWriter) this.target).getRelationshipTypes().get(45), UrlUtil.toUrl(src));
        }
    }

    @Override
    public final void setHeaderSource(String src) {
        switch (mode) {
            case 0:
                ((WordMlWriter) this.target).writeValue("w:headerSource", src);
                break;
            default:
                this.writeField("w:headerSource",
                        ((DocxWriter) this.target).getRelationshipTypes().get(46), src);
        }
    }

    @Override
    public final void writeType(MailMergeSettings record) {
        switch (mode) {
            case 0:
                ((WordMlWriter) this.target).writeValue("w:jdsoType",
                        MailMergeTypes.toXmlName(record.dataType, false));
                // In mode 0, an enabled record adds an int value 1 under an empty name. In other
                // modes, writeOptionalBool receives the flag either way.
                if (record.enabled)
                    ((WordMlWriter) this.target).writeIntValue("", 1);
                break;
            default:
                ((DocxWriter) this.target).xmlWriter.writeValue("w:type",
                    MailMergeTypes.toXmlName(record.dataType, true));
                ((DocxWriter) this.target).xmlWriter.writeOptionalBool("", record.enabled);
        }
    }

    /**
     * A value without text writes nothing. Otherwise the value is added as a relationship of the
     * current part, and the element carries the returned id as its attribute.
     */
    public void writeField(String elementName, String part, String value) {
        if (StringUtil.hasText(value)) {
            DocumentXmlWriter dw = ((DocxWriter) target).xmlWriter;
            String ref = dw.part.relationships
                .add(part, value, true);
            dw.startElement(elementName);
            dw.writeAttribute("", ref);
            dw.endElement(false);
        }
    }

    @Override
    public final void setDataSource(String src) {
        switch (mode) {
            case 0:
                ((WordMlWriter) this.target).writeValue("w:dataSource", src);
                break;
            default:
                this.writeField("w:dataSource",
                        ((DocxWriter) this.target).getRelationshipTypes().get(45), src);
        }
    }

    public String writeRecipients(MailMergeSettings record) {
        if (record.recipients.getCount() == 0)
            return null;
        // createPart stores the new part's relationship id in the holder, and the method returns
        // that id.
        Holder ref = new Holder((Object) null);
        Object writer = this.target;
        DocumentXmlWriter xmlWriter = ((DocxWriter) writer).createPart(
                ((DocxWriter) writer).xmlWriter.part, "recipientData.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.mailMergeRecipientData+xml",
                ((DocxWriter) writer).getRelationshipTypes().get(47), ref);
        String ns = (String) ref.value;
        xmlWriter.startDocument("w:recipients");
        for (MailMergeRecipient recipient : record.recipients) {
            xmlWriter.startElement("w:recipientData");
            // Unlike mode 0, this part always writes active and column. uniqueTag is written only
            // when non-empty, encoded by TagEncoder, and hash is never written here.
            xmlWriter.writeBoolValue("w:active", recipient.active);
            xmlWriter.writeIntValue("w:column", recipient.column);
            if (recipient.uniqueTag != null && recipient.uniqueTag.length > 0)
                xmlWriter.writeValue("w:uniqueTag",
                        TagEncoder.encode(recipient.uniqueTag));
            xmlWriter.endElement(false);
        }
        // finish completes the recipient part after the last recipient.
        xmlWriter.finish();
        return ns;
    }
}
