/*
 * Builds a WordprocessingML package around the main document part: custom XML items with their
 * property parts, the body and page background, the VBA project with its signature and
 * supplemental data, keyboard and toolbar customizations, the glossary document and the theme.
 * writeContent runs these steps in a fixed order, adding parts through the inherited context's
 * output package and emitting XML through the inherited xmlWriter. writeTheme swaps that writer
 * for the theme part with pushWriter and popWriter, so the shared DrawingML helpers it calls write
 * into the theme. createMainPart picks the main part's content type from the save format and
 * registers /word/document.xml.
 */
package app.document;

import app.core.ColorValue;
import app.core.DataStream;
import app.core.DoubleParser;
import app.core.MemoryStream;
import app.core.MessageFormatter;
import app.core.ObjectMap;
import app.core.ObjectRef;
import app.core.OoxmlPackage;
import app.core.PackagePart;
import app.core.PartSource;
import app.core.StorageWriter;
import app.core.StringUtil;
import app.core.XmlElement;
import app.core.XmlOutput;
import app.core.XmlPartReader;
import app.xml.NamespaceConverter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

public final class MainDocumentWriter extends OoxmlPackageWriter {
    /**
     * Read by createMainPart; when its path is non-empty, the main part's stream is opened from
     * this source instead of being left as created.
     */
    public PartSource source;

    public MainDocumentWriter(WriterContext context, PartSource source) {
        // The base writer gets the input document and the settings taken from the same context.
        super(context, context.input.document, context.getSettings());
        this.source = source;
    }

    /**
     * Returns at once for a null theme. isOverride switches the content type, relationship type,
     * file path and parent part, and leaves out the themeElements wrapper, the name attribute,
     * objectDefaults and the copying of extra source children. Both branches end by copying the
     * source part's related parts to the new theme part.
     */
    public static void writeTheme(Theme theme, OoxmlPackageWriter writer, boolean isOverride) {
        String contentType;
        PackagePart themePart;

        if (theme == null) {
            return;
        }

        if (isOverride) {
            contentType = "application/vnd.openxmlformats-officedocument.themeOverride+xml";
        } else {
            contentType = "application/vnd.openxmlformats-officedocument.theme+xml";
        }

        RelationshipTypes relationships = writer.getRelationshipTypes();
        String relationshipType;
        String fileName;

        if (isOverride) {
            relationshipType = relationships.get(11);
        } else {
            relationshipType = relationships.get(10);
        }

        // The index is requested per relationship type, so themes and overrides are numbered
        // apart; an index of 2 gives "theme/theme2.xml" or "../theme/themeOverride2.xml".
        int partIndex = writer.getNextPartIndex(relationshipType);
        if (isOverride) {
            fileName = MessageFormatter.format("../theme/themeOverride{0}.xml", partIndex);
        } else {
            fileName = MessageFormatter.format("theme/theme{0}.xml", partIndex);
        }

        // An override is attached to the part the current XML writer is producing, a regular theme
        // to the main document part.
        PackagePart parentPart = isOverride ? writer.xmlWriter.part : writer.documentPart;

        // These checks throw NullPointerException before any part is added, even on the copy
        // branch that never reads these members.
        Objects.requireNonNull(theme.majorFont);
        Objects.requireNonNull(theme.minorFont);
        Objects.requireNonNull(theme.colors);

        // A theme already in the target namespace is copied unchanged.
        if (MessageFormatter.areEqual(theme.namespaceUri, Namespaces.get(6, writer.getCompliance() == 2))) {
            themePart = writer.context.outputPackage.addPart(parentPart, fileName, contentType, relationshipType);
            // The new part takes the source part's stream object itself, so the theme model is not
            // serialized on this branch.
            themePart.stream = theme.sourcePart.stream;
        } else {
            DocumentXmlWriter themePartWriter = writer.createXmlPart(parentPart, fileName, contentType, relationshipType, new ObjectRef((Object) null));
            themePart = themePartWriter.part;
            // After the push, writer.xmlWriter is the theme writer; the fill, line, effect and 3-D
            // helpers below write through the writer object, so they need this before any call. It
            // is undone by popWriter at the end.
            writer.pushWriter(themePartWriter);

            XmlElement data = writer.xmlWriter;
            String rootTag = isOverride ? "a:themeOverride" : "a:theme";
            data.writeStartDocument(true);
            data.writeStartElement(rootTag);
            // Compliance 2 selects the strict form of the DrawingML namespace, and the same choice
            // was used to decide on copying above.
            data.writeAttribute("xmlns:a", Namespaces.get(6, writer.getCompliance() == 2));
            if (!isOverride) {
                data.writeAttribute("name", theme.name);
                // Only a full theme opens themeElements; it is closed after the format scheme,
                // before objectDefaults.
                data.writeStartElement("a:themeElements");
            }

            ColorScheme extensions = theme.getColorScheme();
            data.writeStartElement("a:clrScheme");
            // A missing scheme name is set to an empty string on the scheme object itself, so the
            // name attribute is always written.
            if (extensions.name == null) {
                extensions.name = "";
            }

            data.writeAttribute("name", extensions.name);
            // Colors follow the order of colorIndices; types 12 through 15 and types with no color
            // in the scheme produce no element.
            for (int index = 0; index < ThemeWriterUtil.colorIndices.length; index++) {
                int colorType = ThemeWriterUtil.colorIndices[index];
                if (colorType != 14 && colorType != 15 && colorType != 12 && colorType != 13) {
                    ThemeColor color = extensions.getColor(colorType);
                    if (color != null) {
                        StringBuilder colorNameBuilder = new StringBuilder();
                        colorNameBuilder.append("a:");
                        // The element name is "a:" followed by the scheme name of the color type.
                        colorNameBuilder.append(ThemeColorNames.getName(colorType));

                        data.writeStartElement(colorNameBuilder.toString());
                        int valueType = color.getColorType();
                        // Only type 6, written as sysClr with val and lastClr, and type 0, written
                        // as srgbClr with val, are handled; any other type throws
                        // IllegalStateException with the part partly written.
                        switch (valueType) {
                            case 6:
                                SystemColor systemColor = (SystemColor) color;
                                data.writeStartElement("a:sysClr");
                                data.writeAttribute("val", systemColor.value);
                                data.writeAttribute("lastClr", systemColor.getLastColor());
                                data.writeEndElement(false);
                                break;
                            case 0:
                                RgbColor rgbColor = (RgbColor) color;
                                data.writeStartElement("a:srgbClr");
                                data.writeAttribute("val", rgbColor.value);
                                data.writeEndElement(false);
                                break;
                            default:
                                throw new IllegalStateException("Unexpected color type.");
                        }

                        ThemeColorNames.getName(colorType);
                        data.writeEndElement(false);
                    }
                }
            }

            // Closes clrScheme; the font scheme follows with major fonts before minor fonts.
            data.writeEndElement(false);
            data.writeStartElement("a:fontScheme");
            data.writeAttribute("name", theme.fontSchemeName);
            data.writeStartElement("a:majorFont");
            ThemeWriterUtil.writeFontCollection(data, theme.majorFont);
            data.writeEndElement(false);
            data.writeStartElement("a:minorFont");
            ThemeWriterUtil.writeFontCollection(data, theme.minorFont);
            data.writeEndElement(false);
            data.writeEndElement(false);

            // The four style lists follow in a fixed order: fills, lines, effects, background
            // fills; each list element is written even when it has no entries.
            FormatScheme fontScheme = theme.getFormatScheme();
            XmlElement formatWriter = writer.xmlWriter;
            formatWriter.writeStartElement("a:fmtScheme");
            // The fmtScheme name attribute is left out when the name is null or empty.
            if (StringUtil.isNotEmpty(fontScheme.name)) {
                formatWriter.writeAttribute("name", fontScheme.name);
            }
            formatWriter.writeStartElement("a:fillStyleLst");

            for (int index = 0; index < fontScheme.fillStyles.size(); index++) {
                DrawingMLWriter.writeFill(fontScheme.getFillStyle(index), writer, false);
            }

            formatWriter.writeEndElement(false);
            formatWriter.writeStartElement("a:lnStyleLst");
            for (int index = 0; index < fontScheme.lineStyles.size(); index++) {
                LineWriter.writeLine("a:ln", fontScheme.getLineStyle(index), writer);
            }

            formatWriter.writeEndElement(false);
            formatWriter.writeStartElement("a:effectStyleLst");
            for (int index = 0; index < fontScheme.effectStyles.size(); index++) {
                EffectStyle styleSet = fontScheme.getEffectStyle(index);
                XmlElement effectWriter = writer.xmlWriter;

                // Each effect style holds its effect list, then the optional scene3d and shape3d,
                // in that order.
                effectWriter.writeStartElement("a:effectStyle");
                EffectWriter.writeEffects(styleSet.effects, writer, true);

                Scene3d firstParam = styleSet.scene3d;
                if (firstParam != null) {
                    ThreeDWriter.writeScene3d("a", firstParam, writer, true);
                }

                Shape3d secondParam = styleSet.shape3d;
                if (secondParam != null) {
                    ThreeDWriter.writeShape3d("a", secondParam, writer, true);
                }

                effectWriter.writeEndElement(false);
            }

            formatWriter.writeEndElement(false);
            formatWriter.writeStartElement("a:bgFillStyleLst");
            for (int index = 0; index < fontScheme.backgroundFillStyles.size(); index++) {
                DrawingMLWriter.writeFill(fontScheme.getBackgroundFillStyle(index), writer, false);
            }

            formatWriter.writeEndElement(false);
            // Closes fmtScheme.
            formatWriter.writeEndElement(false);

            if (!isOverride) {
                // Closes themeElements, opened only for a full theme.
                data.writeEndElement(false);
                PropertyBag extra = theme.objectDefaults;
                formatWriter = writer.xmlWriter;

                formatWriter.writeStartElement("a:objectDefaults");
                // objectDefaults is always written; the shape, line and text defaults go inside
                // only when the property bag exists.
                if (extra != null) {
                    ThemeWriterUtil.writeObjectDefault(writer, (ObjectDefault) extra.shapeDefault, "a:spDef");
                    ThemeWriterUtil.writeObjectDefault(writer, (ObjectDefault) extra.lineDefault, "a:lnDef");
                    ThemeWriterUtil.writeObjectDefault(writer, (ObjectDefault) extra.textDefault, "a:txDef");
                }

                formatWriter.writeEndElement(false);
                formatWriter = writer.xmlWriter;

                // The source stream is rewound so the reader starts at the root element whatever
                // was read before.
                theme.sourcePart.stream.setPosition(0L);
                XmlPartReader themeReader = new XmlPartReader(theme.sourcePart.stream);

                // strict1 tells whether the source theme uses the strict namespace, strict2
                // whether the output is strict.
                boolean strict1 = MessageFormatter.areEqual(themeReader.getNamespaceUri(), Namespaces.get(6, true));
                boolean strict2;

                if (writer.getCompliance() == 2) {
                    strict2 = true;
                } else {
                    strict2 = false;
                }

                NamespaceConverter adjustment = null;
                // A converter is created only when the two differ, for example strict source with
                // transitional output gives new NamespaceConverter(false, 1); otherwise fragments
                // are copied without namespace changes.
                if (strict1 != strict2) {
                    adjustment = new NamespaceConverter(strict2, 1);
                }

                String startTag = themeReader.getLocalName();
                // Consumes the root start tag so the loop below visits its children.
                themeReader.readStartElement(startTag);

                // Copies the remaining children of the source theme, except those written above.
                while (!themeReader.isEndElement(startTag)) {
                    String tagName = themeReader.getLocalName();
                    // Each child is read even when it is then skipped, which moves the reader on;
                    // without this read the loop would not advance.
                    String xmlFragment = themeReader.readOuterXml(adjustment, null);

                    // themeElements and objectDefaults were generated above, and the extension
                    // list is written from the model just after the loop.
                    if (!"themeElements".equals(tagName) && !"objectDefaults".equals(tagName) && !"extLst".equals(tagName)) {
                        formatWriter.writeRaw(xmlFragment, true);
                    }
                }

                ExtensionListWriter.write(theme.extensions, writer);
            }

            // Closes the theme or themeOverride root before the document is ended and the writer
            // closed.
            data.writeEndElement(false);
            data.endDocument();
            data.close();
            // Restores the writer that was active before pushWriter; the two calls must stay
            // paired.
            writer.popWriter();
        }

        // Runs on both branches, after the theme part exists.
        OoxmlPackageWriter.copyRelatedParts(theme.sourcePart, theme.relatedParts, themePart, writer);
    }

    @Override
    public final void writeContent() {
        DocumentXmlWriter documentWriter;
        PackagePart customXmlPart;
        DocumentXmlWriter customXmlWriter;
        CustomXmlPart customXml;
        Iterator<CustomXmlPart> iterator;

        // Both counters start at 1 and rise together, so itemN.xml always pairs with
        // itemPropsN.xml.
        int customXmlNumber = 1;
        int customXmlPropertyNumber = 1;
        iterator = ((WordDocument) documentNode).customXmlParts.iterator();

        while (iterator.hasNext()) {
            customXml = iterator.next();
            customXmlPart = context.outputPackage.addPart(documentPart, MessageFormatter.format("/customXml/item{0}.xml", customXmlNumber++), "application/xml", getRelationshipTypes().get(21));
            // The item part's stream is built from the custom XML item's raw data rather than
            // written as XML.
            customXmlPart.stream = new MemoryStream(customXml.data, true);

            // The properties part is related to its item part, not to the main document part.
            customXmlWriter = createXmlPart(customXmlPart, MessageFormatter.format("/customXml/itemProps{0}.xml", customXmlPropertyNumber++), "application/vnd.openxmlformats-officedocument.customXmlProperties+xml", getRelationshipTypes().get(41), new ObjectRef((Object) null));
            CustomXmlPropertiesWriter.write(customXml, customXmlWriter, customXmlWriter.compliance == 2);
        }

        WordDocument document = context.input.document;
        // contentWriter is a field used while the body is written; it is closed and set to null
        // once the body is done.
        contentWriter = new DocumentContentWriter(document, getSaveOptions(), 262144);
        documentWriter = xmlWriter;
        documentWriter.writeDocumentRoot("w:document");

        if (getCompliance() == 2) {
            // The conformance attribute is written only for compliance 2; transitional output
            // omits it.
            documentWriter.writeAttributeValue("w:conformance", "strict");
        }

        // Throws NullPointerException when no save options are available, before any body content
        // is written.
        Objects.requireNonNull(getSaveOptions());
        documentWriter.writeComment(MessageFormatter.format(" Generated by {0} ", "Aspose.Words for Android via Java 22.6.0"));

        Shape displayBackground = context.input.document.backgroundShape;
        // The background element is written only when Shape.isInvisible returns true for the
        // document's background shape.
        if (Shape.isInvisible(displayBackground)) {
            XmlElement backgroundXml = xmlWriter;
            backgroundXml.writeStartElement("w:background");

            // Property 385 takes priority; when it is absent the color of the shape's fill is
            // used.
            ColorValue backgroundColor = (ColorValue) displayBackground.getProperty(385);
            if (backgroundColor == null) {
                backgroundColor = displayBackground.getFill().getColor();
            }

            // The color is the byteToHex results of red, green and blue joined in that order with
            // no separator.
            backgroundXml.writeAttribute("w:color", MessageFormatter.format("{0}{1}{2}",
                    DoubleParser.byteToHex(backgroundColor.getRed()),
                    DoubleParser.byteToHex(backgroundColor.getGreen()),
                    DoubleParser.byteToHex(backgroundColor.getBlue())));

            // The mc:AlternateContent wrapper is used only when the shape has a fallback and
            // compliance is 2: Choice holds the shape with its Requires list, Fallback holds the
            // fallback shape. Otherwise the shape is written directly.
            if (displayBackground.getFallback() != null && getCompliance() == 2) {
                documentWriter = xmlWriter;
                documentWriter.writeStartElement("mc:AlternateContent");
                documentWriter.writeStartElement("mc:Choice");
                documentWriter.writeAttributeValue("Requires", OoxmlPackageWriter.getRequiredNamespaces(displayBackground));

                DocumentPartsUtil.writeBackground(displayBackground, this);
                documentWriter.writeEndElement(false);
                documentWriter.writeStartElement("mc:Fallback");

                DocumentPartsUtil.writeBackground(displayBackground.getFallback(), this);
                documentWriter.writeEndElement(false);
                documentWriter.writeEndElement(false);
            } else {
                DocumentPartsUtil.writeBackground(displayBackground, this);
            }

            backgroundXml.writeEndElement(false);
        }

        documentWriter.writeStartElement("w:body");
        // The body content comes first, then section properties, which are written only when they
        // hold content.
        writeDocumentBody(document);

        if (sectionProperties.hasContent()) {
            LayoutUtils.writeSectionProperties(sectionProperties, this);
        }

        // Closes w:body before the document is ended.
        documentWriter.writeEndElement(false);
        documentWriter.endDocument();
        contentWriter.close(true);
        contentWriter = null;

        if (((WordDocument) documentNode).hasVbaProject()) {
            String vbaProjectName;

            // The VBA storage is saved into the stream of a vbaProject.bin part related to the
            // main document part.
            PackagePart vbaProjectPart = context.outputPackage.addPart(documentPart, "vbaProject.bin", "application/vnd.ms-office.vbaProject", getRelationshipTypes().get(37));
            new StorageWriter(((WordDocument) documentNode).vbaProject.getStorage()).save(vbaProjectPart.stream);

            VbaProject vba = ((WordDocument) documentNode).vbaProject;
            if (vba != null && vba.signature != null) {
                byte[] vbaProjectSignature = vba.signature;
                // The signature part is related to the VBA project part, not to the document part.
                PackagePart vbaProjectSignaturePart = context.outputPackage.addPart(vbaProjectPart, "vbaProjectSignature.bin", "application/vnd.ms-office.vbaProjectSignature", getRelationshipTypes().get(43));
                // The first 8 bytes of the stored signature are not written to the part.
                vbaProjectSignaturePart.stream.write(vbaProjectSignature, 8, vbaProjectSignature.length - 8);
            }

            WordDocument wordDocument = (WordDocument) documentNode;
            boolean hasVbaObjects = wordDocument.documentEvents != 0;
            // vbaData.xml is created when document event flags are non-zero or macro descriptors
            // exist; each section inside is written only for its own condition.
            if (hasVbaObjects || DocumentPartsUtil.hasMacroDescriptors(wordDocument)) {
                DocumentXmlWriter vbaDataWriter = createXmlPart(vbaProjectPart, "vbaData.xml", "application/vnd.ms-word.vbaData+xml", getRelationshipTypes().get(42), new ObjectRef((Object) null));
                vbaDataWriter.writeDocumentRoot("wne:vbaSuppData");

                wordDocument = (WordDocument) documentNode;
                if (wordDocument.documentEvents != 0) {
                    vbaDataWriter.writeStartElement("wne:docEvents");

                    int eventOffset = wordDocument.documentEvents;
                    // Each call gets the same flags and a one-bit mask paired with an element
                    // name; masks 64 and 128 are not passed.
                    DocumentPartsUtil.writeEventFlag(eventOffset, 1, "wne:eventDocNew", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 2, "wne:eventDocOpen", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 4, "wne:eventDocClose", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 8, "wne:eventDocSync", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 16, "wne:eventDocXmlAfterInsert", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 32, "wne:eventDocXmlBeforeDelete", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 256, "wne:eventDocContentControlAfterInsert", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 512, "wne:eventDocContentControlBeforeDelete", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 1024, "wne:eventDocContentControlOnExit", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 2048, "wne:eventDocContentControlOnEnter", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 4096, "wne:eventDocStoreUpdate", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 8192, "wne:eventDocContentControlContentUpdate", vbaDataWriter);
                    DocumentPartsUtil.writeEventFlag(eventOffset, 16384, "wne:eventDocBuildingBlockAfterInsert", vbaDataWriter);

                    vbaDataWriter.writeEndElement(false);
                }

                WordDocument wordMacroDocument = (WordDocument) documentNode;
                if (DocumentPartsUtil.hasMacroDescriptors(wordMacroDocument)) {
                    // One wne:mcd is written per macro name, in list order, with constant bEncrypt
                    // and cmg values.
                    ArrayList<String> macroNames = wordMacroDocument.vbaProject.macroNames;
                    vbaDataWriter.writeStartElement("wne:mcds");

                    Iterator<String> macroIterator = macroNames.iterator();
                    while (macroIterator.hasNext()) {
                        vbaProjectName = macroIterator.next();
                        vbaDataWriter.writeStartElement("wne:mcd");
                        // The macroName attribute is upper-cased independently of locale, while
                        // the name attribute keeps the original case; "Module1.Run" gives
                        // "MODULE1.RUN" and "Module1.Run".
                        vbaDataWriter.writeAttributeValue("wne:macroName", vbaProjectName.toUpperCase(Locale.ROOT));
                        vbaDataWriter.writeAttributeValue("wne:name", vbaProjectName);
                        vbaDataWriter.writeAttributeValue("wne:bEncrypt", "00");
                        vbaDataWriter.writeAttributeValue("wne:cmg", "56");
                        vbaDataWriter.writeEndElement(false);
                    }

                    vbaDataWriter.writeEndElement(false);
                }

                vbaDataWriter.endDocument();
            }
        }

        if (((WordDocument) documentNode).hasCustomizations()) {
            // customizations.xml is created at package level, marked standalone, and declares the
            // relationships and wne namespaces.
            DocumentXmlWriter customizationsWriter = createRootXmlPart("customizations.xml", "application/vnd.ms-word.keyMapCustomizations+xml", getRelationshipTypes().get(38));
            ((XmlOutput) customizationsWriter.output).setStandalone("\"yes\"");
            customizationsWriter.writeStartElement("wne:tcg");
            customizationsWriter.writeAttribute("xmlns:r", getNamespaces().getRelationshipsNamespace());
            customizationsWriter.writeAttribute("xmlns:wne", getNamespaces().getNamespace(2));

            WordDocument customizationsDocument = (WordDocument) documentNode;
            if (customizationsDocument.hasKeyMaps()) {
                customizationsWriter.writeStartElement("wne:keymaps");

                for (KeyMap keyMap : customizationsDocument.keyMaps) {
                    // Key maps of kind 0 produce no element; kind 1 adds mask 1 and no child
                    // element.
                    if (keyMap.kind != 0) {
                        String codeTag;

                        customizationsWriter.writeStartElement("wne:keymap");
                        if (keyMap.kind == 1) {
                            customizationsWriter.writeIntAttribute("wne:mask", 1);
                        }

                        // All four primary and secondary hex attributes are written for every key
                        // map that gets an element.
                        CustomizationUtil.writeHexAttribute(customizationsWriter, "wne:chmPrimary", keyMap.chmPrimary);
                        CustomizationUtil.writeHexAttribute(customizationsWriter, "wne:chmSecondary", keyMap.chmSecondary);
                        CustomizationUtil.writeHexAttribute(customizationsWriter, "wne:kcmPrimary", keyMap.kcmPrimary);
                        CustomizationUtil.writeHexAttribute(customizationsWriter, "wne:kcmSecondary", keyMap.kcmSecondary);

                        // The kind selects the child: 2 a command name, 3 an index and argument in
                        // hex, 4 a macro name, 5 a character in hex, 6 a wll macro name; any other
                        // kind throws IllegalStateException.
                        switch (keyMap.kind) {
                            case 0:
                            case 1:
                                break;
                            case 2:
                                customizationsWriter.writeStartElement("wne:acd");
                                customizationsWriter.writeAttributeValue("wne:acdName", CustomizationUtil.getCommandName(keyMap.commandIndex));
                                customizationsWriter.writeEndElement(false);
                                break;
                            case 3:
                                customizationsWriter.writeStartElement("wne:fci");
                                customizationsWriter.writeAttributeValue("wne:fciIndex", DoubleParser.intToHex(keyMap.fciIndex));
                                customizationsWriter.writeAttributeValue("wne:swArg", DoubleParser.intToHex(keyMap.argument));
                                customizationsWriter.writeEndElement(false);
                                break;
                            case 4:
                                codeTag = "wne:macro";
                                customizationsWriter.writeStartElement(codeTag);
                                customizationsWriter.writeAttributeValue("wne:macroName", keyMap.macroName);
                                customizationsWriter.writeEndElement(false);
                                break;
                            case 5:
                                customizationsWriter.writeStartElement("wne:wch");
                                customizationsWriter.writeAttributeValue("wne:val", DoubleParser.charToHex(keyMap.character));
                                customizationsWriter.writeEndElement(false);
                                break;
                            case 6:
                                codeTag = "wne:wll";
                                customizationsWriter.writeStartElement(codeTag);
                                customizationsWriter.writeAttributeValue("wne:macroName", keyMap.macroName);
                                customizationsWriter.writeEndElement(false);
                                break;
                            default:
                                throw new IllegalStateException("Unknown keymap type.");
                        }

                        customizationsWriter.writeEndElement(false);
                    }
                }

                customizationsWriter.writeEndElement(false);
            }

            customizationsDocument = (WordDocument) documentNode;
            // The toolbars element is written when there are allocated commands, attached toolbars
            // or both.
            if (customizationsDocument.hasAllocatedCommands() || customizationsDocument.hasAttachedToolbars()) {
                customizationsWriter.writeStartElement("wne:toolbars");

                if (customizationsDocument.hasAllocatedCommands()) {
                    customizationsWriter.writeStartElement("wne:acdManifest");

                    // Manifest names come from the command's position through getCommandName, so
                    // they match the names written in wne:acds below.
                    for (int index = 0; index < customizationsDocument.allocatedCommands.size(); index++) {
                        customizationsWriter.writeStartElement("wne:acdEntry");
                        customizationsWriter.writeAttributeValue("wne:acdName", CustomizationUtil.getCommandName(index));
                        customizationsWriter.writeEndElement(false);
                    }

                    customizationsWriter.writeEndElement(false);
                }

                if (customizationsDocument.hasAttachedToolbars()) {
                    OoxmlPackage outputPackage = context.outputPackage;
                    PackagePart customizationsPart = customizationsWriter.part;
                    String toolbarRelationshipType = getRelationshipTypes().get(44);
                    // With a customizations part, the toolbar part name is combined with that
                    // part's name; without one, the bare name is used and the relationship goes to
                    // the package itself.
                    String toolbarPartName = customizationsPart != null
                            ? OoxmlPackage.combinePath(customizationsPart.name, "attachedToolbars.bin")
                            : "attachedToolbars.bin";
                    PackagePart toolbarPart = new PackagePart(toolbarPartName, "application/vnd.ms-word.attachedToolbars");
                    ((ObjectMap) outputPackage.partStore.parts).put(toolbarPart.name, toolbarPart);
                    String rid = (customizationsPart != null ? customizationsPart.relationships : outputPackage.relationships)
                            .addRelationship(toolbarRelationshipType, toolbarPart.name, false);
                    DataStream toolbarStream = toolbarPart.stream;
                    byte[] toolbarData = customizationsDocument.attachedToolbars;
                    toolbarStream.write(toolbarData, 0, toolbarData.length);
                    customizationsWriter.writeStartElement("wne:toolbarData");
                    customizationsWriter.writeAttribute("r:id", rid);
                    customizationsWriter.writeEndElement(false);
                }

                customizationsWriter.writeEndElement(false);
            }

            customizationsDocument = (WordDocument) documentNode;
            if (customizationsDocument.hasAllocatedCommands()) {
                customizationsWriter.writeStartElement("wne:acds");

                for (int index = 0; index < customizationsDocument.allocatedCommands.size(); index++) {
                    AllocatedCommand macroMapping = customizationsDocument.allocatedCommands.get(index);
                    // Only commands with a non-zero basedOnIndex are written; the name again comes
                    // from the command's position.
                    if (macroMapping.basedOnIndex != 0) {
                        customizationsWriter.writeStartElement("wne:acd");
                        // writeOptionalAttribute is used for argValue, while the name and base
                        // index are always written.
                        customizationsWriter.writeOptionalAttribute("wne:argValue", macroMapping.argument);
                        customizationsWriter.writeAttributeValue("wne:acdName", CustomizationUtil.getCommandName(index));
                        customizationsWriter.writeAttributeValue("wne:fciIndexBasedOn", DoubleParser.intToHex(macroMapping.basedOnIndex));
                        customizationsWriter.writeEndElement(false);
                    }
                }

                customizationsWriter.writeEndElement(false);
            }

            customizationsWriter.endDocument();
        }

        BoxContainer content = context.input.document.glossaryDocument;
        // The glossary document is written only when it exists and has content.
        if (content != null && content.hasContent()) {
            new GlossaryDocumentWriter(context).write();
        }

        // The main document's theme is written last, as a regular theme rather than an override.
        writeTheme(context.input.document.theme, this, false);
    }

    @Override
    @Deprecated
    public final DocumentBase getDocument() {
        // Returns the writer's document node as a WordDocument.
        return (WordDocument) documentNode;
    }

    @Override
    public final PackagePart createMainPart() {
        String contentType;
        PackagePart mainPart;
        // Save formats 20 and 24 give a document, 21 and 25 a macro-enabled document, 22 and 26 a
        // template, 23 and 27 a macro-enabled template; any other format throws
        // IllegalStateException.
        switch (context.input.options.getSaveFormat()) {
            case 20:
            case 24:
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml";
                break;
            case 23:
            case 27:
                contentType = "application/vnd.ms-word.template.macroEnabledTemplate.main+xml";
                break;
            case 22:
            case 26:
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml";
                break;
            case 21:
            case 25:
                contentType = "application/vnd.ms-word.document.macroEnabled.main+xml";
                break;
            default:
                throw new IllegalStateException("Unexpected file format.");
        }

        // The main part has no parent part and is related to the package with the office document
        // relationship type.
        mainPart = context.outputPackage.addPart(null, "/word/document.xml", contentType, getRelationshipTypes().getOfficeDocument());
        if (StringUtil.isNotEmpty(source.path)) {
            mainPart.stream = source.openStream();
        }

        return mainPart;
    }
}
