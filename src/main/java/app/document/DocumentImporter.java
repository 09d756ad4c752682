/*
 * Fills a field's result with content read from an external file. loadDocument takes the file name
 * from a field code or the TextSource, opens the file and picks a loader by which settings are
 * present. An XPath query yields plain text, an XSL transform runs before format detection, and
 * otherwise the file's own detected format chooses the reader. Loaders that build a WordDocument
 * pass it to finishImport, which copies the whole body or one bookmark's range in front of the
 * field end, then fixes paragraph formatting and can lock nested fields. Exceptions while opening
 * or loading become an error result.
 */
package app.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.core.ByteSink;
import app.core.Disposable;
import app.core.FieldResult;
import app.core.ImportedStyles;
import app.core.MemoryStream;
import app.core.MessageFormatter;
import app.core.OrderedMap;
import app.core.StreamReader;
import app.core.StreamWriter;
import app.core.StringUtil;
import app.core.XmlException;
import app.core.XmlUtil;
import common.CollectionUtils;

public final class DocumentImporter {
   /**
    * loadDocument passes the same object here and as textSource. It supplies the field start, end,
    * separator and owner document.
    */
   public BaseFormulaNode formulaBox;
   public TextSource textSource;

   /**
    * Passed to ContentCopier.copy while a bookmark range is copied. It records each inserted node
    * of type 9 under its NamedElement name and each type 10 node under its BookmarkEnd name, so
    * that unmatched halves can be dropped afterwards.
    */
   public static final class NodeTracker implements NodeInsertListener {
      public OrderedMap<FormulaNode> startNodes = new OrderedMap<>(0);
      public OrderedMap<FormulaNode> endNodes = new OrderedMap<>(0);

      @Override
      public final void trackNode(FormulaNode prev, FormulaNode node) {
         if(node.getNodeType() == 9) {
            startNodes.put(((NamedElement) node).name, node, false);
         } else if(node.getNodeType() == 10) {
            endNodes.put(((BookmarkEnd) node).name, node, false);
         }
      }

      // Removes start nodes without a matching end node and end nodes without a matching start node.
      public final void releaseTracked() {
         // A matched pair keeps its start and drops only the end entry, so after this loop
         // endNodes holds only ends that have no start.
         for(String name : this.startNodes.keys()) {
            if(this.endNodes.containsKey(name)) {
               this.endNodes.remove(name);
            } else {
               this.startNodes.get(name).remove();
            }
         }

         for(FormulaNode node : this.endNodes.values()) {
            node.remove();
         }
      }
   }

   /**
    * The file name comes from the field-code entry under the TextSource's file-name key only when
    * that entry's range contains a field start. update() refreshes the code text before it is
    * read.
    */
   public static FieldResult loadDocument(BaseFormulaNode c) {
      DocumentImporter importer = new DocumentImporter(c, (TextSource) c);
      FieldCodeInfo ownerNode;
      String filename;

      ownerNode = c.getFieldCodes().get(importer.textSource.getFileNameKey());
      if (ownerNode == null) {
         filename = importer.textSource.getFileName();
      } else {
         LayoutResult formula = ownerNode.range;
         Objects.requireNonNull(formula);
         NodeIterator fittedbox = new NodeIterator(formula);
         boolean found = false;

         while(fittedbox.hasNext()) {
            // 22 marks a field start node
            if (fittedbox.nextNode().getNodeType() == 22) {
               found = true;
               break;
            }
         }

         if (found) {
            ownerNode.update();
            // Surrounding quotes are stripped and doubled backslashes are collapsed, so the code
            // text "C:\\docs\\a.txt", quotes included, becomes C:\docs\a.txt.
            filename = MessageFormatter.trim(ownerNode.codeText, '"').replace("\\\\", "\\");
         } else {
            filename = importer.textSource.getFileName();
         }
      }

      FieldResult result;
      try {
         // The name is resolved against the owning document's base directory. A null stream is
         // reported with the same error result as a failure.
         ByteSink stream = FileResolver.openStream(filename, importer.formulaBox.getFieldStart().getDocumentInfo().baseDirectory);
         if (stream == null) {
            return importer.errorResult(filename);
         }

         // XPath takes precedence when an XSL transform is also set. The stream is closed on
         // success, and also on any throwable before it is rethrown, so the outer catch can turn
         // any Exception from the loaders into the error result.
         try {
            if (!MessageFormatter.isNullOrEmpty(importer.textSource.getXPath())) {
               result = importer.extractText(stream);
            } else if (!MessageFormatter.isNullOrEmpty(importer.textSource.getXslTransform())) {
               result = importer.loadBinary(stream, filename);
            } else {
               result = importer.loadText(stream, filename);
            }
         } catch (Throwable e) {
            stream.close();
            throw e;
         }

         stream.close();
      } catch (Exception e) {
         result = importer.errorResult(filename);
      }

      return result;
   }

   /**
    * The message depends only on whether an XPath is set, not on what actually failed.
    */
   public final FieldResult errorResult(String filename) {
      return new FieldErrorResult(this.formulaBox, !MessageFormatter.isNullOrEmpty(this.textSource.getXPath()) ? MessageFormatter.format("Error! Word encountered an error while loading the XML file {0}.", new Object[]{filename}) : "Error! Not a valid filename.");
   }

   public DocumentImporter(BaseFormulaNode b, TextSource textSource) {
      this.formulaBox = b;
      this.textSource = textSource;
   }

   /**
    * The copy runs between beginUpdate and endUpdate. The finally block also ends the update when
    * a missing bookmark returns early.
    */
   public final FieldResult finishImport(WordDocument text, String filename) {
      if(text == null) {
         return new FieldErrorResult(this.formulaBox, "Cannot include document of this type at the moment.");
      }
      // This style index is captured before copying so the field end's paragraph can get it back
      // when the field does not fill whole paragraphs.
      int savedFlagsIndex = ((BlockNode) formulaBox.getFieldEnd().getAncestor(2)).getProperties().getStyleIndex();
      Disposable mgr = this.formulaBox.updateContext.beginUpdate();

      boolean mergeParagraph;
      LayoutResult formulas;
      try {
         boolean includeBookmark = StringUtil.hasText(this.textSource.getBookmarkName());

         NodeTracker tracker;
         // Without a bookmark, the range runs from the first child of the first section's body to
         // the last child of the last section's body. A first block of type 8 turns on the
         // paragraph merge below.
         if(!includeBookmark) {
            FormulaNode child = text.getLastSection().getBody().lastChild;
            FormulaNode end = text.getFirstSection().getBody().firstChild;
            mergeParagraph = text.getFirstSection().getBody().getFirstBlock().getNodeType() == 8;
            formulas = new LayoutResult(end, true, child, true);
            tracker = null;
         } else {
            Bookmark bookmark = new BookmarkFinder(text).getBookmarks().get(this.textSource.getBookmarkName());
            if (bookmark == null) {
               return new FieldErrorResult(this.formulaBox, "Error! Bookmark not defined.");
            }

            formulas = bookmark.getRange();
            // Only bookmark copies are tracked, and the tracker later removes their unmatched
            // start or end nodes.
            tracker = new NodeTracker();
            mergeParagraph = false;
         }

         // One ImportedStyles object per file name is kept in the owner document's include cache.
         // It is created on first use and handed to every later import of that file.
         ImportCache cache = this.formulaBox.getOwnerDocument().settings.includeCache;
         ImportedStyles cachedProps = (ImportedStyles) cache.entries.get(filename);
         if (cachedProps == null) {
            cachedProps = new ImportedStyles();
            ((OrderedMap) cache.entries).put(filename, cachedProps, false);
         }

         ImportContext context = new ImportContext(text, this.formulaBox.getFieldStart().getDocument(), cachedProps);
         byte flags = 13;
         // The range is copied in front of the field end. The tracker is released only after the
         // copy has finished inserting nodes.
         ContentCopier.copy(formulas, this.formulaBox.getFieldEnd(), context, tracker, flags);
         if (tracker != null) {
            tracker.releaseTracked();
         }
      } finally {
         ((DocumentUpdater.Scope) mgr).owner.endUpdate();
      }

      if (mergeParagraph) {
         // Moves the content of the separator's paragraph into the following paragraph.
         Class<ParagraphNode> brtype = ParagraphNode.class;
         ParagraphNode paragraph = this.formulaBox.getSeparator().getParagraph();
         FormulaNode next = paragraph.getNextSibling();
         CompositeNode y = (ParagraphNode)(brtype.isInstance(next) ? next : null);
         if (y != null) {
            FormulaNode first = y.firstChild;
            FormulaNode following;
            // Each child is inserted before the next paragraph's original first child, which keeps
            // the moved nodes in their order ahead of that paragraph's own content. following is
            // read first because insertBefore relinks child.
            for (FormulaNode child = paragraph.firstChild; child != null; child = following) {
               following = child.nextSibling;
               y.insertBefore(child, first, false);
            }

            y.mergeFormatting(paragraph.nextSibling, y, first, false);
            paragraph.remove();
         }
      }

      FormulaNode c = this.formulaBox.getFieldStart();

      // Walks up from the field start, climbing while each node is first in its parent, or is
      // transparent with no previous sibling. Reaching a node of type 2 sets leftEdge true, and
      // any other stop sets it false.
      boolean leftEdge;
      while(true) {
         if (c.getNodeType() == 2) {
            leftEdge = true;
            break;
         }

         if (!c.isFirstInParent() && (!c.isTransparent() || c.getPreviousSibling() != null)) {
            leftEdge = false;
            break;
         }

         c = c.getParent();
      }

      c = this.formulaBox.getFieldEnd();

      // This mirrors the left-edge walk from the field end, using last-in-parent and the next
      // sibling instead.
      boolean rightEdge;
      while(true) {
         if(c.getNodeType() == 2) {
            rightEdge = true;
            break;
         }

         rightEdge = c.isLastInParent();
         if (!rightEdge && (!c.isTransparent() || c.getNextSibling() != null)) {
            rightEdge = false;
            break;
         }

         c = c.getParent();
      }

      // When the field fills its paragraph on both sides, that paragraph takes a copy of the
      // format of the source paragraph holding the first imported node. Otherwise the style index
      // saved before the copy is written back as attribute 2030.
      if (leftEdge && rightEdge) {
         ((BlockNode)this.formulaBox.getFieldEnd().getAncestor(2)).format = (BlockFormat)((BlockNode)formulas.start.node.getAncestor(2)).format.copy();
      } else {
         ((BlockNode)this.formulaBox.getFieldEnd().getAncestor(2)).getProperties().attributes.setInt(2030, savedFlagsIndex);
      }

      // When field locking is requested, every field start of type 22 inside the field's range 1
      // is marked locked.
      if (this.textSource.isLockFields()) {
         LayoutResult range = this.formulaBox.getRange(1);
         Objects.requireNonNull(range);
         NodeIterator nodes = new NodeIterator(range);

         while(nodes.hasNext()) {
            FormulaNode node = nodes.nextNode();
            if (node.getNodeType() == 22) {
               ((FieldBegin)node).locked = true;
            }
         }
      }

      return new FieldUpdatedResult(this.formulaBox);
   }

   /**
    * An unrecognised format leaves refText null, so finishImport returns its cannot-include error.
    * The converter name is compared in lower case, so XML and xml select the same reader.
    */
   public final FieldResult loadText(ByteSink stream, String filename) throws XmlException, ParserConfigurationException {
      int format = FormatDetector.detect(stream).format;
      WordDocument refText = null;

      // 255 means the format was not recognised
      if (format != 255) {
         String textType = this.textSource.getTextConverter();
         if (textType != null) {
            textType = textType.toLowerCase();
         }

         switch(format) {
         case 50:
            // The XML reader is chosen only when the converter is xml and the content starts with
            // neither <!doctype nor <!DOCTYPE. matchesPrefix rewinds the stream, so whichever
            // reader is chosen starts at position 0.
            if ("xml".equals(textType) && !matchesPrefix(stream, "<!doctype") && !matchesPrefix(stream, "<!DOCTYPE")) {
               refText = createXmlReader(stream);
            } else {
               refText = createHtmlReader(stream);
            }
            break;
         case 62:
            if ("html".equals(textType)) {
               // The whole content is read and wrapped in an XML declaration and an html element.
               // The HTML reader parses the wrapped copy from position 0, and the temporary stream
               // is closed even when parsing fails.
               String html = new StreamReader(stream).readToEnd();

               MemoryStream htmltext = new MemoryStream(0);

               try {
                  StreamWriter out = new StreamWriter(htmltext);
                  out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html>");
                  out.write(html);
                  out.write("</html>");
                  out.flush(true, true);
                  htmltext.setPosition(0L);
                  refText = createHtmlReader(htmltext);
               } finally {
                  htmltext.close();
               }
            } else {
               refText = createTextReader(stream);
            }
            break;
         case 65:
            // With no converter, only content that begins with <?xml goes to the XML reader. A
            // converter of html selects the HTML reader, and any other converter name selects the
            // XML reader.
            if (MessageFormatter.isNullOrEmpty(textType) && !matchesPrefix(stream, "<?xml")) {
               refText = createTextReader(stream);
            } else if ("html".equals(textType)) {
               refText = createHtmlReader(stream);
            } else {
               refText = createXmlReader(stream);
            }
            break;
         default:
            // Other recognised formats are loaded directly by WordDocument with no load options.
            refText = new WordDocument(stream, null, false);
         }
      }
      return this.finishImport(refText, filename);
   }

   /**
    * Turns an XML tree into an indented outline, with indent 18 per level, so depth 2 gets left
    * indent 36. A node whose only child is of type 4 is first replaced by that child. A node with
    * children ends the current paragraph at its level, recurses one level deeper into each child
    * that is not type 6, then ends another paragraph at its level. A leaf writes its cleaned
    * value.
    */
   public static void appendNodes(ContentBuilder inserter, Node node, int indent) {
      while(node.hasChildNodes()) {
         if (node.getChildNodes().getLength() == 1 && XmlUtil.isNodeType(node.getFirstChild(), 4)) {
            node = node.getFirstChild();
            continue;
         }

         IndentFormat format = inserter.getCurrentParagraph().getIndentFormat();
         double requiredIndent = indent * 18;
         format.setLeftIndent(requiredIndent);
         inserter.insertParagraph();

         for(int i = 0; i < node.getChildNodes().getLength(); ++i) {
            Node child = node.getChildNodes().item(i);
            if (!XmlUtil.isNodeType(child, 6)) {
               appendNodes(inserter, child, indent + 1);
            }
         }

         inserter.getCurrentParagraph().getIndentFormat().setLeftIndent(requiredIndent);
         inserter.insertParagraph();
         return;
      }

      inserter.getCurrentParagraph().getIndentFormat().setLeftIndent(indent * 18);
      inserter.write(MessageFormatter.cleanText(node.getNodeValue()), true);
   }

   /**
    * Returns the cleaned text of every node the XPath selects, joined with no separator. An empty
    * selection gives an empty result.
    */
   public final FieldResult extractText(ByteSink stream) throws XmlException, ParserConfigurationException {
      Document doc = XmlUtil.load(stream, true);
      String path = this.textSource.getXPath();
      String namespaces = this.textSource.getNamespaces();
      HashMap nmap = null;

      if(!MessageFormatter.isNullOrEmpty(namespaces)) {
         try {
            // Namespace declarations are parsed as attributes of a throwaway root element, and
            // each attribute's local name is mapped to its value, so a declaration of prefix p
            // yields the key p. A declaration string with no attributes leaves the map null.
            Document dd = XmlUtil.parse(MessageFormatter.format("<root {0} />", new Object[]{namespaces}), false);
            dd.getDocumentElement();
            NamedNodeMap map = dd.getDocumentElement().getAttributes();
            if(map.getLength() != 0) {
               nmap = new HashMap(map.getLength());

               for(int i = 0; i < map.getLength(); ++i) {
                  CollectionUtils.put(nmap, map.item(i).getLocalName(), map.item(i).getNodeValue());
               }
            }
         } catch (Exception e) {
            // invalid namespace declarations are ignored
            nmap = null;
         }
      }

      ArrayList<Node> ns;
      try {
         ns = XmlUtil.selectNodes(doc.getDocumentElement(), path, nmap);
      } catch (Exception e) {
         // an unusable path yields an empty result
         return new TextFieldResult(this.formulaBox, "", true);
      }

      StringBuilder sb = new StringBuilder();
      for(Node v : ns) {
         String value = MessageFormatter.cleanText(NodeTextReader.readText(v));
         if(value != null) {
            sb.append(value);
         }
      }

      return new TextFieldResult(this.formulaBox, sb.toString(), true);
   }

   /**
    * Transforms the input with the XSL stylesheet into an in-memory buffer, detects the output's
    * format and reads it with the matching reader. The buffer is closed only after finishImport
    * has used the document.
    */
   public final FieldResult loadBinary(ByteSink stream, String filename) throws XmlException, ParserConfigurationException, TransformerException {
      MemoryStream text = new MemoryStream(0);

      WordDocument refText;
      try {
         ByteSink xml = null;

         try {
            xml = FileResolver.openStream(this.textSource.getXslTransform(), this.formulaBox.getFieldStart().getDocumentInfo().baseDirectory);
         } catch (Exception e) {
            // the transform runs without a stylesheet
         }

         try {
            XmlUtil.transform(stream, xml, text);
         } finally {
            if (xml != null) {
               xml.close();
            }
         }

         // Code 255 leaves the document null, which leads to the cannot-include error from
         // finishImport.
         int textType = FormatDetector.detect(text).format;

         switch(textType) {
         case 50:
            refText = createHtmlReader(text);
            break;
         case 62:
            refText = createTextReader(text);
            break;
         case 255:
            refText = null;
            break;
         default:
            refText = textType == 65 ? createXmlReader(text) : new WordDocument(text, null, false);
         }

         return this.finishImport(refText, filename);
      } finally {
         text.close();
      }
   }

   /**
    * Builds a WordDocument with TextSettings fixed at textMode 2 and format 62, the same format
    * code that makes loadText choose this reader.
    */
   public static WordDocument createTextReader(ByteSink text) {
      TextSettings tLayout = new TextSettings();
      tLayout.textMode = 2;
      tLayout.format = 62;
      return new WordDocument(text, tLayout, false);
   }

   /**
    * Parses the stream as XML and returns a new document holding its outline, built by appendNodes
    * from indent 0.
    */
   public static WordDocument createXmlReader(ByteSink text) throws XmlException, ParserConfigurationException {
      Document doc = XmlUtil.load(text, false);
      ContentBuilder inserter = new ContentBuilder(new WordDocument(1));
      appendNodes(inserter, doc.getDocumentElement(), 0);
      return inserter.document;
   }

   public static WordDocument createHtmlReader(ByteSink stream) {
      LoadOptions layout = new HtmlLoadOptions();
      layout.format = 50;
      return new WordDocument(stream, layout, false);
   }

   /**
    * Compares the next buffered units with s one at a time. End of input yields -1, which matches
    * no character, so input shorter than s gives false: <?xm then end fails against <?xml. The
    * finally block rewinds the stream to position 0 whatever the result, so callers can read it
    * again.
    */
   public static boolean matchesPrefix(ByteSink text, String s) {
      try {
         StreamReader r = new StreamReader(text);

         for(int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if(r.baseStream == null) {
               throw new IllegalStateException("StreamReader Closed");
            }

            int d;
            if (r.position == r.length && r.fillBuffer() == 0) {
               d = -1;
            } else {
               d = r.buffer[r.position++];
            }

            if (d != c) {
               return false;
            }
         }

         return true;
      } finally {
         text.setPosition(0L);
      }
   }
}
