/*
 * Exports a document as XAML. Plain output is a FlowDocument written straight to the output; save
 * format 72 gives a package whose XAML part holds a Section root plus one part per collected
 * image. parse builds the XML writer, list state, style writer and paragraph writer, and wires
 * them with this object into a MarkerWriter. It then writes one Section per top-level document
 * child by passing that child's body to the MarkerWriter. writeParagraph and endSection must pair
 * up, because one pushes the list level and opens an element and the other pops and closes them.
 * Features without XAML support are reported through warningSink or produce no output.
 */
package app.document;

import app.core.ByteSink;
import app.core.CharUtil;
import app.core.MathUtils;
import app.core.MemoryStream;
import app.core.MessageFormatter;
import app.core.NumberUtils;
import app.core.OpcPackage;
import app.core.PackagePart;
import app.core.PackageValidator;
import app.core.PartMap;
import app.core.Rectangle;
import app.core.StreamSink;
import app.core.VectorScale;
import app.core.XmlElement;
import app.core.XmlTextWriter;
import app.core.XmlWriterSettings;
import common.CollectionUtils;

import java.util.ArrayList;

/**
 * Converts a document into a XAML file.
 */
public final class XamlDocumentWriter extends RtfWriterBase implements DocumentExporter, ShapeParser
{

	public ExportContext context;
	public XmlWriter writer;
	public DocumentModel document;
	public OpcPackage xamlPackage;
	public RelationTable warningSink;
	public ParagraphWriter paragraphWriter;
	public ResourceList resources;
	public MarkerWriter bodyWriter;
	public PropertyBag styleWriter;
	public boolean useXamlPackage;
	public ListHandler listHandler;
	public ListState listState;
	public StreamSink streamSink;
	public ByteSink documentPart;
	
	public XamlDocumentWriter()
	{
		super(5);
	}
	
	/**
	 * Writes an empty LineBreak element; element breaks, tails, breaks and break runs all map to
	 * it.
	 */
	public final void writeLineBreak()
	{
		this.writer.startElement("LineBreak");
		this.writer.endElement(false);
	}

	@Override
	public final int getEndNoteCount(EndNoteRef reference)
	{
		// End notes are never counted for XAML.
		return 0;
	}

	@Override
	public final ExportResult parse(ExportContext context)
	{
		this.context = context;
		this.document = context.document;

		// Format 72 selects package output: documentPart is redirected to the stream of a new XAML
		// part, which is registered in the package with an entry relationship.
		this.useXamlPackage = context.options.getSaveFormat() == 72;
		this.documentPart = context.output;
		if (this.useXamlPackage)
		{
			this.xamlPackage = new OpcPackage();
			PackagePart xamlPart = new PackagePart("/Xaml/Document.xaml",
					                                      "application/vnd.ms-wpf.xaml+xml");
			((PartMap) this.xamlPackage.content.parts).put(xamlPart.uri, xamlPart);
			this.documentPart = xamlPart.stream;

			this.xamlPackage.relationships.addWithId("DocPartRelId0",
					"http://schemas.microsoft.com/wpf/2005/10/xaml/entry",
					xamlPart.uri, false);
		}

		// All XML output goes through this writer, so it must be created after documentPart has
		// been redirected for package output.
		XmlWriter xw = new XmlWriter(this.documentPart, new XmlWriterSettings(false), false, false);
		this.writer = xw;
		
		this.warningSink = new RelationTable(this.document);
	
		this.listHandler = new ListHandler(this, this.document.settings.listTable, 1);
		this.listState = new ListState();
		this.streamSink = new ContextHandler(this.writer, this.warningSink);
		this.styleWriter = new PropertyBag(this.document, this.writer, this.listState);
		this.paragraphWriter = new ParagraphWriter(this.writer, this.styleWriter);
		
		
		ElementSink s = (ElementSink)context.options;
		// Image resources are collected only for package output; resources stays null for plain
		// output.
		this.resources = this.useXamlPackage ? new ResourceList(1) : null;
		
		ImageCallback imageCallback = s.imageCallback;
		String imagesFolder = this.context.imagesFolder;
		ResourceList resources = this.resources;
		String exportFolderAlias = s.exportFolderAlias;
		String resourcesFolder = s.resourcesFolder;

		ImageOptions imageOptions = new ImageOptions(imagesFolder, resources, exportFolderAlias, resourcesFolder, "Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details.", false, null);
		
		AfDocument shapeMapping = this.document.getAfDocument();
		ImageHandler imageHandler = new ImageHandler(this, this.streamSink, imageCallback, imageOptions, shapeMapping, null, false, false, false);
		PlaceholderWriter placeholderWriter = new PlaceholderWriter(this.document, this.listHandler, this.streamSink, this.warningSink);
		InlineWriter pmWriter = new InlineWriter(this.writer);
		BreakWriter breakWriter = new BreakWriter(this.warningSink);
		ImageWriter imageWriter = new ImageWriter(this, imageHandler, this.paragraphWriter);
		LayoutCollector layoutCollector = new LayoutCollector(this.context.document, this.context.options,
				262144);
		// The body writer combines the paragraph, placeholder, break, inline and image writers
		// with this object. layoutCollector is finished only after all output is written.
		this.bodyWriter = new MarkerWriter(
				this.paragraphWriter, this,
				placeholderWriter, breakWriter, pmWriter, this.listState,
				imageWriter, new PropertyBag(this, breakWriter), 
				layoutCollector
			);
		
		
		XmlElement xml = this.writer;		
		// The root is Section for package output and FlowDocument otherwise. Both get the
		// presentation and x namespaces, and xml:space preserve so that whitespace in text is
		// kept.
		String rootElementName = this.useXamlPackage ? "Section" : "FlowDocument";
		
		((XmlTextWriter) xml.textWriter).writeDeclaration("\"yes\""); //write xml header
		
		//begin root element
		xml.startElement(rootElementName);
		xml.writeAttribute("xmlns", 
			       "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
		xml.writeAttribute("xmlns:x", 
			       "http://schemas.microsoft.com/winfx/2006/xaml");
		xml.writeAttribute("xml:space", "preserve");
		xml.writeComment(MessageFormatter.format(" Generated by {0} ",
				"Aspose.Words for Android via Java 22.6.0"));
		
		//loop all child <Section>
		for (FormulaNode section = this.document.firstChild; section != null; section = section.nextSibling)
		{
			// Each top-level child is cast to OwnerBlock. closeList ends any list left open by the
			// section's last paragraph before the Section element is closed.
			OwnerBlock xamlWriter = (OwnerBlock)section;
			
			//begin <Section>
			this.writer.startElement("Section");
			
			xamlWriter.getBody().acceptChildren(this.bodyWriter);
			this.paragraphWriter.closeList();
			
			this.writer.endElement(false);
		}
		//end root element
		xml.endDocument();
		
		if (this.useXamlPackage)
		{
			// After the XAML is finished, each collected image is copied from its memory stream
			// into its own part under /Xaml/ and linked from the XAML part by a component
			// relationship. For example, fileName a.png gives /Xaml/a.png. The stream is closed
			// even if the copy fails.
			PackagePart xamlPart = (PackagePart) CharUtil.getEntry((PartMap) this.xamlPackage.content.parts,
					"/Xaml/Document.xaml");
			for (ImageResource img : (ArrayList<ImageResource>) (ArrayList) this.resources.items)
			{
				String resourcePartUri = MessageFormatter.format(
						"/Xaml/{0}", img.fileName);
				String mimeType = img.mimeType;
				PackagePart part = new PackagePart(
						resourcePartUri, mimeType);
				MemoryStream ls = img.openStream();
				try
				{
					part.stream.write(ls.getBuffer(), 0,
							(int) ls.getLength());
				} finally
				{
					ls.close();
				}
				((PartMap) this.xamlPackage.content.parts).put(part.uri, part);
				xamlPart.relationships.add(
						"http://schemas.microsoft.com/wpf/2005/10/xaml/component",
						resourcePartUri, false);
			}
		}
		
		if (this.useXamlPackage)
		{
			// The package is prepared and validated, then saved to the real context output, which
			// has received nothing until this point in package mode.
			CollectionUtils.prepare(this.xamlPackage, false);
			PackageValidator.validate(this.xamlPackage, false);
			
			this.xamlPackage.save(this.context.output);
		}
		layoutCollector.finish(true);
		// The same XAML content type is reported for both plain and package output.
		return new ExportResult("application/xaml+xml",
				1);
	}

	@Override
	public final int writeParagraph(ParagraphNode paragraph)
	{
		// Pushes the paragraph's list level so endSection can pop it. List items are written by
		// paragraphWriter; other paragraphs close any open list and start a Paragraph with
		// paragraph and run formatting. In both cases streamSink is opened for the inline content.
		ParagraphFormat format = paragraph.getFormat(3);
		this.listState.push(paragraph.listFormat.getLevel());
		if (ListInfo.of(paragraph).isListItem())
			this.paragraphWriter.writeListParagraph(paragraph, format, 0, true);
		else
		{
			this.paragraphWriter.closeList();
			this.writer.startElement("Paragraph");
			XamlFormatter.writeParagraphFormat(this.writer, paragraph, false);
			XamlFormatter.writeRunFormat(this.writer, paragraph.getParagraphProperties(), 3, this.listState, true);
		}
		
		this.streamSink.open();
		return 0;
	}

	@Override
	public final int endSection(ParagraphNode paragraph)
	{
		// Undoes writeParagraph: pops the list level, closes streamSink if it is still open, and
		// ends the current element. For a list item with a nonzero listDepth it also ends the
		// enclosing list element.
		this.listState.stack.pop();
		if (this.streamSink.isOpen())
			this.streamSink.close();
		this.writer.endElement(false);
		if (ListInfo.of(paragraph).isListItem() && this.paragraphWriter.listDepth != 0)
			this.paragraphWriter.writer.endElement(true);
		return 0;
	}

	@Override
	public final void onEmptyRule(RuleNode rule)
	{
	}

	@Override
	public final boolean isXamlOutput()
	{
		return true;
	}

	@Override
	public final int getRenderFlags(PropertyNode node)
	{
		return 1;
	}

	@Override
	public final int writeFootnoteRef(EndNoteRef reference)
	{
		// Warns on each footnote or endnote reference and writes nothing for it.
		this.warningSink.warn(1, 
				"FootNotes/EndNotes are not supported in XAML yet.");
		return 1;
	}

	@Override
	public final int supportsShape(ObjectNode node)
	{
		return 1;
	}

	@Override
	public final int supportsFrame(ObjectNode node)
	{
		return 1;
	}

	@Override
	public final int supportsLayout(LayoutNode node)
	{
		return 1;
	}

	@Override
	public final int supportsLayoutEnd(LayoutEndNode node)
	{
		return 1;
	}

	@Override
	public final void writeNamedRun(ElementReader element, String text,
			int instance)
	{
		this.styleWriter.writeRun(element, text, instance);
	}

	@Override
	public final void writeSpecial(ElementReader element)
	{
	}

	@Override
	public final void writeFlag(ElementReader element, boolean flag)
	{
	}

	@Override
	public final void writeElementBreak(ElementReader element)
	{
		this.writeLineBreak();
	}

	@Override
	public final void writeSection(ElementReader element)
	{
		// Section, header, footnote and text-box markers are each written as a run of a fixed
		// marker text with instance 3.
		this.styleWriter.writeRun(element, StyleIds.sectionMark, 3);
	}

	@Override
	public final void writeHeader(ElementReader element)
	{
		this.styleWriter.writeRun(element, StyleIds.headerMark, 3);
	}

	@Override
	public final void writeFootnote(ElementReader element)
	{
		this.styleWriter.writeRun(element, StyleIds.footnoteMark, 3);
	}

	@Override
	public final void writeTextBox(ElementReader element)
	{
		this.styleWriter.writeRun(element, StyleIds.textBoxMark, 3);
	}

	@Override
	public final void writeEmptyElement()
	{
		this.writer.endElement(false);
	}

	@Override
	public final int writeTable(LeafBox table)
	{
		this.listHandler.handle(table);
		return 0;
	}

	@Override
	public final void writeHorizontalRule(Shape rule)
	{
		this.warningSink.warn(1, 
				"Horizontal rules are not supported in XAML yet.");
	}

	@Override
	public final void writeCommentRange(FieldBegin field)
	{
	}

	@Override
	public final void writeCanvas(double x, double y)
	{
		// Opens a Canvas sized in points and leaves it open for a later endElement to close.
		this.writer.startElement("Canvas");
		this.writer.writeAttribute("Width", 
				UnitFormatter.format(x, "pt"));
		this.writer.writeAttribute("Height", 
				UnitFormatter.format(y, "pt"));
	}

	@Override
	public final void writeTail()
	{
		this.writeLineBreak();
	}

	@Override
	public final void writeBreak()
	{
		this.writeLineBreak();
	}

	@Override
	public final void writeAbsoluteTab()
	{
		// Only warns; nothing is written here.
		this.warningSink.warn(65536, 
				"Absolute position tabs are not supported in XAML, using regular tab character.");
	}

	@Override
	public final void writeTextField(TextFragment tf)
	{
		this.writer.writeText(tf.text, false);
	}

	@Override
	public final void writeSpacer()
	{
	}

	@Override
	public final void writeBreakRun()
	{
		this.writeLineBreak();
	}

	@Override
	public final void writeMarker(MarkerNode m)
	{
		
	}

	@Override
	public final void writeImage(DrawingNode shape, 
			boolean standAloneGraphics, String fakeImageMarkup, int nextImageID,
			Rectangle currentVectorOffset, VectorScale currentVectorScale)
	{
		// Only type-18 shapes that are not inline trigger the floating-shape warning; the image is
		// written either way.
		if (shape.getNodeType() == 18 && !shape.isInline())
			this.warningSink.warn(65536, 
					"Floating shapes positioning is not supported in XAML yet.");
		this.writer.startElement("Image");
		// Width and Height are written in points, and DecodePixelWidth and DecodePixelHeight use
		// the same values rounded to whole numbers (72.4 becomes 72). fakeImageMarkup becomes the
		// UriSource.
		this.writer.writeAttribute("Width", 
				UnitFormatter.format(currentVectorOffset.width, "pt"));
		this.writer.writeAttribute("Height", 
				UnitFormatter.format(currentVectorOffset.height, "pt"));
		this.writer.startElement("Image.Source");
		this.writer.startElement("BitmapImage");
		this.writer.writeAttributeValue("DecodePixelWidth", 
				NumberUtils.formatInt(MathUtils.roundToInt(currentVectorOffset.width)));
		this.writer.writeAttributeValue("DecodePixelHeight", 
				NumberUtils.formatInt(MathUtils.roundToInt(currentVectorOffset.height)));
		this.writer.writeAttribute("UriSource", fakeImageMarkup);
		this.writer.writeAttribute("CacheOption", "OnLoad");
		// The three endElement calls close BitmapImage, Image.Source and Image, in that order.
		this.writer.endElement(false);
		this.writer.endElement(false);
		this.writer.endElement(false);
	}

	@Override
	public final void writeEmbeddedImage(DrawingNode shape, byte[] imageBytes, Rectangle bounds, boolean isWBitMap)
	{
	}
}
