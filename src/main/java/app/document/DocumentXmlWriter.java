/*
 * Writes WordprocessingML XML on top of OoxmlWriterBase: namespace declarations, revision marks,
 * borders, shading and on/off values. The mode field selects the output flavor: 0 is the only
 * non-transitional mode and sets the base's last constructor flag, while 2 turns on strict
 * behaviour (a strict NamespaceTable, dropping numberingChange with a warning, and strict number
 * formatting). compatLevel adds the w16 namespaces and their mc:Ignorable entries at levels 16 and
 * 17. Element writers open an element with writeElementWithAttributes or writeRevisionInfo and
 * close it with writeEndElement(false), except writeTrackedRun and writeDeletedRun, which leave it
 * open.
 */
package app.document;

import app.core.ArchiveTime;
import app.core.DoubleParser;
import app.core.IntStringMap;
import app.core.MessageFormatter;
import app.core.NumberUtils;
import app.core.PackagePart;
import app.core.Pattern;
import app.core.XmlTextWriter;
import app.core.XmlWriterSettings;
import java.util.ArrayList;

/**Writes WordprocessingML parts as XML.*/
public final class DocumentXmlWriter extends OoxmlWriterBase
{
    public DocumentXmlWriter(PackagePart settings, boolean formatted, int mode, int compatLevel, WarningCallback errorSink)
    {
        super(settings.stream,
              new XmlWriterSettings(false),
              formatted,
              mode == 0);
        this.settings = settings;
        this.mode = mode;
        this.compatLevel = compatLevel;
        // The namespace table gets its strict flag only in mode 2.
        this.namespaceIds = new NamespaceTable(this.mode == 2);
        this.errorSink = errorSink;
    }

    public final void writeDocumentRoot(String rootElement)
    {
        ((XmlTextWriter) this.writer).setStandalone("\"yes\"");
        writeStartElement(rootElement);
        // Transitional output declares the wpc, cx to cx5 and mc prefixes. Mode 0 instead declares
        // ve, using table entry 14, which is the same entry transitional mode uses for mc.
        if (this.isTransitional())
        {
            writeAttribute("xmlns:wpc", this.namespaceIds.get(15));
            writeAttribute("xmlns:cx", this.namespaceIds.get(28));
            writeAttribute("xmlns:cx1", this.namespaceIds.get(29));
            writeAttribute("xmlns:cx2", this.namespaceIds.get(30));
            writeAttribute("xmlns:cx3", this.namespaceIds.get(31));
            writeAttribute("xmlns:cx4", this.namespaceIds.get(32));
            writeAttribute("xmlns:cx5", this.namespaceIds.get(33));
            this.writeMcNamespace();
        }
        else
        {
            writeAttribute("xmlns:ve", this.namespaceIds.get(14));
        }

        writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        writeAttribute("xmlns:r", this.namespaceIds.getRelationshipsNamespace());
        writeAttribute("xmlns:m", this.namespaceIds.getMathNamespace());
        writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        if (this.isTransitional())
            writeAttribute("xmlns:wp14", this.namespaceIds.get(16));

        writeAttribute("xmlns:wp", this.namespaceIds.get(5));
        writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        writeAttribute("xmlns:w", this.namespaceIds.getMainNamespace());
        if (this.isTransitional())
            this.writeW14Namespaces();

        writeAttribute("xmlns:wne", this.namespaceIds.get(2));
        if (this.isTransitional())
        {
            this.writeW16Namespaces();
            writeAttribute("xmlns:wpg", this.namespaceIds.get(17));
            writeAttribute("xmlns:wpi", this.namespaceIds.get(18));
            writeAttribute("xmlns:wps", this.namespaceIds.get(19));
            // mc:Ignorable is written last, after every prefix it lists has been declared; true
            // adds wp14 because wp14 was declared above.
            this.writeIgnorable(true);
        }
    }

    public final void writePointElement(PathPoint point)
    {
        // The element is closed only when the helper reports that it opened one.
        if (writeElementWithAttributes("a:pt", "x", point.x.value, "y", point.y.value))
            writeEndElement(false);
    }

    public final void writeBorders(Margins margins, String prefix, String name, boolean writeEmpty)
    {
        // Empty margins with writeEmpty false write nothing. With writeEmpty true they write an
        // element with no attributes, named "prefix:name", for example "a:x" for prefix a and name
        // x.
        if (margins.isEmpty() && !writeEmpty)
            return;

        writeStartElement(MessageFormatter.format("{0}:{1}", prefix, name));
        if (!margins.isEmpty())
        {
            // Sides are written in the order left, top, right, bottom.
            this.writeBorderSide(prefix, "l", margins.left);
            this.writeBorderSide(prefix, "t", margins.top);
            this.writeBorderSide(prefix, "r", margins.right);
            this.writeBorderSide(prefix, "b", margins.bottom);
        }

        writeEndElement(false);
    }

    public final void writeW14Namespaces()
    {
        writeAttribute("xmlns:w14", this.namespaceIds.get(20));
        writeAttribute("xmlns:w15", this.namespaceIds.get(21));
    }

    public final void writeMcNamespace()
    {
        writeAttribute("xmlns:mc", this.namespaceIds.get(14));
    }

    public final void writeW16Namespaces()
    {
        // Below level 16 no w16 prefixes are written; at 16 w16cid and w16se are added, and from
        // 17 also w16, w16cex and w16sdtdh. writeIgnorable follows the same thresholds.
        if (this.compatLevel >= 16)
        {
            writeAttribute("xmlns:w16cid", this.namespaceIds.get(35));
            writeAttribute("xmlns:w16se", this.namespaceIds.get(34));
        }

        if (this.compatLevel >= 17)
        {
            writeAttribute("xmlns:w16", this.namespaceIds.get(36));
            writeAttribute("xmlns:w16cex", this.namespaceIds.get(37));
            writeAttribute("xmlns:w16sdtdh", this.namespaceIds.get(38));
        }
    }

    @Override
    public final void writeBooleanAttribute(String name, boolean value)
    {
        // True delegates to OnOffWriter with no explicit value, while false writes a value element
        // of "0".
        if (value)
            OnOffWriter.write(this, name, null, false);
        else
            writeValueElement(name, "0");
    }

    @Override
    public final void writeShading(Shading shading)
    {
        // A null or empty shading writes nothing.
        if (shading != null && !shading.isEmpty())
            if (writeElementWithAttributes("w:shd",
                   "w:val",
                   ShadingPatterns.toXml(shading.getPattern(), true),
                   "w:color",
                   shading.getColor(),
                   "w:fill",
                   shading.getFill(),
                   "w:themeColor", shading.themeColor,
                   "w:themeShade", shading.themeShade,
                   "w:themeTint", shading.themeTint,
                   "w:themeFill", shading.themeFill,
                   "w:themeFillShade", shading.themeFillShade,
                   "w:themeFillTint", shading.themeFillTint))
                writeEndElement(false);
    }

    @Override
    public final void writeCellInsert(RevisionInfo revision, int revisionId)
    {
        // Revision type 0 writes w:cellIns; any other type writes w:cellDel.
        this.writeRevisionInfo(revision.type == 0 ? "w:cellIns" : "w:cellDel", revisionId, revision.author, revision.date);
        writeEndElement(false);
    }

    @Override
    public final void writeMoveRange(MoveRevision revision, int revisionId)
    {
        int type = revision.type;
        // Type 2 writes nothing; type 0 gives w:moveFrom and any other type gives w:moveTo.
        if (type != 2)
        {
            this.writeRevisionInfo(type == 0 ? "w:moveFrom" : "w:moveTo", revisionId, revision.author, revision.date);
            writeEndElement(false);
        }
    }

    @Override
    public final void writeInsertOrDelete(RevisionInfo revision, int revisionId)
    {
        this.writeRevisionInfo(revision.type == 0 ? "w:ins" : "w:del", revisionId, revision.author, revision.date);
        writeEndElement(false);
    }

    @Override
    public final void writeNumberingChange(NumberingRevision change, int revisionId)
    {
        String elementName;
        if (!change.isInsert)
            elementName = "w:numberingChange";
        else
            elementName = "w:ins";

        // In mode 2 a numberingChange is not written. A warning is raised only when errorSink is
        // set, and with a null sink the element is dropped silently.
        if ("w:numberingChange".equals(elementName) && this.mode == 2)
        {
            String message = MessageFormatter.format("The element '{0}' is not supported by Strict Open XML Document format, discarded.",
                                                      "numberingChange");

            if (this.errorSink != null)
            {
                WarningInfo.raise(65536, 9, message, this.errorSink);
            }
        }
        else
        {
            this.writeRevisionInfo(elementName, revisionId, change.author, change.date);
            if (change.hasOriginal())
                writeAttribute("w:original", ListLabelFormatter.formatOriginal(change));

            writeEndElement(false);
        }
    }

    @Override
    public final void writeTrackedRun(TrackedChange change, String elementName, int revisionId)
    {
        // The element stays open so the caller can add content and must close it.
        this.writeRevisionInfo(elementName, revisionId, change.author, change.date);
    }

    @Override
    public final void writeDeletedRun(RevisionInfo revision, int revisionId)
    {
        // The element stays open for the caller, as in writeTrackedRun.
        this.writeRevisionInfo(revision.type == 0 ? "w:ins" : "w:del", revisionId, revision.author, revision.date);
    }

    @Override
    public final void writeBorder(String elementName, DefaultValue border)
    {
        int lineStyle = border.getLineStyle();
        IntStringMap names = LineStyleNames.names;
        boolean started = this.writeElementWithAttributes(elementName,
                                "w:val",
                                lineStyle != 5 ? LineStyleNames.xmlNames.get(lineStyle, "none") : "single",
                                "w:sz",
                                border.width,
                                "w:space",
                                border.space,
                                "w:color",
                                border.getColorText(),
                                "w:themeColor", border.themeColor,
                                "w:themeShade", border.themeShade,
                                "w:themeTint", border.themeTint,
                                "w:shadow",
                                OoxmlWriterBase.toOnOff(border.hasShadow()),
                                "w:frame",
                                OoxmlWriterBase.toOnOff(border.hasFrame()));

        if (started)
            writeEndElement(false);
    }

    @Override
    public final boolean isStylesPart()
    {
        // True only when the part's content type is the styles content type.
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml".equals(this.settings.contentType);
    }

    @Override
    public final void writeEmptyElement()
    {
        writeEndElement(false);
    }

    @Override
    public final void writeFlag(String name, boolean flag)
    {
        // False writes no attribute at all, unlike writeStringAttribute, which writes "0".
        if (flag)
            writeAttribute(name, "1");
    }

    public final void writeIgnorable(boolean includeWp14)
    {
        String wp14 = includeWp14 ? " wp14" : "";
        String w16 = this.compatLevel >= 16 ? " w16se w16cid" : "";
        String w17 = this.compatLevel >= 17 ? " w16 w16cex w16sdtdh" : "";
        // Example: compatLevel 17 with wp14 gives "w14 w15 wp14 w16se w16cid w16 w16cex w16sdtdh",
        // and compatLevel 15 without wp14 gives "w14 w15".
        writeAttribute("mc:Ignorable", new StringBuilder("w14 w15").append(wp14).append(w16).append(w17).toString());
    }

    public final void writeRevisionInfo(String elementName, int revisionId, String author, ArchiveTime date)
    {
        // Opens the element and writes its attributes but does not close it, so every caller must
        // end it.
        this.writeStartElement(elementName);
        this.writeIntAttribute("w:id", revisionId);
        this.writeOptionalAttribute("w:author", author);
        // The date is written only when it differs from ArchiveTime.EMPTY.
        if (!ArchiveTime.areEqual(date, ArchiveTime.EMPTY))
            this.writeOptionalAttribute("w:date", DoubleParser.formatDate(date));
    }

    public final void writeBorderSide(String prefix, String side, double size)
    {
        Pattern pattern = NumberParser.pattern;
        // Sizes whose value times 100000 rounds to 0, such as 0.000001, are omitted. The number is
        // formatted strictly in mode 2.
        if (NumberUtils.roundToInt(100000.0D * size) != 0)
        {
            boolean strict = this.mode == 2;
            this.writeOptionalAttribute(XmlNames.qualify(prefix, side), NumberParser.format(size, strict));
        }
    }

    public final boolean isTransitional()
    {
        return this.mode != 0;
    }

    public final void writePartRootNamespaces()
    {
        // Used for part roots other than the document root. The transitional extras are the same,
        // but mc:Ignorable leaves out wp14 because wp14 is not declared here.
        if (this.isTransitional())
            this.writeMcNamespace();

        this.writeAttribute("xmlns:r", this.namespaceIds.getRelationshipsNamespace());
        this.writeAttribute("xmlns:w", this.namespaceIds.getMainNamespace());
        if (this.isTransitional())
        {
            this.writeW14Namespaces();
            this.writeW16Namespaces();
            this.writeIgnorable(false);
        }
    }

    @Override
    public final void writeStringAttribute(String name, boolean value)
    {
        // Always writes the attribute, as "1" or "0".
        writeAttribute(name, value ? "1" : "0");
    }

    @Override
    public final void writeInlineBoolAttribute(String name, boolean value)
    {
        // Writes a value element rather than an attribute, as "1" or "0".
        writeValueElement(name, value ? "1" : "0");
    }

    public ArrayList<String> attributeNames;
    public PackagePart settings;
    public NamespaceTable namespaceIds;
    public int mode;
    public int compatLevel;
    public String lastValue;
    /**
     * May be null; warnings are then not reported.
     */
    public WarningCallback errorSink;
}
