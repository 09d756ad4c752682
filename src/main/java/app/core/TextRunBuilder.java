/*
 * Holds several separate jobs on one set of untyped Object fields, and the constructor chosen
 * decides what each field holds. The jobs are font setup, a binary record reader, a markup range
 * splitter, a small state holder, and a structure visitor that turns paragraphs, text, anchors,
 * inline shapes and nested stories into exported elements. Each method casts the fields to the
 * types its matching constructor stored, so an instance only supports the methods of the mode it
 * was built for. In reader mode, read fills lists and tables from tagged sections, then
 * decodeImages, buildBlobs and buildTargets write the ParsedRecord. In range mode, startRange and
 * endRange build node lists keyed by start nodes, and splitAll, splitParagraph and splitTable then
 * move children. In visitor mode, each call goes to an active nested story visitor when there is
 * one, and otherwise to the current ParagraphSink.
 */
package app.core;

import app.document.ArtifactContent;
import app.document.Blob;
import app.document.BlobRef;
import app.document.BlobTable;
import app.document.BlockNode;
import app.document.BorderSide;
import app.document.Cell;
import app.document.CellHelper;
import app.document.CompositeNode;
import app.document.ContentRef;
import app.document.ContentSink;
import app.document.Controller;
import app.document.DefaultState;
import app.document.DocumentNode;
import app.document.ElementContent;
import app.document.ElementSink;
import app.document.Event;
import app.document.ExportContext;
import app.document.FloatingVisitor;
import app.document.FocusState;
import app.document.FrameSettings;
import app.document.HeadingSink;
import app.document.HeadingStack;
import app.document.IdleState;
import app.document.ImageRecord;
import app.document.InlineNode;
import app.document.InlineSource;
import app.document.LanguageResolver;
import app.document.ListFormat;
import app.document.ListState;
import app.document.MarkupElement;
import app.document.MarkupNode;
import app.document.NestedStoryState;
import app.document.Node;
import app.document.NodeCollection;
import app.document.NodeHandle;
import app.document.NodeIterator;
import app.document.Paragraph;
import app.document.ParagraphEntry;
import app.document.ParagraphFormat;
import app.document.ParagraphKey;
import app.document.ParagraphModel;
import app.document.ParagraphSink;
import app.document.ParsedRecord;
import app.document.PressedState;
import app.document.ReadyState;
import app.document.RecordParser;
import app.document.ReleasedState;
import app.document.ShapeBase;
import app.document.ShapeElement;
import app.document.StartState;
import app.document.State;
import app.document.StoryData;
import app.document.StoryFrame;
import app.document.StoryNode;
import app.document.StructureVisitor;
import app.document.Table;
import app.document.TableStyle;
import app.document.TargetInfo;
import app.document.TargetRecord;
import app.document.TextDecoder;
import app.document.AnchorNode;
import app.util.ListHelper;
import app.util.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TextRunBuilder implements StructureVisitor
{
  /**
   * Each field holds a different type per constructor; for example registry is a font-name map, a
   * target record list, a state object, a heading stack or a caller-supplied map.
   */
  public Object registry;
  public Object source;
  public Object target;
  public Object groups;
  public Object items;
  public Object current;
  public Object state;
  public Object table;

  // Mode 2 prepares the record reader; any other mode loads the font setup.
  public TextRunBuilder(int mode) {
    if (mode != 2) {
      registry = new HashMap<>();
      // System fonts are loaded into the source set before the cache and name map are built from
      // it.
      FontSourceSet sources = new FontSourceSet(new FontSource[]{new SystemFontSource()});
      source = sources;
      sources.load();
      this.target = FontCache.create();
      // Any Throwable while choosing or reading the platform substitution table is swallowed,
      // which leaves groups null.
      try {
        SubstitutionTable substitutionTable;
        if (Platform.isLinux()) {
          TableFormat format = SubstitutionTable.format;
          // The resource stream is closed in finally, so it is released even when
          // SubstitutionTable.read throws.
          DataStream stream = Resources.open("Aspose.Resources.TableSubstitutionLinux.xml");
          try {
            substitutionTable = SubstitutionTable.read(stream);
          } finally {
            stream.close();
          }
        } else if (Platform.isAndroid()) {
          TableFormat format = SubstitutionTable.format;
          DataStream stream = Resources.open("Aspose.Resources.TableSubstitutionAndroid.xml");
          try {
            substitutionTable = SubstitutionTable.read(stream);
          } finally {
            stream.close();
          }
        } else {
          TableFormat format = SubstitutionTable.format;
          DataStream stream = Resources.open("Aspose.Resources.TableSubstitutionWin.xml");
          try {
            substitutionTable = SubstitutionTable.read(stream);
          } finally {
            stream.close();
          }
        }
        groups = substitutionTable;
      } catch (Throwable ignored) {}
      // items holds a platform-specific fallback font description, created with 0 as its second
      // argument.
      items = Platform.isLinux() ? new FontInfo("FreeSans", 0)
          : Platform.isAndroid() ? new FontInfo("Droid Sans Fallback", 0) : new FontInfo("Times New Roman", 0);
      // The font configuration is only tried on non-Android desktops, and it is kept only when it
      // reports itself available; errors leave current as set or null.
      try {
        if (Platform.isDesktop() && !Platform.isAndroid()) {
          FontConfig config = new FontConfig(1);
          current = config;
          if (!config.isAvailable()) {
            current = null;
          }
        }
      } catch (Throwable ignored) {}
      // Every name of every cache entry is mapped from its lower-case form to the name itself, so
      // two names differing only in case keep the later one. state keeps the first name seen.
      if (((Map) registry).isEmpty()) {
        Iterator<FontEntry> iterator = ((FontSourceSet) source).cache.entries().iterator();
        while (iterator.hasNext()) {
          for (String name : iterator.next().names) {
            if ((String) state == null) {
              state = name;
            }
            ((Map) registry).put(name.toLowerCase(), name);
          }
        }
      }
      // Ends the font branch so the reader-mode setup below never runs for it.
      return;
    }
    // Reader mode: registry collects TargetRecords, items ImageRecords, groups BlobRefs, current
    // raw blob bytes, table strings by key, and state the decoded images.
    registry = new ArrayList<>();
    items = new ArrayList<>();
    groups = new ArrayList<>();
    current = new BlobTable(1, null);
    table = new IntMap<>(0);
    state = new ArrayList<>();
  }

  /**
   * Needs the Controller constructor, which puts the current State in state and the idle state in
   * items; the idle state never counts as active even if flagged so.
   */
  public boolean isActive() {
    Object active = this.state;
    return ((State) active).active && (State) active != (IdleState) items;
  }

  /**
   * Only kind-1 markup is handled. source holds the pending range start. On its first sight, a
   * list is seeded with the enclosing paragraph (ancestor type 8), unless that paragraph already
   * begins another range, and the start's parent is registered. Each call appends a null slot for
   * endRange to fill and returns that slot's index. Example: for a new start, the list becomes
   * [paragraph, null] and the method returns 1. Kind 5 clears the pending start, but the slot
   * index is still returned.
   */
  public int startRange(MarkupNode node, int kind) {
    if (node.kind != 1) {
      return -1;
    }
    MarkupNode start = (MarkupNode) source;
    ArrayList list = null;
    if (start != null) {
      if (!((HashMap) table).containsKey(start)) {
        ArrayList nodes = new ArrayList<>();
        Paragraph paragraph = (Paragraph) node.getAncestor(8);
        if (!isRangeStart(paragraph)) {
          nodes.add(paragraph);
        }
        registerParent((MarkupNode) source, paragraph);
        ((HashMap) table).put((MarkupNode) source, nodes);
      }
      list = (ArrayList) ((HashMap) table).get((MarkupNode) source);
      list.add(null);
    }
    if (kind == 5) {
      reset();
    }
    if (list != null) {
      return list.size() - 1;
    }
    return -1;
  }

  /**
   * Splits one range entry, given its range index and its position in that range's list. If the
   * start has no list, rangeStartAt has already put it back under its parent and nothing more
   * happens.
   */
  public void splitParagraph(Paragraph paragraph, int index, int position) {
    Node start = rangeStartAt(index);
    if (start == null) {
      return;
    }
    CompositeNode parent = (CompositeNode) Maps.get((HashMap) state, start);
    int last;
    // last is 1 only when this is the final entry of the range list.
    if (position == ((ArrayList) ((HashMap) table).get(start)).size() - 1) {
      last = 1;
    } else {
      last = 0;
    }
    // When this is not the final entry, the paragraph is filed under the deepest following range
    // node that contains it, along with the registered parent, so restoreChildren can put it back
    // later.
    Node match = findLastMatch(paragraph, index, position);
    if (match != null && last == 0) {
      if (!((HashMap) groups).containsKey(match)) {
        MapHelper.put((HashMap) groups, match, new ArrayList<>());
      }
      ((ArrayList) ((HashMap) groups).get(match)).add(paragraph);
      ((HashMap) current).put(paragraph, parent);
    }
    // Children are hoisted to the paragraph's parent for every entry after the first, or when the
    // paragraph sits directly in the start node.
    if (position != 0 || paragraph.getParent() == start) {
      while (paragraph.firstChild != null) {
        paragraph.getParent().appendChild(paragraph.firstChild);
      }
    }
    // For the final entry, siblings are moved in, the paragraph is detached and gets the start
    // node placed by its last child, and is itself placed in the registered parent. Registry
    // entries that pointed at that parent's last child are then moved to the paragraph.
    if (last != 0) {
      moveSiblings(paragraph, index);
      paragraph.remove();
      paragraph.insertChild(start, paragraph.lastChild, true);
      parent.insertChild(paragraph, parent.lastChild, false);
      replaceParent(paragraph, parent.lastChild);
    }
  }

  /**
   * A null node marks a standalone end: it is registered with itself as anchor and becomes a new
   * range start in items. Otherwise end fills the slot that startRange returned. Filling the last
   * slot closes the pending range; for example, position 2 of a three-slot list calls reset.
   */
  public void endRange(MarkupNode node, Node end, int position) {
    if (node != null && node.kind != 1) {
      return;
    }
    if (node == null) {
      registerParent(end, end);
      ListHelper.add((ArrayList) items, end);
      return;
    }
    ((ArrayList) ((HashMap) table).get(node)).set(position, end);
    if (position + 1 == rangeSize()) {
      reset();
    }
  }

  /**
   * Uses the first cell's first paragraph (created by ensureContent if needed) as the container
   * for the start node. Its old children go to the table's parent, and the table moves into the
   * registered parent.
   */
  public void splitTable(Table tableNode, int index) {
    Node start = rangeStartAt(index);
    if (start == null) {
      return;
    }
    CompositeNode tableParent = tableNode.getParent();
    CompositeNode parent = (CompositeNode) Maps.get((HashMap) state, start);
    Cell cell = tableNode.getFirstRow().getFirstCell();
    Objects.requireNonNull(cell);
    CellHelper.ensureContent(cell);
    CompositeNode content = tableNode.getFirstRow().getFirstCell().getFirstParagraph();
    // Registry entries mapped to the parent's last child are moved to the content paragraph before
    // the table is inserted there.
    replaceParent(content, parent.lastChild);
    while (true) {
      Node child = content.firstChild;
      if (child == null) {
        break;
      }
      tableParent.insertChild(child, tableParent.lastChild, true);
    }
    moveSiblings(content, index);
    parent.insertChild(tableNode, parent.lastChild, false);
    content.insertChild(start, content.lastChild, true);
    // The first later range whose list begins with this content paragraph is re-keyed to this
    // start node and takes over that range's registered parent.
    for (int i = index + 1; i < ((ArrayList) this.items).size(); i++) {
      ArrayList list = rangeAt(i);
      if (list.size() > 0 && list.get(0) == content) {
        Node previous = (Node) ((ArrayList) this.items).get(i);
        ((ArrayList) this.items).set(i, start);
        ((HashMap) table).put(start, list);
        CompositeNode previousParent = (CompositeNode) Maps.get((HashMap) state, previous);
        ((HashMap) state).put(start, previousParent);
        return;
      }
    }
  }

  /**
   * source and target are set so the section readers can share the reader and record. The start
   * position is taken before the marker byte, so end covers the marker as well. Without the 255
   * marker, no section is read.
   */
  public void read(BinaryReader reader, int length, ParsedRecord record) {
    if (length == 0) {
      return;
    }
    source = reader;
    this.target = record;
    int start = (int) reader.stream.position();
    if ((reader.readByte() & 0xff) != 255) {
      return;
    }
    int end = start + length;
    // An unknown tag consumes only its tag byte, and the next byte is read as a tag. Tags 3 and 4
    // are read the same way.
    while (reader.stream.position() < end) {
      int tag = reader.readByte() & 0xff;
      switch (tag) {
        case 1:
          readImages();
          break;
        case 2:
          readBlobRefs();
          break;
        case 3:
        case 4:
          readTargets();
          break;
        case 16:
          readBlobs();
          break;
        case 17:
          readStrings();
          break;
        case 18:
          readTrailer();
          break;
        default:
          break;
      }
    }
    // These run after every section has been read: images need the blob bytes from tag 16, and
    // targets need the strings from tag 17.
    decodeImages();
    buildBlobs();
    buildTargets();
  }

  /**
   * For each paragraph filed under node by splitParagraph, moves it next to the last child of its
   * recorded parent. Entries with a null parent are skipped, and so is the last child itself.
   */
  public void restoreChildren(Node node) {
    if (!((HashMap) this.groups).containsKey(node)) {
      return;
    }
    for (Node child : (ArrayList<Node>) ((HashMap) this.groups).get(node)) {
      if (((HashMap) current).containsKey(child)) {
        CompositeNode parent = (CompositeNode) ((HashMap) current).get(child);
        if (parent != null) {
          Node last = parent.lastChild;
          if (child != last) {
            parent.insertChild(child, last, false);
          }
        }
      }
    }
  }

  /**
   * Returns true when some type-28 node found under the paragraph keys a range whose list starts
   * with this very paragraph. A null paragraph throws from requireNonNull.
   */
  public boolean isRangeStart(Paragraph paragraph) {
    Objects.requireNonNull(paragraph);
    NodeCollection collection = new NodeCollection<>(paragraph, 28, false);
    NodeIterator iterator = new NodeIterator<>(collection);
    while (iterator.hasNext()) {
      Node node = (Node) iterator.next();
      if (((HashMap) table).containsKey(node)) {
        ArrayList list = (ArrayList) ((HashMap) table).get(node);
        if (list.size() > 0 && list.get(0) == paragraph) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * With no refs, the record's blobs field is left as it was. One Blob is added per ref, in ref
   * order. A ref gets bytes only when it is not empty and its slot is below the table count.
   * Example: with count 2, slot 2 gets a default Blob.
   */
  public void buildBlobs() {
    if (((ArrayList) groups).size() == 0) {
      return;
    }
    ((ParsedRecord) target).blobs = new ArrayList<>();
    for (BlobRef ref : (ArrayList<BlobRef>) groups) {
      Blob blob;
      create: {
        if (!ref.empty) {
          int count = ((BlobTable) current).count();
          int slot = ref.slot;
          if (count > slot) {
            blob = new Blob(ref.key, (byte[]) ((BlobTable) current).items.get(slot));
            break create;
          }
        }
        blob = new Blob();
      }
      ((ParsedRecord) target).blobs.add(blob);
    }
  }

  /**
   * The stream steps back one byte so the parser sees the section's tag byte too. skip measures
   * the section length, then the stream seeks back and reads those bytes for process. The stream
   * is left at the end of the trailer, and the raw bytes are kept on the record.
   */
  public void readTrailer() {
    DataStream stream = ((BinaryReader) source).stream;
    stream.seek(stream.position() - 1L);
    RecordParser parser = new RecordParser(20);
    ParsedRecord record = (ParsedRecord) this.target;
    BinaryReader reader = (BinaryReader) source;
    parser.reader = reader;
    int start = (int) reader.stream.position();
    parser.skip();
    int length = (int) ((BinaryReader) parser.reader).stream.position() - start;
    ((BinaryReader) parser.reader).stream.seek(start);
    byte[] bytes = ((BinaryReader) parser.reader).readBytes(length);
    parser.process(bytes, start, 0);
    record.trailer = bytes;
  }

  /**
   * A start node with no range list is put back into its registered parent and null is returned.
   * That parent must have been registered, or this throws.
   */
  public Node rangeStartAt(int index) {
    Node start = (Node) ((ArrayList) items).get(index);
    ArrayList list = (ArrayList) Maps.get((HashMap) table, start);
    CompositeNode parent = (CompositeNode) Maps.get((HashMap) state, start);
    int missing;
    if (list == null) {
      missing = 1;
    } else {
      missing = 0;
    }
    if (missing != 0) {
      parent.insertChild(start, parent.lastChild, false);
    }
    return missing != 0 ? null : start;
  }

  @Override
  public void visitAnchor(AnchorNode anchor) {
    // While a nested story is active, every visit goes to its visitor and this sink is left
    // untouched.
    if (((NestedStoryState) this.items).isActive()) {
      ((NestedStoryState) this.items).active.visitor.visitAnchor(anchor);
      return;
    }
    ParagraphSink sink = (ParagraphSink) this.current;
    // Pending output is flushed first so the reference keeps document order. With inline links,
    // the link target is empty and, unless the name matches the base name, the reference is
    // wrapped in a named link element.
    if (sink.accepts(anchor)) {
      sink.flush();
      String name = TextUtil.normalize(anchor.getSource().name, true);
      ExportContext context;
      Link link = sink.link = new Link((context = sink.context).inlineLinks ? "" : name, context.nextId());
      Element element = new ReferenceElement(link.target);
      ExportContext context1 = sink.context;
      if (context1.inlineLinks && !Strings.matches(name, context1.baseName)) {
        ContainerElement wrapper = new LinkElement(name);
        wrapper.add(element);
        element = wrapper;
      }
      sink.containerFor(anchor).add(element);
      sink.lastAnchor = anchor;
      sink.context.linkRegistry.add(sink.link);
    } else if (sink.lastAnchor == null || !ParagraphSink.isContinuation(anchor)) {
      sink.lastAnchor = anchor;
    }
  }

  @Override
  public void endDocument(DocumentNode document) {
    NestedStoryState nested = (NestedStoryState) this.items;
    // depth drops on every call, and the call is forwarded only when depth was above 1 before the
    // drop; for example depth 2 forwards and becomes 1.
    if (nested.depth-- > 1) {
      nested.active.visitor.endDocument(document);
    }
  }

  @Override
  public void startParagraph(ParagraphEntry paragraph) {
    // Paragraphs in skipped containers neither change nor create a sink.
    if (paragraph.getContainer().isSkipped()) {
      return;
    }
    if (((NestedStoryState) items).isActive()) {
      ((NestedStoryState) items).active.visitor.startParagraph(paragraph);
      return;
    }
    // Sinks are cached by the hash code of the paragraph owner key, so paragraphs sharing an owner
    // write into one sink. current then points at it for the following text, anchors and inlines.
    ParagraphSink sink = (ParagraphSink) ((IntMap) state).get(((ParagraphKey) ((ParagraphModel) (NodeHandle) paragraph.data).owner).hashCode());
    if (sink == null) {
      sink = createParagraphSink(paragraph);
      ((IntMap) state).put(((ParagraphKey) ((ParagraphModel) (NodeHandle) paragraph.data).owner).hashCode(), sink, true);
    }
    current = sink;
  }

  @Override
  public void endStory(StoryNode story) {
    NestedStoryState nested = (NestedStoryState) this.items;
    // At the outer level, only standalone entries are finished. Shared frame entries stay in
    // entries so later stories of the same frame chain can reuse them.
    if (nested.depth > 1) {
      nested.active.visitor.endStory(story);
    } else {
      NestedStoryState.Entry active = nested.active;
      if (active.standalone) {
        active.visitor.finish();
      }
      nested.active = null;
    }
  }

  @Override
  public void visitText(TextNode text) {
    if (((NestedStoryState) items).isActive()) {
      ((NestedStoryState) items).active.visitor.visitText(text);
      return;
    }
    ParagraphSink sink = (ParagraphSink) this.current;
    // Pending content is flushed so the new text element follows it. The element's fresh id is
    // stored on the text node too, and the element stays in sink.text until endText clears it.
    sink.flush();
    TextElement element = new TextElement(text.text);
    sink.container().add(element);
    element.id = text.id = sink.context.nextId();
    sink.text = element;
  }

  @Override
  public void startStory(StoryNode story) {
    NestedStoryState nested = (NestedStoryState) this.items;
    // Below depth 2, a story that is not floating (or any story when inline is set) is grouped by
    // its frame chain's root, so chained frames share one visitor.
    int depth = nested.depth;
    int levels = 1;
    if (depth > 1) {
      nested.active.visitor.startStory(story);
    } else {
      StoryFrame frame = (StoryFrame) ((StoryData) (NodeHandle) story.data).frame;
      if ((((FrameSettings) frame.settings).isFloating() && !nested.inline ? 1 : 0) == 0) {
        StoryFrame root = (StoryFrame) ((StoryData) (NodeHandle) story.data).frame;
        while (true) {
          StoryFrame parent = root.parent;
          if (parent == null) {
            break;
          }
          root = parent;
        }
        int hashCode = root.hashCode();
        // In shared mode, the lookup uses sharedEntries, and a hit is also copied into this
        // state's entries.
        if (nested.shared) {
          IntMap<NestedStoryState.Entry> sharedEntries = nested.sharedEntries;
          NestedStoryState.Entry entry;
          if (sharedEntries != null) {
            entry = sharedEntries.get(hashCode);
          } else {
            entry = null;
          }
          nested.active = entry;
          if (entry != null) {
            nested.entries.put(hashCode, entry, false);
          }
        } else {
          nested.active = nested.entries.get(hashCode);
        }
        if (nested.active != null) {
          return;
        }
        // For a new chain, the top and bottom border flags come from the owning cell's table style
        // (sides 1 and 2).
        Cell cell = frame.getOwner().content.getCell();
        boolean top = ((TableStyle) cell.getParentRow().getParentTable().getStyle()).hasBorder(cell, new BorderSide(1));
        boolean bottom = ((TableStyle) cell.getParentRow().getParentTable().getStyle()).hasBorder(cell, new BorderSide(2));
        NestedStoryState.Entry entry = nested.active = new NestedStoryState.Entry((byte) 0);
        int columns = frame.getColumnCount();
        // levels counts the root plus each child frame; a root with two chained children gives 3.
        while (true) {
          root = root.child;
          if (root == null) {
            break;
          }
          levels++;
        }
        entry.frame = new FrameInfo(top, bottom, columns, levels);
        NestedStoryState.Entry active = nested.active;
        active.key = hashCode;
        ExportContext context = nested.context;
        FrameInfo info = active.frame;
        active.visitor = new TextRunBuilder(context, info);
        nested.root.add(nested.active.frame);
        IntMap<NestedStoryState.Entry> entries = nested.entries;
        NestedStoryState.Entry active1 = nested.active;
        entries.put(active1.key, active1, false);
        return;
      }
      // A floating story gets its own standalone visitor, started here and finished in endStory.
      NestedStoryState.Entry entry = nested.active = new NestedStoryState.Entry((byte) 0);
      ExportContext context = nested.context;
      LanguageInfo language = LanguageResolver.resolve((StoryData) (NodeHandle) story.data, context);
      entry.visitor = new FloatingVisitor(context, 0, 0, language);
      NestedStoryState.Entry active = nested.active;
      active.standalone = true;
      active.visitor.start();
    }
  }

  @Override
  public ContentSink visitInline(InlineNode inline) {
    if (((NestedStoryState) items).isActive()) {
      return ((NestedStoryState) items).active.visitor.visitInline(inline);
    }
    ParagraphSink sink = (ParagraphSink) this.current;
    ContainerElement container = sink.containerFor(inline);
    ExportContext context = sink.context;
    LanguageInfo language = LanguageResolver.resolve(inline.getSource(), context);
    // Node types 17, 18 and 35 start with role 1 and every other type gets role 0; 17 and 18 are
    // refined below, while 35 keeps role 1.
    int type = inline.getTarget().getNodeType();
    int role = 1;
    if (type != 17 && type != 18) {
      if (type != 35) {
        role = 0;
      }
    } else {
      int grouped;
      if (inline.owner != null && inline.getTarget().getNodeType() == 18) {
        Class<ShapeElement> shapeClass = ShapeElement.class;
        ShapeBase shape = inline.owner.shape;
        ShapeElement element = (ShapeElement) (!shapeClass.isInstance(shape) ? null : shape);
        if (element != null && element.isGroup()) {
          int hasContent;
          // hasContent becomes 1 when the group shape, or any shape under it, has an image, OLE
          // object or chart; only groups without such content become plain group elements.
          found: {
            check: {
              if (!element.hasImage() && !element.hasOle() && !element.hasChart()) {
                NodeCollection children = new NodeCollection<>(element, 18, true);
                NodeIterator iterator = new NodeIterator<>(children);
                while (iterator.hasNext()) {
                  ShapeElement child = (ShapeElement) iterator.next();
                  if (child.hasImage() || child.hasOle() || child.hasChart()) {
                    break check;
                  }
                }
                hasContent = 0;
                break found;
              }
            }
            hasContent = 1;
          }
          if (hasContent == 0) {
            grouped = 1;
          } else {
            grouped = 0;
          }
        } else {
          grouped = 0;
        }
      } else {
        grouped = 0;
      }
      if (grouped != 0) {
        GroupElement group = new GroupElement(0);
        container.add(group);
        return new ElementContent(context, group, TextUtil.normalize(inline.getSource().name, true));
      }
      ShapeBase shape = (ShapeBase) inline.getTarget();
      // Decorative shapes are exported as artifacts, with no figure element.
      if (shape.getFormat().isDecorative()) {
        return new ArtifactContent(context, 1, language, 0);
      }
      // wrapType 0 gives role 2, and any other wrap gives role 0.
      if (shape.wrapType == 0) {
        role = 2;
      } else {
        role = 0;
      }
    }
    ContentRef content;
    // The alt text comes from the source content node only when it is a ShapeBase, and is
    // otherwise empty.
    FigureElement figure = new FigureElement(role, language, (content = ((InlineSource) inline.getSource()).content).getNode() instanceof ShapeBase ? ((ShapeBase) content.getNode()).getAltText() : "");
    container.add(figure);
    return new ElementContent(context, figure, "");
  }

  @Override
  public void endParagraph(ParagraphEntry paragraph) {
    if (paragraph.getContainer().isSkipped()) {
      return;
    }
    if (((NestedStoryState) items).isActive()) {
      ((NestedStoryState) items).active.visitor.endParagraph(paragraph);
      return;
    }
    // table holds the root sink created in the export constructor, so later content outside
    // paragraphs goes to the root.
    current = (ParagraphSink) table;
  }

  @Override
  public void startDocument(DocumentNode document) {
    ((HeadingStack) registry).reset();
    ListState lists = (ListState) this.groups;
    lists.list = null;
    lists.item = null;
    ((NestedStoryState) items).begin(document);
  }

  @Override
  public void endText() {
    if (((NestedStoryState) items).isActive()) {
      ((NestedStoryState) items).active.visitor.endText();
      return;
    }
    ((ParagraphSink) current).text = null;
  }

  @Override
  public void flush() {
    // An active entry without a visitor falls through to the current sink.
    if (((NestedStoryState) this.items).isActive()) {
      NestedStoryState.Entry active = ((NestedStoryState) this.items).active;
      if ((active != null && active.visitor != null ? 1 : 0) != 0) {
        ((NestedStoryState) this.items).active.visitor.flush();
        return;
      }
    }
    ((ParagraphSink) current).flush();
  }

  @Override
  public ContentSink openContent() {
    if (((NestedStoryState) items).isActive()) {
      return ((NestedStoryState) items).active.visitor.openContent();
    }
    ParagraphSink sink = (ParagraphSink) this.current;
    return new ElementContent(sink.context, sink.container(), "");
  }

  public void replaceParent(Node node, Node previous) {
    // Matching keys are collected first and reassigned after, comparing values by identity with
    // previous.
    ArrayList list = new ArrayList<>(((Map) registry).keySet().size());
    for (MarkupElement element : (Set<MarkupElement>) ((Map) registry).keySet()) {
      if (((Map) registry).get(element) == previous) {
        list.add(element);
        list.size();
      }
    }
    for (MarkupElement element : (ArrayList<MarkupElement>) list) {
      ((Map) registry).put(element, node);
    }
  }

  public void registerParent(Node node, Node anchor) {
    // The parent is computed once per pending range and cached in target until reset. The walk
    // climbs past containers that cannot hold the anchor and past level-1 type-28 elements. If the
    // walk runs past the top, it falls back to the anchor's own parent.
    if ((CompositeNode) target == null) {
      CompositeNode parent = anchor.getParent();
      while (true) {
        if (parent != null) {
          if (!parent.canContain(anchor) || parent.getNodeType() == 28 && ((MarkupElement) parent).getLevel() == 1) {
            parent = parent.getParent();
            continue;
          }
        } else {
          parent = anchor.getParent();
        }
        target = parent;
        break;
      }
    }
    ((HashMap) state).put(node, (CompositeNode) target);
  }

  public ParagraphSink createParagraphSink(ParagraphEntry paragraph) {
    ListState lists = (ListState) this.groups;
    Objects.requireNonNull(lists);
    // listFlag 0 means not yet known. It is computed once: 1 when the list format has the level
    // found by findLevel, and -1 otherwise.
    int listFlag = paragraph.listFlag;
    int none = 0;
    if (listFlag == 0) {
      ListFormat format = ((ParagraphModel) (NodeHandle) paragraph.data).getListFormat(true, false);
      paragraph.listFlag = format != null && format.findLevel(false, 13) != null ? 1 : -1;
    }
    // A non-list paragraph ends the open list. A list paragraph opens a list under the root if
    // none is open and always adds a new item.
    if ((paragraph.listFlag > 0 ? 1 : 0) == 0) {
      lists.list = null;
      lists.item = null;
    } else {
      if ((ListElement) lists.list == null) {
        ListElement list = new ListElement(0);
        lists.list = list;
        ((ContainerElement) lists.root).add(list);
      }
      ListItemElement item = new ListItemElement(0);
      lists.item = item;
      ((ListElement) lists.list).add(item);
    }
    // Inside a list, the heading stack is reset and the paragraph writes into the list item.
    if (((ListElement) ((ListState) this.groups).list != null ? 1 : 0) != 0) {
      ((HeadingStack) this.registry).reset();
      ExportContext context = (ExportContext) this.target;
      ListItemElement item = (ListItemElement) ((ListState) this.groups).item;
      return new ElementSink(context, item);
    }
    HeadingStack headings = (HeadingStack) this.registry;
    Objects.requireNonNull(headings);
    // A heading element is built only when the outline level lies outside 0..5 and the paragraph
    // format reports a heading.
    if ((paragraph.getOutlineLevel() >= 0 && paragraph.getOutlineLevel() <= 5 ? 1 : 0) == 0 && ((ParagraphFormat) ((ParagraphKey) ((ParagraphModel) (NodeHandle) paragraph.data).owner).format).isHeading()) {
      // The stack climbs to parents while deeper and adds new headings while shallower. From level
      // 1 to heading level 3, two headings are added, both with the kind taken from this
      // paragraph's style.
      while (headings.level != paragraph.getHeadingLevel()) {
        int level;
        if (headings.level > paragraph.getHeadingLevel()) {
          headings.current = (HeadingElement) ((HeadingElement) headings.current).parent;
          level = headings.level - 1;
        } else {
          int styleId = ((ParagraphFormat) ((ParagraphKey) ((ParagraphModel) (NodeHandle) paragraph.data).owner).format).getStyle().identifier;
          int headingKind;
          // Style identifiers not listed map to kind 0.
          switch (styleId) {
            case 18:
              headingKind = 7;
              break;
            case 19:
            case 22:
              headingKind = 1;
              break;
            case 23:
              headingKind = 6;
              break;
            case 58:
              headingKind = 5;
              break;
            case 59:
              headingKind = 4;
              break;
            case 0:
              headingKind = 1;
              break;
            case 1:
              headingKind = 2;
              break;
            case 2:
              headingKind = 3;
              break;
            case 3:
              headingKind = 4;
              break;
            case 4:
              headingKind = 5;
              break;
            case 5:
            case 6:
            case 7:
            case 8:
              headingKind = 7;
              break;
            default:
              headingKind = 0;
              break;
          }
          HeadingElement heading = new HeadingElement(headingKind);
          ContainerElement parent = (HeadingElement) headings.current;
          if (parent == null) {
            parent = (ContainerElement) headings.root;
          }
          parent.add(heading);
          headings.current = heading;
          level = headings.level + 1;
        }
        headings.level = level;
      }
      HeadingContent content = new HeadingContent();
      headings.content = content;
      ((HeadingElement) headings.current).add(content);
    } else {
      headings.reset();
    }
    HeadingStack stack = (HeadingStack) this.registry;
    // A stack level other than -1 means a heading is open, so its content gets the paragraph's
    // output.
    if ((stack.level != -1 ? 1 : none) != 0) {
      ExportContext context = (ExportContext) this.target;
      HeadingContent content = (HeadingContent) stack.content;
      return new HeadingSink(context, content);
    }
    int outlineLevel = paragraph.getOutlineLevel();
    ParagraphElement element = new ParagraphElement(outlineLevel);
    ((ContainerElement) source).add(element);
    ExportContext context = (ExportContext) this.target;
    return new ElementSink(context, element);
  }

  /**
   * Moves only when the range's first entry is a paragraph that is not directly under the start
   * node. Its leading children move into parent until canMove refuses one or none are left.
   */
  public void moveSiblings(CompositeNode parent, int index) {
    ArrayList<Node> list = rangeAt(index);
    if (list.size() == 0) {
      return;
    }
    Class<Paragraph> paragraphClass = Paragraph.class;
    Object first = list.get(0);
    Paragraph paragraph = (Paragraph) (!paragraphClass.isInstance(first) ? null : first);
    if (paragraph != null && paragraph.getParent() != ((ArrayList) this.items).get(index)) {
      while (true) {
        Node child = paragraph.firstChild;
        if (child == null || !canMove(child, index)) {
          return;
        }
        parent.appendChild(paragraph.firstChild);
      }
    }
  }

  public void buildTargets() {
    if (((ArrayList) this.registry).size() == 0) {
      return;
    }
    ((ParsedRecord) this.target).targets = new ArrayList<>();
    for (TargetRecord record : (ArrayList<TargetRecord>) this.registry) {
      IntMap strings = (IntMap) this.table;
      TargetInfo info = new TargetInfo();
      info.source = record.source;
      int index = record.index;
      // An index of 255 is stored as 0.
      if (index == 255) {
        index = 0;
      }
      info.index = index;
      int type = record.type;
      if (type != 0) {
        if (type != 1) {
          if (type != 3) {
            throw new IllegalStateException("Unknown kt value.");
          }
          info.kind = 1;
        } else {
          info.kind = 5;
          info.value = record.data;
        }
      } else {
        // For type 0, the low three bits of data select the kind. Example: data 0x20019 gives code
        // 1, column (0x19 >> 3) = 3 and row 2. Code 2 looks up a string by the upper 16 bits, and
        // code 3 reads a page number from them.
        int data = record.data;
        int code = data & 7;
        if (code != 1) {
          if (code != 2) {
            if (code != 3) {
              if (code != 7) {
                throw new IllegalStateException("Unknown cmt value.");
              }
              info.kind = 0;
            } else {
              info.kind = 2;
              info.page = data >> 16 & 0xffff;
            }
          } else {
            info.kind = 4;
            info.label = (String) strings.get(data >> 16 & 0xffff);
          }
        } else {
          info.kind = 3;
          info.column = data >> 3 & 0x1fff;
          info.row = data >> 16 & 0xffff;
        }
      }
      ((ParsedRecord) this.target).targets.add(info);
    }
  }

  /**
   * Each record's blobIndex picks raw bytes read by readBlobs, and the decoded images are added to
   * state in record order. An index past the blob table throws.
   */
  public void decodeImages() {
    if (((ArrayList) items).size() == 0) {
      return;
    }
    for (ImageRecord record : (ArrayList<ImageRecord>) items) {
      ArrayList images = (ArrayList) this.state;
      BlobTable blobs = (BlobTable) this.current;
      int index = record.blobIndex;
      Objects.requireNonNull(blobs);
      images.add(ImageDecoder.getInstance().decode((byte[]) blobs.items.get(index)));
    }
  }

  public void readString() {
    // Keys are read as unsigned 16-bit values.
    int key = ((BinaryReader) source).readShort() & 0xffff;
    String value = TextDecoder.readString((BinaryReader) source, true, true);
    ((IntMap) table).put(key, value, false);
  }

  public void readStrings() {
    // The count is unsigned 16-bit, so it ranges from 0 to 65535.
    int count = ((BinaryReader) source).readShort() & 0xffff;
    for (int i = 0; i < count; i++) {
      readString();
    }
  }

  public void readBlobs() {
    BlobTable blobs = (BlobTable) this.current;
    BinaryReader reader = (BinaryReader) source;
    int position = (int) reader.stream.position();
    Objects.requireNonNull(blobs);
    reader.stream.seek(position);
    // A three-short header is read, and the middle short is the signed blob count; a negative
    // count reads nothing.
    reader.readShort();
    short count = reader.readShort();
    reader.readShort();
    for (int i = 0; i < count; i++) {
      // Each length is given in 16-bit units, so a length of 5 reads 10 bytes, and a short after
      // each blob is skipped.
      byte[] bytes = reader.readBytes(reader.readShort() * 2);
      reader.readShort();
      ListHelper.add(blobs.items, bytes);
    }
  }

  public TextRunBuilder(Controller controller) {
    // One state object per field, all sharing the controller. The default state is the initial
    // state, and transition replaces it.
    source = new StartState(controller);
    target = new ReadyState(controller);
    registry = new DefaultState(controller);
    items = new IdleState(controller);
    groups = new PressedState(controller);
    current = new FocusState(controller);
    table = new ReleasedState(controller);
    state = (DefaultState) registry;
  }

  public TextRunBuilder(ExportContext context, ContainerElement root) {
    state = new IntMap<>(0);
    this.target = context;
    source = root;
    registry = new HeadingStack(root);
    ExportContext context1;
    ContainerElement root1;
    items = new NestedStoryState(context1 = (ExportContext) this.target, root1 = (ContainerElement) source);
    groups = new ListState(root1);
    // The root sink goes into both current and table so endParagraph can return to it.
    current = table = new ElementSink(context1, root1);
  }

  public TextRunBuilder(LayoutContext layout) {
    source = new IntMap<>(0);
    target = new IntMap<>(0);
    registry = new IntMap<>(0);
    items = new IntMap<>(0);
    groups = new IntMap<>(0);
    current = new IntMap<>(0);
    table = new IntMap<>(0);
    this.state = layout;
  }

  public TextRunBuilder(Map registry) {
    // Range mode: items holds start nodes, groups paragraphs by containing range node, current
    // their parents, table range lists by start, and state registered parents.
    items = new ArrayList<>();
    groups = new HashMap<>();
    current = new HashMap<>();
    table = new HashMap<>();
    state = new HashMap<>();
    this.registry = registry;
  }

  public void readTargets() {
    // Reads a 32-bit count, then that many target records.
    int count = ((BinaryReader) source).readInt();
    for (int i = 0; i < count; i++) {
      ListHelper.add((ArrayList) registry, new TargetRecord((BinaryReader) source));
    }
  }

  public void readBlobRefs() {
    // Reads a 32-bit count, then that many blob references.
    int count = ((BinaryReader) source).readInt();
    for (int i = 0; i < count; i++) {
      ListHelper.add((ArrayList) groups, new BlobRef((BinaryReader) source));
    }
  }

  public void readImages() {
    // Reads a 32-bit count, then that many image records.
    int count = ((BinaryReader) source).readInt();
    for (int i = 0; i < count; i++) {
      ListHelper.add((ArrayList) items, new ImageRecord((BinaryReader) source));
    }
  }

  public Node findLastMatch(CompositeNode node, int index, int position) {
    Node match = null;
    // The scan starts just after position, in range index and each later range (from entry 0).
    // Within a range it stops at the first entry that does not contain node, keeping the last one
    // that did. The latest such entry across all scanned ranges is returned, or null.
    for (; index < ((ArrayList) items).size(); index++) {
      ArrayList<Node> list = rangeAt(index);
      boolean contains;
      do {
        position++;
        if (position >= list.size()) {
          break;
        }
        contains = list.get(position).isAncestorOf(node);
        if (contains) {
          match = list.get(position);
        }
      } while (contains);
      position = -1;
    }
    return match;
  }

  public boolean transition(State next, Event event) {
    // Staying in the same state never counts as a transition; another state is entered only if it
    // accepts the event.
    if (next == (State) this.state) {
      return false;
    }
    if (next.accepts(event)) {
      this.state = next;
      return true;
    }
    return false;
  }

  /**
   * Clears the pending start and the cached parent, so the next range registers its own parent.
   */
  public void reset() {
    source = null;
    target = null;
  }

  public int rangeSize() {
    MarkupNode start = (MarkupNode) source;
    // Returns 0 when no range is pending or the pending start has no list yet.
    if (start != null && ((HashMap) table).containsKey(start)) {
      return ((ArrayList) ((HashMap) table).get((MarkupNode) source)).size();
    }
    return 0;
  }

  public ArrayList<Node> rangeAt(int index) {
    Node start = (Node) ((ArrayList) items).get(index);
    // A start with no stored list yields a new one-element list that is not stored, so changes to
    // it are not kept.
    if (!((HashMap) table).containsKey(start)) {
      ArrayList<Node> list = new ArrayList<>();
      list.add(start);
      return list;
    }
    return (ArrayList) ((HashMap) table).get(start);
  }

  @Override
  public void visitBlock(BlockNode block) {
    ((NestedStoryState) items).visitBlock(block);
  }

  @Override
  public void finish() {}

  @Override
  public void start() {}

  public void splitAll(ArrayList<Node> list, int index) {
    // The list position is passed as the entry position. Type 8 entries split as paragraphs and
    // type 5 as tables; every entry then has its filed paragraphs restored.
    for (int i = 0; i < list.size(); i++) {
      Node node = list.get(i);
      int type = node.getNodeType();
      if (type != 5) {
        if (type == 8) {
          splitParagraph((Paragraph) node, index, i);
        }
      } else {
        splitTable((Table) node, index);
      }
      restoreChildren(node);
    }
  }

  public boolean canMove(Node node, int index) {
    // A non-composite node is always movable, and a composite other than type 28 never is. A
    // type-28 node is movable unless the node the helper call returns for this range list contains
    // it.
    if (!node.isComposite()) {
      return true;
    }
    if (node.isComposite() && node.getNodeType() != 28) {
      return false;
    }
    return !((Node) androidx.constraintlayout.solver.widgets.analyzer.a_2.a(rangeAt(index), 1)).isAncestorOf(node);
  }
}
