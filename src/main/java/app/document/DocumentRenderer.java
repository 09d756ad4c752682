/*
 * Turns laid-out text blocks into a tree of render items on a shared RenderContext. beginBlock
 * makes the block current, opens a clip group or sets an offset, and may queue a list-number run.
 * Runs placed in pendingRuns are drawn by flushPendingRuns in three passes: backgrounds, then text
 * grouped by hyperlink, then strikethrough, underline and border decorations. Other calls flush
 * first so their output lands after the text before them. underlineState carries one underline
 * across runs, layerBuilder collects border segments, and deferredDrawables holds field underlines
 * until renderFieldResult claims them. finishBlock must follow beginBlock: it closes what
 * beginBlock opened and clears the block fields.
 */
package app.document;

import java.util.ArrayList;
import java.util.Collections;

public final class DocumentRenderer {
	/**
	 * Offsets of the two double-strikethrough lines above the baseline, as fractions of the font
	 * size; at 10pt the lines sit 1.8 and 2.8 above the baseline.
	 */
	public static float[] underlineRatios = { 0.18f, 0.28f };

	/**
	 * Walks forward from item, skipping nodes that are not text, and stops at the first text node.
	 * That node is returned only if its format is sameAs item's, so createTextItem can sum one
	 * unbroken stretch of equally formatted text by calling this repeatedly.
	 */
	public static LayoutNode findNextSibling(LayoutNode item) {
		LayoutNode sibling = (LayoutNode) item.getNext();
		while (sibling != null) {
			if (NodeKinds.isText(sibling.getNodeType())) {
				// A text node with another format ends the stretch; it is not skipped over.
				if (!sibling.format.sameAs(item.format)) {
					sibling = null;
				}

				return sibling;
			}

			sibling = (LayoutNode) sibling.getNext();
		}

		return null;
	}

	/**
	 * Mirror of findNextSibling walking backward through getPrevious: returns the nearest earlier
	 * text node only when its format matches item's, otherwise null.
	 */
	public static LayoutNode findPreviousSibling(LayoutNode item) {
		LayoutNode sibling = (LayoutNode) item.getPrevious();
		while (sibling != null) {
			if (NodeKinds.isText(sibling.getNodeType())) {
				if (!sibling.format.sameAs(item.format)) {
					sibling = null;
				}

				return sibling;
			}

			sibling = (LayoutNode) sibling.getPrevious();
		}

		return null;
	}

	/**
	 * Light tone for emboss and engrave effects. Empty or grey colours (equal red, green and blue)
	 * give white. Otherwise the HSL lightness is scaled by 0.8 above 0.5 and by 1.2 at or below
	 * it, so 0.6 becomes 0.48 and 0.4 also becomes 0.48.
	 */
	public static graphics.Color adjustBrightness(graphics.Color color) {
		graphics.Color result = graphics.Color.WHITE;
		if (!color.isEmpty() && (color.getRed() != color.getGreen() || color.getGreen() != color.getBlue())) {
			graphics.HslColor hsl = new graphics.HslColor(color);
			hsl.setLightness(hsl.lightness * (hsl.lightness > 0.5f ? 0.8f : 1.2f));
			result = hsl.toColor();
		}

		return result;
	}

	/**
	 * Dark tone for emboss and engrave: alpha is kept and each channel is multiplied by 0.6 and
	 * truncated, so (200, 100, 50) becomes (120, 60, 30).
	 */
	public static graphics.Color dimColor(graphics.Color color) {
		int a = color.getAlpha();
		int r = (int) (color.getRed() * 0.6f);
		int g = (int) (color.getGreen() * 0.6f);
		int b = (int) (color.getBlue() * 0.6f);
		return new graphics.Color(a, r, g, b);
	}

	/**
	 * Only outlined text receives a fill; all other runs get NONE here and rely on the stroke
	 * colour.
	 */
	public static graphics.Color pickFillColor(TextRun r, graphics.Color c) {
		return r.getCharFormat().isOutline() ? c : graphics.Color.NONE;
	}

	/**
	 * Colour of the shadow copy drawn by drawEmbossEffect. A container shading equal to the
	 * inverse of the text colour gives white, and a shading with any channel below 56 gives light
	 * grey. An empty or lighter shading falls through to an opaque grey of 192 in each channel.
	 */
	public static graphics.Color pickHighlightColor(TextRun run) {
		graphics.Color shading = getShadingColor(run);
		if (!shading.isEmpty()) {
			if (shading.argb == graphics.ColorConvert.toArgb(graphics.ColorMath.invert(run.getCharFormat().getColor()))) {
				return graphics.Color.WHITE;
			}

			if (shading.getRed() < 56 || shading.getGreen() < 56 || shading.getBlue() < 56) {
				return graphics.Color.LIGHT_GRAY;
			}
		}

		return new graphics.Color(255, 192, 192, 192);
	}

	/**
	 * Non-outlined runs keep c. Outlined runs with a shadow take the container shading, or light
	 * grey if it is empty, and outlined runs without a shadow get NONE.
	 */
	public static graphics.Color pickStrokeColor(TextRun r, graphics.Color c) {
		ElementReader format = r.getCharFormat();
		graphics.Color result = c;
		if (format.isOutline()) {
			if (format.hasShadow()) {
				result = getShadingColor(r);
				if (result.isEmpty()) {
					result = graphics.Color.LIGHT_GRAY;
				}
			} else {
				result = graphics.Color.NONE;
			}
		}

		return result;
	}

	/**
	 * Reads the shading colour from the properties of the source node's container when that
	 * container is a ContainerNode; any other container yields NONE.
	 */
	public static graphics.Color getShadingColor(TextRun r) {
		return ((TreeNode) r.source).getContainer() instanceof ContainerNode
				? ((ShadedElement) ((ContainerNode) ((TreeNode) r.source).getContainer()).properties).getShading().color
				: graphics.Color.NONE;
	}

	/**
	 * Direction of the whole renderer. renderTextRun reverses text only when this is false and the
	 * run is right-to-left; layoutRunText reverses split pieces only when both are true.
	 */
	public boolean rightToLeft;

	/**
	 * Runs waiting to be drawn for the current block: created in beginBlock, drained and cleared
	 * by flushPendingRuns, and set to null by finishBlock.
	 */
	public ArrayList<TextRun> pendingRuns;

	/**
	 * Items added to the context after the block's own content in finishBlock; null outside a
	 * block.
	 */
	public ArrayList<graphics.RenderItem> pendingDrawables;

	/**
	 * Block being rendered, set by beginBlock and cleared by finishBlock; run borders are drawn
	 * only while it is non-null.
	 */
	public BlockNode currentBlock;

	/**
	 * Cleared while flushPendingRuns has a hyperlink group open, so createLinkInfo gives the items
	 * inside no links of their own; closeLinkGroup sets it again.
	 */
	public boolean hyperlinksEnabled = true;

	/**
	 * Holds the UnderlineRun that is still growing across runs and the last run it saw;
	 * finishBlock ends whatever is left open.
	 */
	public UnderlineState underlineState;

	public PageState pageState;

	/**
	 * Supplies the fixed fonts used for break labels, end-of-line glyphs and paragraph marks in
	 * symbolic fonts.
	 */
	public EmptyTarget fontFactory;

	public graphics.RenderContext drawContext;

	/**
	 * Created on first use by drawUnderline for field underlines that must not be drawn directly;
	 * renderFieldResult moves the list to its FieldRenderGroup and resets this to null.
	 */
	public ArrayList<graphics.RenderItem> deferredDrawables;

	/**
	 * Collects border segments of consecutive runs until a run end, then flushes them into the
	 * context.
	 */
	public LayerBuilder layerBuilder;

	/**
	 * flag becomes rightToLeft; the underline state draws into the same context as the renderer.
	 */
	public DocumentRenderer(graphics.RenderContext context, PageState pageState, EmptyTarget fontFactory, boolean flag) {
		this.drawContext = context;
		this.pageState = pageState;
		layerBuilder = new LayerBuilder(1);
		underlineState = new UnderlineState(context);
		rightToLeft = flag;
		this.fontFactory = fontFactory;
	}

	/**
	 * Closes a group opened in flushPendingRuns in reverse order of opening: page scope, context
	 * group, hyperlink. It then re-enables per-item links. A null group is a no-op, so callers can
	 * pass whatever group they hold.
	 */
	public final void closeLinkGroup(graphics.GroupItem groupItem) {
		if (groupItem == null) {
			return;
		}

		pageState.closeScope();
		drawContext.popGroup();
		pageState.closeHyperlink();
		hyperlinksEnabled = true;
	}

	/**
	 * Adds the extra text copies that create raised, sunken or shadowed text; renderTextRun calls
	 * it before adding the main text so these copies come earlier in the container. Nothing is
	 * drawn when the node's text effect is enabled. A plain shadow is one copy in the highlight
	 * colour, offset by 4.2% of the font size (0.504 at 12pt). Emboss and engrave draw two copies
	 * at +0.8 and -0.8 in the dimmed and brightened shading; engrave swaps which copy is dark.
	 */
	public final void drawEmbossEffect(TextRun r, long loc, String t, graphics.Matrix oot, GlyphGroup[] gpa) {
		if (r.getNode().format.getTextEffect().isEnabled()) {
			return;
		}

		// Runs that are neither embossed nor engraved get at most the single shadow copy and stop
		// here.
		if (!r.getCharFormat().isEmbossed() && !r.getCharFormat().isEngraved()) {
			if (r.getCharFormat().hasShadow()) {
				graphics.Color shadowColor = pickHighlightColor(r);
				createTextItem(r, shadowColor, shadowColor, loc, r.getFont().size * 0.042f, t, oot, null, gpa);
			}

			return;
		}

		graphics.Color shading = getShadingColor(r);
		// Without a container shading the tones are derived from light grey.
		if (shading.isEmpty()) {
			shading = graphics.Color.LIGHT_GRAY;
		}

		graphics.Color dark = dimColor(shading);
		graphics.Color light = adjustBrightness(shading);
		graphics.Color underColor = light;
		graphics.Color overColor = dark;
		if (r.getCharFormat().isEngraved()) {
			underColor = dark;
			overColor = light;
		}

		createTextItem(r, overColor, pickFillColor(r, overColor), loc, 0.8f, t, oot, null, gpa);
		createTextItem(r, underColor, pickFillColor(r, underColor), loc, -0.8f, t, oot, null, gpa);
	}

	/**
	 * Adds the run's background shapes. With hasShadow the run's draw mode is applied to the draw
	 * state first; flushPendingRuns passes false and draws backgrounds without applying it. After
	 * any fill shape, emitTextStyle adds the character background colour on top.
	 */
	public final void emitRunBackground(TextRun r, boolean hasShadow) {
		LayoutNode by = r.getNode();
		if (by.getOwner() != null) {
			by.getBlock();
		}

		if (hasShadow) {
			graphics.RenderContext context = drawContext;
			DrawMode mode = r.getCharFormat().getDrawMode();
			((DrawState) context.drawState).apply(mode);
		}

		// For node type 25604 the draw mode's own fill flag decides; all other nodes ask the
		// context whether the mode should fill.
		boolean handleBgColor = r.getNode().getNodeType() == 25604;
		boolean fill = handleBgColor ? r.getCharFormat().getDrawMode().hasFill() : drawContext.shouldFill(r.getCharFormat().getDrawMode());
		// Border runs never get a fill shape here, though emitTextStyle below still runs for them.
		if (fill & !(r instanceof BorderRun)) {
			app.core.Rectangle triangle = drawContext.transformRect(r.getBackgroundBounds());
			DrawMode opts = r.getCharFormat().getDrawMode();
			graphics.RenderContext gc = drawContext;
			graphics.ShapeBuilder path = ShapeFactory.createBackground(triangle, opts);
			if (path != null) {
				((graphics.ItemGroup) gc.container).add(path);
			}

		}

		emitTextStyle(r);
	}

	/**
	 * Adds an invisible single space at the run's transformed location, carrying the run's link,
	 * so the position is still present in the output when the run draws no glyphs itself.
	 */
	public final void emitSpacing(TextRun r) {
		graphics.TextItem tx = new graphics.TextItem(r.getFont(), graphics.SystemColors.getTransparent(), drawContext.transformPoint(r.getLocation()), " ");
		tx.link = createLinkInfo(r);
		((graphics.ItemGroup) drawContext.container).add(tx);
	}

	/**
	 * Does nothing when the format has no background colour. The rectangle uses transformed
	 * bounds, while the clip uses the raw clip bounds and is set only when they differ from EMPTY.
	 */
	public final void emitTextStyle(TextRun r) {
		ElementReader chf = r.getCharFormat();
		if (chf.getBackgroundColor().isEmpty()) {
			return;
		}

		graphics.ShapeBuilder o = graphics.ShapeBuilder.createRectangle(drawContext.transformRect(r.getBackgroundBounds()));
		if (!r.getClipBounds().equals(app.core.Rectangle.EMPTY)) {
			o.clip = graphics.PathGeometry.rectangle(r.getClipBounds());
		}

		o.fill = new graphics.SolidFill(chf.getBackgroundColor());
		((graphics.ItemGroup) drawContext.container).add(o);
	}

	/**
	 * Returns null when the run has no hyperlink or when an enclosing link group already carries
	 * it; otherwise the link covers the run's transformed bounds.
	 */
	public final graphics.HyperlinkInfo createLinkInfo(TextRun r) {
		if (r.hyperlink != null && hyperlinksEnabled) {
			return new graphics.HyperlinkInfo(drawContext.transformRect(r.getBounds()), r.hyperlink, r.hyperlinkTarget, r.hyperlinkTitle);
		}

		return null;
	}

	/**
	 * Resolves the run's colours and position, then draws it either whole or split into one run
	 * per text element. Splitting happens for vertical text, or for text longer than one character
	 * with nonzero character spacing that is not shaped and justified, so each element can be
	 * placed with the extra spacing. The position is shifted -0.8 for embossed and +0.8 for
	 * engraved text, opposite to the lower copy in drawEmbossEffect.
	 */
	public final void layoutRunText(TextRun r) {
		ElementReader charFormat = r.getCharFormat();
		graphics.RenderContext context = drawContext;
		graphics.Color textColor = r.getCharFormat().getColor();
		graphics.Color shading = r.getNode().format.shading;
		// The draw state may alter the text colour against the node's shading before fill and
		// stroke colours are chosen from it.
		graphics.Color raw = ((DrawState) context.drawState).resolveTextColor(textColor, shading);
		graphics.Color fillColor = pickFillColor(r, raw);
		graphics.Color strokeColor = pickStrokeColor(r, raw);
		long pos = drawContext.transformPoint(r.getLocation());
		float yOffset = (charFormat.isEmbossed() ? -0.8f : (charFormat.isEngraved() ? 0.8f : 0));
		pos = PointUtil.withOffset(pos, yOffset, Float.intBitsToFloat((int) pos) + yOffset);
		// Property 290 is a horizontal scale in percent, clamped to at least 1. Any value other
		// than 100 builds a matrix that scales x by value/100 between two translations, so 50
		// gives a ratio of 0.5.
		int scale = Math.max(1, (Integer) charFormat.getProperty(290));

		graphics.Matrix scaleTransform = null;
		if (scale != 100) {
			scaleTransform = new graphics.Matrix();
			float ratio = scale / 100.0f;
			scaleTransform.translate(-Float.intBitsToFloat((int) pos) * ratio, 0, 0);
			scaleTransform.scale(ratio, 1, 0);
			scaleTransform.translate(Float.intBitsToFloat((int) pos) / ratio, 0, 0);
		}

		boolean handleDc = r.getNode().isShaped() && r.getNode().getOwner() != null && r.getNode().getLine() != null
				&& r.getNode().getLine().paragraph.justification != null && r.getNode().getLine().paragraph.justification.isActive();
		boolean handle = !handleDc && r.getNode().getCharacterSpacing() != 0;
		if ((r.getText().length() > 1 && handle) || r.getNode().format.isVertical()) {
			// Horizontal distance the transform and emboss shift moved the run; each piece's raw x
			// is shifted by the same amount.
			float displacement = Float.intBitsToFloat((int) pos) - Float.intBitsToFloat((int) r.getLocation());
			RunSplitter layoutItem = new RunSplitter(r);
			ArrayList<TextRun> pieces = new ArrayList<>();
			// Spacing between elements in points, corrected for the horizontal scale: 2000
			// thousandths at scale 200 gives 2000/1000 * 100/200 = 1.0.
			float iSpacing = (float) (((TextRun) layoutItem.run).getNode().getCharacterSpacing() / 1000.0f * 100.0
					/ ((Integer) ((TextRun) layoutItem.run).getCharFormat().getProperty(290)).intValue());
			float x = Float.intBitsToFloat((int) ((TextRun) layoutItem.run).getLocation());
			graphics.TextElementIterator it = new graphics.TextElementIterator(((TextRun) layoutItem.run).getText());
			Iterable iter = it;
			// Right-to-left runs are read back to front, so the first piece starts at the run's
			// left edge.
			if (((TextRun) layoutItem.run).isRightToLeft()) {
				ArrayList<String> reversed = new ArrayList<>();
				while (it.hasNext()) {
					reversed.add((String) it.next());
				}

				Collections.reverse(reversed);
				iter = reversed;
			}

			LayoutNode loopItem = ((TextRun) layoutItem.run).getNode();
			loopItem.getDecorator();
			for (String token : (Iterable<String>) iter) {
				// A FixedAdvanceNode advances every element by its fixed advance in thousandths;
				// other nodes measure each element with their font.
				FixedAdvanceNode fixed = loopItem instanceof FixedAdvanceNode ? (FixedAdvanceNode) loopItem : null;
				float w;
				if (fixed != null) {
					w = fixed.getFixedAdvance() / 1000.0f;
				} else {
					w = loopItem.format.getFont().measureWidth(token);
				}

				pieces.add(RunSplitter.createRun(token, loopItem, x, app.core.CharUtil.getY(((TextRun) layoutItem.run).getLocation())));
				// x only moves forward when width plus spacing is positive, so a large negative
				// spacing stacks elements instead of moving backwards.
				if (w + iSpacing > 0.0f) {
					x = x + w + iSpacing;
				}
			}

			// Reversing changes only the order in which pieces are added; each piece keeps the x
			// computed above.
			if (rightToLeft && r.isRightToLeft()) {
				Collections.reverse(pieces);
			}

			for (TextRun piece : pieces) {
				renderTextRun(piece, app.core.CharUtil.toPoint(Float.intBitsToFloat((int) piece.getLocation()) + displacement, app.core.CharUtil.getY(pos)), scaleTransform, strokeColor, fillColor);
			}

		} else {
			renderTextRun(r, pos, scaleTransform, strokeColor, fillColor);
		}
	}

	/**
	 * Draws a mark or label whose size is the width of t and the line height of font. The last
	 * flag is passed into the TextItem, and when it is set the decorator is skipped; callers pass
	 * their hidden flag here. NaN extents tell the decorator there is no aligned span.
	 */
	public final void drawSymbolRun(TextRun r, String t, app.core.FontSizing font, graphics.Color strokeColor, graphics.Color fillColor, TextDecorator can, boolean paragraphMark) {
		long oot = util.SizeUtil.toSize(font.measureWidth(t), font.getLineHeight());
		graphics.TextItem tx = new graphics.TextItem(font, strokeColor, fillColor, drawContext.transformPoint(r.getLocation()), t, oot, 0.0f, false, null, paragraphMark);
		drawContext.add(can != null && !paragraphMark ? can.decorate(tx, Float.NaN, Float.NaN) : tx);
	}

	/**
	 * Draws one horizontal line across the run at baseLine with a pen 5% of the font size thick
	 * (0.5 at 10pt); strikethrough lines are drawn here too. Lines for fields with a result are
	 * deferred when the field is locked or updating, nested and not separated, or, in documents of
	 * version 11 or lower, nested with a descriptor that is not a SimpleFieldDescriptor. Deferred
	 * lines go to deferredDrawables for renderFieldResult instead of the context.
	 */
	public final void drawUnderline(TextRun r, float baseLine) {
		long start = app.core.CharUtil.toPoint(Float.intBitsToFloat((int) r.getLocation()), baseLine);
		float left = Float.intBitsToFloat((int) r.getLocation());
		long pos2 = app.core.CharUtil.toPoint(r.getRunWidth() + left, baseLine);
		float weight = r.getCharFormat().getFontSize() * 0.05f;
		graphics.ShapeBuilder shape = graphics.ShapeBuilder.createLine(drawContext.transformPoint(start), drawContext.transformPoint(pos2));
		graphics.RenderItem item = shape;
		shape.pen = new graphics.Pen(drawContext.transformColor(r.getCharFormat().getColor()), weight);
		if (r.getNode().format.getTextEffect().isEnabled()) {
			item = r.getNode().getDecorator().decorateShape(shape);
		}

		FieldRun field = r instanceof FieldRun ? (FieldRun) r : null;
		if (field != null && field.hasResult()) {
			boolean deferIt = field.getDescriptor().isLocked() || field.getDescriptor().isUpdating();
			if (!deferIt) {
				deferIt = field.getDescriptor().isNested() && !field.getDescriptor().isSeparated();
			}

			if (!deferIt) {
				if (((TreeNode) field.source).getDocument().version <= 11) {
					FieldDescriptor fs = field.getDescriptor();
					deferIt = !(fs instanceof SimpleFieldDescriptor);
					if (deferIt) {
						deferIt = field.getDescriptor().isNested();
					}

				}
			}

			if (deferIt) {
				if (deferredDrawables == null) {
					deferredDrawables = new ArrayList<>();
				}

				util.ListUtil.add(deferredDrawables, item);
				return;
			}
		}

		drawContext.add(item);
	}

	/**
	 * Break labels use an 8pt font with a white stroke, no fill and no decorator.
	 */
	public final void drawPageBreakLabel(TextRun r, String t, boolean hidden) {
		drawSymbolRun(r, t, fontFactory.getFont("Arial", 8, 0), graphics.Color.WHITE, graphics.Color.NONE, null, hidden);
	}

	/**
	 * Draws a paragraph-style mark in the run's colours. When the run's font is symbolic, a fixed
	 * non-symbolic font with the run's size and style is used so the mark does not come from the
	 * symbol set. Emboss and shadow copies are drawn only when the mark is not hidden.
	 */
	public final void drawParagraphMark(TextRun r, String t, boolean hidden) {
		app.core.FontSizing font;
		ElementReader charFormat = r.getCharFormat();
		if (graphics.FontNames.isSymbolic(charFormat.getFontName())) {
			font = fontFactory.getFont("Times New Roman", (float) charFormat.getFontSizeValue(), charFormat.getFontStyle());
		} else {
			font = r.getFont();
		}

		if (!hidden) {
			drawEmbossEffect(r, drawContext.transformPoint(r.getLocation()), t, null, null);
		}

		graphics.Color raw = drawContext.transformColor(charFormat.getColor());
		graphics.Color fillColor = pickFillColor(r, raw);
		drawSymbolRun(r, t, font, pickStrokeColor(r, raw), fillColor, r.getNode().getDecorator(), hidden);
	}

	/**
	 * Decides for an object run whether to add an ObjectPlaceholder at its location; the local
	 * flag omit being true is what adds it. Unlinked runs and form mode 0 add nothing. Mode 2, a
	 * missing FormOptions or an owner that is not an EmbeddedStory add the placeholder. Other
	 * modes search the anchors after the story's anchor for a node whose owner kind equals the
	 * story index. On a match both levels reset their numbering for that index and nothing is
	 * drawn; otherwise the placeholder is added.
	 */
	public final void renderObjectPlaceholder(ObjectRun orun) {
		// Earlier text is flushed first so the placeholder follows it in the container.
		flushPendingRuns();
		RenderProperties c = (RenderProperties) drawContext.properties;
		boolean linked = orun.isLinked();
		boolean omit = false;
		search: {
			if (linked) {
				OwnerNode owner = orun.getNode().getOwner();
				if (owner instanceof EmbeddedStory) {
					RenderOptions options = c.getOptions();
					FormOptions formOptions = options instanceof FormOptions ? (FormOptions) options : null;
					if (formOptions != null) {
						int mode = formOptions.mode;
						if (mode != 2) {
							if (mode != 0) {
								EmbeddedStory story = (EmbeddedStory) orun.getNode().getOwner();
								int index = story.index;
								AnchorNode anchor = story.anchor;
								LevelNode level = (LevelNode) anchor.owner;
								story.prepare();
								AnchorData data = (AnchorData) anchor.data;
								AnchorNode last;
								// last is the level's own anchor only when the level's registry
								// holds the index; otherwise it stays null until an enclosing
								// scope that holds it is found.
								if (level.getRegistry().find(null, index, false) == null) {
									last = null;
								} else {
									last = (AnchorNode) level.anchor;
								}

								// If the story's anchor is itself the last one there is nothing to
								// search.
								if (last != anchor) {
									AnchorNode current = (AnchorNode) anchor.next;
									LevelNode scope = level;
									while (true) {
										ascend: {
											if (current.owner != scope) {
												// walk up the scopes until the anchor's owner or a scope holding the index is reached
												do {
													ParentNode currentOwner = current.owner;
													ParentNode parentScope = scope.parent;
													// The anchor belongs to the direct parent scope, so
													// the search moves up one level and continues with
													// this anchor.
													if (currentOwner == parentScope) {
														scope = (LevelNode) currentOwner;
														if (last == null && scope.getRegistry().find(null, index, false) != null) {
															last = (AnchorNode) scope.anchor;
														}

														break ascend;
													}

													scope = (LevelNode) parentScope;
												} while (scope.getRegistry().find(null, index, false) == null);
												break;
											}
										}

										TreeNode node = current.node;
										// A match resets numbering both in the anchor's own level
										// and in the story's level, then leaves the whole search
										// with omit still false.
										if (node != null && node.getOwner().getKind() == index) {
											RunSplitter.resetNumbering((LevelNode) current.owner, index, false);
											RunSplitter.resetNumbering(level, index, false);
											break search;
										}

										if (current == last) {
											break;
										}

										current = (AnchorNode) current.next;
									}

									omit = true;
								} else {
									omit = true;
								}
							}
						} else {
							omit = true;
						}
					} else {
						omit = true;
					}
				} else {
					omit = true;
				}
			}
		}

		if (omit) {
			graphics.ObjectPlaceholder pl = new graphics.ObjectPlaceholder(drawContext.transformPoint(orun.getLocation()), ((ShapeNode) orun.getNode()).getObjectKind());
			((graphics.ItemGroup) drawContext.container).add(pl);
		}

	}

	/**
	 * Draws a field result as its own group. It registers the field's link, optionally draws its
	 * background, then places the group one ascent above the run location (ascent is in
	 * thousandths). The group is wrapped in the field's page layer and an outer LayerGroup owned
	 * by a FieldRenderGroup. Pending text is flushed first so the field follows it.
	 */
	public final void renderFieldResult(FieldRun fLast) {
		flushPendingRuns();
		graphics.HyperlinkInfo end = createLinkInfo(fLast);
		if (end != null) {
			pageState.addHyperlink(end);
		}

		boolean needShadow = fLast.getDescriptor().needsBackground();
		if (needShadow) {
			emitRunBackground(fLast, true);
		}

		long po2 = fLast.getLocation();
		graphics.GroupItem tl = fLast.createGroup((RenderProperties) drawContext.properties);
		po2 = app.core.CharUtil.toPoint(Float.intBitsToFloat((int) po2), app.core.CharUtil.getY(po2) - fLast.getNode().getAscent() / 1000.0f);
		if (tl.transform == null) {
			tl.transform = new graphics.Matrix();
		}

		// The group position passes through the context transform only when the field needs a
		// background.
		if (needShadow) {
			po2 = drawContext.transformPoint(po2);
		}

		tl.transform.translate(Float.intBitsToFloat((int) po2), app.core.CharUtil.getY(po2), 1);
		tl.link = end;
		// The group's translation already places it, so the link rectangle keeps its size but is
		// moved to the group origin.
		if (end != null) {
			end.bounds = new app.core.Rectangle(app.core.CharUtil.toPoint(0.0f, 0.0f), ((app.core.Rectangle) tl.link.bounds).getSize());
		}

		graphics.ItemGroup dumpLayer;
		int ft = fLast.getField().getFieldType();
		// Field types 17 and 18 get an extra LayerGroup whose flag depends, for type 18, on the
		// owner's legacy-layer option; all other types use the group directly.
		if (ft != 17) {
			if (ft == 18) {
				if (fLast.owner.options.usesLegacyLayers()) {
					dumpLayer = new graphics.LayerGroup(1 << 18);
				} else {
					dumpLayer = new graphics.LayerGroup(1 << 6);
				}

				dumpLayer.add(tl);
			} else {
				dumpLayer = tl;
			}
		} else {
			dumpLayer = new graphics.LayerGroup(1 << 6);
			dumpLayer.add(tl);
		}

		graphics.ItemGroup clipContainer = pageState.getFieldLayer(fLast).newGroup();
		clipContainer.add(dumpLayer);
		graphics.LayerGroup em = new graphics.LayerGroup(1 << 25);
		em.add(clipContainer);
		FieldRenderGroup sz = new FieldRenderGroup(fLast, em, tl);
		em.owner = sz;
		((graphics.ItemGroup) drawContext.container).add(em);
		// Decorations are drawn only for fields that need a background. Any underlines
		// drawUnderline deferred during that call move into the FieldRenderGroup, which leaves
		// deferredDrawables empty for the next field.
		if (needShadow) {
			renderRunDecorations(fLast, false);
			if (deferredDrawables != null) {
				sz.deferredItems = deferredDrawables;
				deferredDrawables = null;
			}
		}

		if (end != null) {
			pageState.closeScope();
			pageState.closeHyperlink();
		}
	}

	/**
	 * Draws the mark at the end of a line or paragraph for the run's break kind. An invisible
	 * mark, when formatting marks are shown and the kind is 0, 1, 3, 4 or 10, leaves only a
	 * transparent spacing item. It is then drawn as hidden only if its owner has kind 5, and
	 * skipped otherwise. Unknown kinds throw IllegalStateException.
	 */
	public final void renderEndOfLineMark(EndOfLineRun eol) {
		ParagraphEndNode layoutItem = (ParagraphEndNode) eol.getNode();
		boolean visible = layoutItem.visible;
		boolean hidden;
		if (!visible) {
			if (pageState.showsFormattingMarks()) {
				int kind = eol.getBreakKind();
				if (kind == 0 || kind == 1 || kind == 3 || kind == 4 || kind == 10) {
					flushPendingRuns();
					pageState.track(eol);
					emitSpacing(eol);
				}
			}

			if (((TreeNode) eol.source).getOwner().getKind() != 5) {
				return;
			}

			hidden = true;
		} else {
			hidden = false;
		}

		flushPendingRuns();
		graphics.RenderContext context = drawContext;
		DrawMode mode = eol.getCharFormat().getDrawMode();
		((DrawState) context.drawState).apply(mode);
		// Kind 0 takes its glyph from a fixed font, chosen by paragraph direction. Kinds 3, 4 and
		// 10 are paragraph marks, and the rest are text labels for page, column and section
		// breaks.
		switch (eol.getBreakKind()) {
		case 0:
			drawSymbolRun(eol, ((ParagraphEndNode) eol.source).format.direction != 0 ? "\uf02a" : "\uf038",
					fontFactory.getFont("Wingdings 3", 12.0f, 0), graphics.Color.WHITE, graphics.Color.NONE, null, hidden);
			break;
		case 1:
			drawPageBreakLabel(eol, ".....Page Break.....", hidden);
			break;
		case 2:
			drawPageBreakLabel(eol, ".....Column Break.....", hidden);
			break;
		case 3:
		case 10:
			drawParagraphMark(eol, "\u00B6", hidden);
			break;
		case 4:
			drawParagraphMark(eol, "\u00A4", hidden);
			break;
		case 5:
			drawPageBreakLabel(eol, ":::::Section Break (Next Page):::::", hidden);
			break;
		case 6:
			drawPageBreakLabel(eol, ":::::Section Break (Continuous):::::", hidden);
			break;
		case 7:
			drawPageBreakLabel(eol, ":::::Section Break (Even Page):::::", hidden);
			break;
		case 8:
			drawPageBreakLabel(eol, ":::::Section Break (Odd Page):::::", hidden);
			break;
		case 9:
			drawPageBreakLabel(eol, ":::::End of Section:::::", hidden);
			break;
		default:
			throw new IllegalStateException("Unknown end of line type.");
		}

		// The draw mode applied before the switch is undone so it does not affect the next run.
		drawContext.resetState();
	}

	/**
	 * Draws a square box for the run with an X inside when the source HostChecker is checked. The
	 * box is inset 1.1 on every side and uses the run width for both sides, so a width of 10 gives
	 * a 7.8 square; its top is (ascent offset + descent)/1000 minus the width. The outline pen is
	 * 0.7 and the diagonals 0.5.
	 */
	public final void drawBorderLine(BorderRun run) {
		flushPendingRuns();
		pageState.track(run);
		emitRunBackground(run, true);
		float y = run.getWidth();
		graphics.RenderContext context = drawContext;
		float left = run.getLeft();
		int descent = run.getNode().getDescent();
		// The y argument is measured up from the descent line by one run width so the square sits
		// on the text line.
		long loc = context.transformPoint(app.core.CharUtil.toPoint(left, (run.getNode().getAscentOffset() + descent) / 1000.0f - y));
		app.core.Rectangle box = new app.core.Rectangle(Float.intBitsToFloat((int) loc) + 1.1f, app.core.CharUtil.getY(loc) + 1.1f, run.getWidth() - 2.2f, run.getWidth() - 2.2f);
		graphics.RenderContext stateContext = drawContext;
		DrawMode mode = run.getCharFormat().getDrawMode();
		((DrawState) stateContext.drawState).apply(mode);
		LayoutNode clientItem = (HostChecker) run.source;
		// The colour is transformed under the run's draw mode, which is reset immediately
		// afterwards so the box shapes themselves are added without it.
		graphics.Color primaryColor = drawContext.transformColor(clientItem.format.color);
		drawContext.resetState();
		graphics.Pen brushNormal = new graphics.Pen(primaryColor, 0.7f);
		graphics.ShapeBuilder o = new graphics.ShapeBuilder(graphics.PathGeometry.rectangle(box), brushNormal);
		((graphics.ItemGroup) drawContext.container).add(o);
		if (((HostChecker) run.source).isChecked()) {
			graphics.Pen shadowBrush = new graphics.Pen(primaryColor, 0.5f);
			graphics.ShapeBuilder first = graphics.ShapeBuilder.createLine(box.getLocation(), app.core.CharUtil.toPoint(box.getRight(), box.getBottom()));
			first.pen = shadowBrush;
			((graphics.ItemGroup) drawContext.container).add(first);
			graphics.ShapeBuilder second = graphics.ShapeBuilder.createLine(app.core.CharUtil.toPoint(box.getRight(), box.y), app.core.CharUtil.toPoint(box.x, box.getBottom()));
			second.pen = shadowBrush;
			((graphics.ItemGroup) drawContext.container).add(second);
		}

		renderRunDecorations(run, false);
	}

	/**
	 * Draws a run's strikethrough, extends or ends the shared underline, and adds border segments;
	 * flushPendingRuns calls it in a separate background layer after all text. A true
	 * underlineOnly only applies the run's draw mode first. Underline metrics accumulate per
	 * character in the current span, so a 5-character run with a light offset of 0.1 adds 0.5 to
	 * offsetTotal.
	 */
	public final void renderRunDecorations(TextRun r, boolean underlineOnly) {
		if (underlineOnly) {
			graphics.RenderContext context = drawContext;
			DrawMode mode = r.getCharFormat().getDrawMode();
			((DrawState) context.drawState).apply(mode);
		}

		if (r.hasStrikethrough()) {
			if (r.getCharFormat().isStrikethrough()) {
				float baseLine = app.core.CharUtil.getY(r.getLocation());
				FieldRun field = r instanceof FieldRun ? (FieldRun) r : null;
				// Single strikethrough sits 23% of the font size above the baseline (2.3 at 10pt);
				// fields with a custom baseline use the midpoint of their baseline and ascent
				// offsets instead.
				float underlineFactor = field != null && field.hasCustomBaseline()
						? (field.getNode().getBaselineOffset() + field.getNode().getAscentOffset()) / 2 / 1000.0f
						: r.getCharFormat().getFontSize() * 0.23f;
				drawUnderline(r, baseLine - underlineFactor);
			} else if (r.getCharFormat().isDoubleStrikethrough()) {
				for (int i = 0; i < 2; i++) {
					float dist = r.getCharFormat().getFontSize() * underlineRatios[i];
					drawUnderline(r, app.core.CharUtil.getY(r.getLocation()) - dist);
				}
			}
		}

		UnderlineState t = underlineState;
		t.lastRun = r;
		// With no underline open, one starts only for a run with visible width that is underlined
		// or has the basic underline flag.
		if ((UnderlineRun) t.current == null) {
			if (r.getTextWidth() > 0.0f && (r.isUnderlined() || r.getCharFormat().isBasicUnderline())) {
				t.current = new UnderlineRun(r, t.resolveColor(r.getCharFormat()));
			}
		} else {
			graphics.Color uColor = t.resolveColor(r.getCharFormat());
			UnderlineRun top = (UnderlineRun) t.current;
			int t3 = UnderlineRun.getKind(r);
			int t2 = UnderlineRun.getKind(top.lastRun);
			// The open underline must end when the basic flag differs, non-basic types differ, the
			// underline kind differs or is 2, or kind 1 runs have different underline colours.
			boolean changed = (r.getCharFormat().isBasicUnderline() != top.format.isBasicUnderline())
					|| (!r.getCharFormat().isBasicUnderline() && !top.format.isBasicUnderline() && r.getCharFormat().getUnderlineType() != top.format.getUnderlineType())
					|| (t3 != t2) || (t3 == 2)
					|| (t3 == 1 && !graphics.ValueUtil.equal(r.getCharFormat().getUnderlineColor(), top.lastRun.getCharFormat().getUnderlineColor()));
			// The finished underline is replaced by a new one only if this run is underlined;
			// otherwise none stays open.
			if (changed || (!r.getCharFormat().isBasicUnderline() && !r.isUnderlined())) {
				((UnderlineRun) t.current).finish(r, false, (graphics.RenderContext) t.context);
				t.current = (r.isUnderlined()) ? new UnderlineRun(r, uColor) : null;
			} else if (!graphics.Color.areEqual(uColor, top.color) || r.getCharFormat().isEmbossed() != top.format.isEmbossed()
					|| r.getCharFormat().isEngraved() != top.format.isEngraved() || r.getCharFormat().hasShadow() != top.format.hasShadow()) {
				((UnderlineRun) t.current).flush(r, false);
				((UnderlineRun) t.current).restart(r, uColor);
			}

		}

		UnderlineRun top = (UnderlineRun) t.current;
		if (top != null) {
			// maxY keeps the largest baseline y among the joined runs.
			top.maxY = Math.max(top.maxY, app.core.CharUtil.getY(r.getLocation()));
			Span span = top.span;
			Span s = span;
			// A span accepts only runs of its own underline type; a mismatch is an error, not a
			// new span.
			if (!r.getCharFormat().isBasicUnderline() && r.getCharFormat().getUnderlineType() != span.type) {
				throw new IllegalArgumentException("Wrong underline type.\r\nParameter name: span");
			}

			// Runs without text count as one character of weight.
			int segLength = r.getText() == null ? 1 : r.getText().length();
			app.core.FontSizing fm = r.getNode().format.getFont();
			float fontSize = r.getCharFormat().getFontSize();
			// Metrics come from a font at the character format's size when it differs from the
			// node font, so resized runs add correctly sized increments.
			if (fontSize != fm.size) {
				fm = new app.core.FontSizing(fontSize, fm.style, fm.family, fm.weight, fm.flags, fm.culture);
			}

			graphics.DecorationMetrics dm1 = fm.getDecorationMetrics();
			int t1 = r.getCharFormat().getUnderlineType();
			boolean basic = r.getCharFormat().isBasicUnderline();
			float offsetInc;
			if (basic) {
				offsetInc = dm1.offsetLight;
			} else {
				switch (t1) {
				case 1:
				case 2:
				case 4:
				case 7:
				case 9:
				case 10:
				case 39:
					offsetInc = dm1.offsetLight;
					break;
				case 6:
				case 20:
				case 23:
				case 25:
				case 26:
				case 55:
					offsetInc = dm1.offsetMedium;
					break;
				case 3:
					offsetInc = dm1.offsetDouble;
					break;
				case 11:
				case 27:
					offsetInc = dm1.offsetHeavy;
					break;
				case 43:
					offsetInc = dm1.offsetWavy;
					break;
				default:
					throw new IllegalStateException("Unexpected underline type.");
				}
			}

			float segments = segLength;
			s.offsetTotal = offsetInc * segments + s.offsetTotal;

			t1 = r.getCharFormat().getUnderlineType();
			// Double (3) and wavy (43) underlines add two position values per character; all other
			// types add one.
			boolean pos = t1 == 3 || t1 == 43;
			if (!pos) {
				float positionInc;
				if (basic) {
					positionInc = dm1.positionLight;
				} else {
					switch (t1) {
					case 1:
					case 2:
					case 4:
					case 7:
					case 9:
					case 10:
					case 39:
						positionInc = dm1.positionLight;
						break;
					case 6:
					case 20:
					case 23:
					case 25:
					case 26:
					case 55:
						positionInc = dm1.positionMedium;
						break;
					case 11:
					case 27:
						positionInc = dm1.positionHeavy;
						break;
					default:
						throw new IllegalStateException("Unexpected underline type.");
					}
				}

				s.positionTotal = positionInc * segments + s.positionTotal;
			} else {
				float[] s_1;
				if (t1 != 3) {
					if (t1 != 43) {
						throw new IllegalStateException("Unexpected underline type.");
					}

					s_1 = dm1.wavyPositions;
				} else {
					s_1 = dm1.doublePositions;
				}

				s.doubleTotals[0] = s_1[0] * segments + s.doubleTotals[0];
				s.doubleTotals[1] = s_1[1] * segments + s.doubleTotals[1];
			}

			s.length += segLength;
			top.lastRun = r;
			top.extend(r, true);
		}

		// A run that ends the underline finishes it immediately instead of waiting for
		// finishBlock.
		if (r.isUnderlined() && r.endsUnderline() && t.current != null) {
			((UnderlineRun) t.current).finish(r, true, (graphics.RenderContext) t.context);
			t.current = null;
		}

		BorderStyle nbr2 = r.getCharFormat().getBorder();
		// Border segments are drawn only inside a block for nodes that allow borders. The top is
		// clamped to 0 and the height to the block height, the left edge is drawn only when node
		// flag 4 is set, and the right edge only at the run end, which also flushes the layer.
		if (nbr2.isVisible() && currentBlock != null && r.getNode().allowsBorder()) {
			if (!layerBuilder.isOpen()) {
				layerBuilder.open();
			}

			app.core.Rectangle loc = r.getBounds();
			float ox = loc.x;
			float oy = Math.max(0.0f, loc.y);
			float or2 = loc.width;
			float ob = Math.min(currentBlock.getHeight(), loc.height);
			LayerBuilder builder = layerBuilder;
			app.core.Rectangle area = new app.core.Rectangle(drawContext.transformPoint(app.core.CharUtil.toPoint(ox, oy)), util.SizeUtil.toSize(or2, ob));
			BorderStyle leftBorder = r.getNode().hasFlag((short) 4) ? nbr2 : BorderStyle.NONE;
			BorderStyle rightBorder = r.getNode().isRunEnd() ? nbr2 : BorderStyle.NONE;
			builder.addBorder(area, leftBorder, rightBorder, nbr2, nbr2);
			builder.setEdges(rightBorder, nbr2);
			if (r.getNode().isRunEnd()) {
				layerBuilder.flush(drawContext);
			}

		}

		drawContext.resetState();
		// When the properties give a run border colour, every run except field runs gets its
		// bounds outlined.
		if (!((RenderProperties) drawContext.properties).runBorderColor.isEmpty() && !(r instanceof FieldRun)) {
			graphics.RenderContext context = drawContext;
			context.drawBorder(context.transformRect(r.getBounds()), ((RenderProperties) drawContext.properties).runBorderColor);
		}

	}

	/**
	 * Draws one run's text at loc with the given colours. Text and glyph groups are prepared
	 * first: shaped when shaping is enabled, reversed for a right-to-left run in a left-to-right
	 * renderer, and remapped for symbol fonts. Then the emboss copies, the main text item with its
	 * link, any clip from ClipHelper and, for vertical text, a 270-degree rotation are added.
	 */
	public final void renderTextRun(TextRun r, long loc, graphics.Matrix oot, graphics.Color strokeColor, graphics.Color fillColor) {
		if (!r.isVisible()) {
			return;
		}

		GlyphGroup[] gpa = null;
		String t = r.getText();
		boolean rtl = !rightToLeft && r.isRightToLeft();
		RenderProperties p = (RenderProperties) drawContext.properties;
		if (p.isShapingEnabled() && r.getNode().isShaped()) {
			r.getText();
			gpa = r.getNode().getShaper().shape(r.getNode());
			int cx = t.length();
			int gx = 0;
			boolean cxgx = true;
			// the shaped glyphs must cover exactly the characters of the text
			for (GlyphGroup gpGroup : gpa) {
				int[] glyphs = gpGroup.glyphs;
				gx += glyphs.length;
				// A group whose first glyph value is 65536 or more counts one extra unit against
				// the text length.
				if (glyphs[0] >= 65536) {
					gx++;
				}

				// Text of length 4 with groups of 3 and 2 exceeds at 5 and stops early; in that
				// case, or when the totals differ at the end, the text is rebuilt from the glyphs.
				if (cx < gx) {
					cxgx = false;
					break;
				}
			}

			if (cxgx) {
				cxgx = cx == gx;
			}

			if (!cxgx) {
				t = GlyphGroup.toText(gpa);
			}

			// The reversal works on a copy, so the array returned by the shaper keeps its order.
			if (gpa.length > 1 && rtl) {
				int nx = gpa.length;
				GlyphGroup[] reversed = new GlyphGroup[nx];
				System.arraycopy(gpa, 0, reversed, 0, gpa.length);
				app.core.ArrayUtil.reverseGroups(reversed, nx);
				gpa = reversed;
			}

		}

		if (t.length() > 1 && rtl) {
			char[] x = t.toCharArray();
			app.core.ArrayUtil.reverseChars(x, x.length);
			t = new String(x);
		}

		GlyphGroup[] shaped;
		// Glyph values found in the font's SymbolMap entry are replaced in place. A mapped value
		// of 0 counts as no replacement.
		if (r.getNode().usesSymbolMapping()) {
			if (gpa != null) {
				shaped = gpa;
			} else {
				shaped = r.getNode().format.getFont().shape(t, 0.0f);
			}

			String fontName = r.getNode().format.getFont().family.name;
			boolean replacedAny = false;
			boolean replaced;
			for (GlyphGroup gpa2 : shaped) {
				for (int x = 0; x < gpa2.glyphs.length; x++) {
					int gi = gpa2.glyphs[x];
					replaced = SymbolMap.mappings.containsKey(fontName) && SymbolMap.mappings.get(fontName).containsKey(Integer.valueOf(gi));
					gi = replaced ? SymbolMap.mappings.get(fontName).get(gi).intValue() : 0;
					if (gi != 0) {
						gpa2.glyphs[x] = gi;
						replacedAny = true;
					}

				}
			}

			// Glyphs from the fallback font.shape call are kept only if something was replaced;
			// otherwise the shaper result, possibly null, is used.
			if (gpa != null || !replacedAny) {
				shaped = gpa;
			}

		} else {
			shaped = gpa;
		}

		drawEmbossEffect(r, loc, t, oot, shaped);
		graphics.TextItem tx = createTextItem(r, strokeColor, fillColor, loc, 0.0f, t, oot, r.getNode().getDecorator(), shaped);
		tx.link = createLinkInfo(r);
		ClipRange shadowSpec = ClipHelper.computeClip(r.getNode(), tx.getContent(), Float.intBitsToFloat((int) tx.size));
		// A clip is set only when ClipHelper reports a positive width, spanning the item's full
		// height.
		if (shadowSpec.width > 0.0f) {
			tx.clip = graphics.PathGeometry.rectangle(new app.core.Rectangle(shadowSpec.start, tx.getTop(), shadowSpec.width, util.SizeUtil.getHeight(tx.size)));
		}

		if (r.getNode().format.isVertical()) {
			float left = tx.box.getX();
			float centre = tx.box.getY() / 2.0f;
			graphics.Matrix t1 = tx.transform;
			// A frozen matrix may be shared, for example the scale matrix given to every piece by
			// layoutRunText, so it is copied before shifting and rotating.
			t1 = t1 == null ? new graphics.Matrix() : t1.frozen ? t1.copy() : t1;
			t1.shift(left, centre);
			t1.rotateAt(270.0f, tx.location);
			t1.frozen = true;
			tx.transform = t1;
		}

	}

	/**
	 * Builds a text item, applies the decorator and adds the result to the context. It returns the
	 * text item, or the last text item nested at the end of the decorated group, or null if there
	 * is none. Superscript and subscript use the format's font size instead of the run height. A
	 * given transform is frozen so later changes copy it first.
	 */
	public final graphics.TextItem createTextItem(TextRun r, graphics.Color strokeColor, graphics.Color fillColor, long loc, float yOffset, String t, graphics.Matrix oot, TextDecorator can, GlyphGroup[] gpa) {
		float fontSize = r.getCharFormat().isSuperscript() || r.getCharFormat().isSubscript()
				? r.getCharFormat().getFontSize()
				: r.getHeight();
		graphics.TextItem tx = new graphics.TextItem(r.getFont(), strokeColor, fillColor,
				PointUtil.withOffset(loc, yOffset, Float.intBitsToFloat((int) loc) + yOffset), t, util.SizeUtil.toSize(r.getTextWidth(), fontSize),
				(float) (r.getNode().getCharacterSpacing() / 1000.0f), r.getNode().isKerned(), gpa);
		if (oot != null) {
			tx.transform = oot;
			oot.frozen = true;
		}

		graphics.RenderItem fLast;
		float fLast1, fLast2;
		if (can != null) {
			Alignment lastParam = can.alignment;
			// For alignment kind 1 the decorator receives the advance of earlier equally formatted
			// text and the advance of the whole stretch, in points. With earlier 3000, this 2000
			// and later 4000, that is 3.0 and 9.0; other kinds pass NaN.
			boolean maxLookup = lastParam != null && lastParam.getKind() == 1;
			fLast2 = Float.NaN;
			if (maxLookup) {
				LayoutNode prev = findPreviousSibling(r.getNode());
				int sum = 0;
				while (prev != null) {
					sum += prev.getAdvance();
					prev = findPreviousSibling(prev);
				}

				fLast1 = sum / 1000.0f;
			} else {
				fLast1 = Float.NaN;
			}

			Alignment lastParam1 = can.alignment;
			boolean maxLookup1 = lastParam1 != null && lastParam1.getKind() == 1;
			if (maxLookup1) {
				LayoutNode prev = r.getNode();
				int sum = prev.getAdvance();
				LayoutNode nk1 = findPreviousSibling(prev);
				while (nk1 != null) {
					sum += nk1.getAdvance();
					nk1 = findPreviousSibling(nk1);
				}

				prev = findNextSibling(prev);
				while (prev != null) {
					sum += prev.getAdvance();
					prev = findNextSibling(prev);
				}

				fLast2 = sum / 1000.0f;
			}

			fLast = can.decorate(tx, fLast1, fLast2);
			graphics.TextItem wmItem = null;
			tx = fLast instanceof graphics.TextItem ? (graphics.TextItem) fLast : null;
			// The decorator wrapped the item, so the search follows the last child of each group
			// down until it finds a text item.
			if (tx == null) {
				// the decorated item wraps the text item; find the innermost last text item
				graphics.ItemGroup parentItem = (graphics.ItemGroup) fLast;
				while (parentItem.size() != 0) {
					graphics.RenderItem m = parentItem.get(parentItem.size() - 1);
					graphics.TextItem found = m instanceof graphics.TextItem ? (graphics.TextItem) m : null;
					if (found != null) {
						wmItem = found;
						break;
					}

					graphics.RenderItem lastChild = parentItem.get(parentItem.size() - 1);
					parentItem = lastChild instanceof graphics.ItemGroup ? (graphics.ItemGroup) lastChild : null;
					if (parentItem == null) {
						break;
					}
				}

				tx = wmItem;
			}

		} else {
			fLast = tx;
		}

		drawContext.add(fLast);
		return tx;
	}

	/**
	 * Opens a block. An isolated block gets its own group at the block location with an
	 * empty-rectangle clip; any other block shifts the context offset. For a numbered paragraph a
	 * label node with the list number is built and queued first in pendingRuns, so it is drawn
	 * with the text.
	 */
	public final void beginBlock(BlockNode block) {
		currentBlock = block;
		pendingRuns = new ArrayList<>();
		if (((BlockElement) currentBlock.source).isIsolated()) {
			drawContext.beginGroup(currentBlock.getLocation(), false).clip = graphics.PathGeometry.rectangle(app.core.Rectangle.EMPTY);
		} else {
			drawContext.offset = currentBlock.getLocation();
		}

		pendingDrawables = new ArrayList<>();
		BlockElement ca = (BlockElement) currentBlock.source;
		OwnerNode owner = ((ContainerNode) ca.container).getOwner();
		if (owner instanceof NumberedOwner && ca.getListNumber() > 0) {
			LevelNode lvlTemplate = (LevelNode) ((ContainerNode) ca.container).getListLevel();
			StyledNode ls = (NumberedOwner) lvlTemplate.owner;
			LabelNode lvl = new LabelNode(Integer.toString(ca.getListNumber()));
			lvl.setFormat(MutableFormat.toFormat(ls.getStyle().properties));
			lvl.setParent(ca);
			ListLevelProperties cr = (ListLevelProperties) lvlTemplate.properties;
			// Right-aligned numbers start at the parent width plus indent. Others end left of the
			// text: indent 360, label width 200 and left indent 0 give -560.
			if (cr.rightAligned) {
				lvl.left = ca.getParent().getWidth() + ((ListLevelProperties) lvlTemplate.properties).indent;
			} else {
				lvl.left = -cr.indent - lvl.getWidth() - ca.leftIndent;
			}

			// The label's top aligns its baseline with the paragraph baseline.
			int offset = ca.baseline - lvl.getBaselineOffset();
			lvl.top = lvl.getAscentOffset() + offset;
			BulletRun bd = new BulletRun(lvl, 0);
			util.ListUtil.add(pendingRuns, bd);
		}

		StyledNode.prepare((TreeNode) currentBlock.source, 1);
		LayoutCache.reset();
	}

	/**
	 * Draws all queued runs in three passes: backgrounds in a background layer, text in the
	 * current container, then decorations in another background layer. Consecutive runs with the
	 * same hyperlink share one group whose link rectangle is the union of their bounds. The list
	 * is cleared afterwards; nothing happens if it is null or empty.
	 */
	public final void flushPendingRuns() {
		if (pendingRuns == null || pendingRuns.size() == 0) {
			return;
		}

		graphics.ItemGroup backgroundItem = pageState.createBackgroundLayer();
		drawContext.pushGroup(backgroundItem);
		for (TextRun r : pendingRuns) {
			emitRunBackground(r, false);
		}

		drawContext.popGroup();
		graphics.GroupItem groupItem = null;
		String currentUrl = null;
		for (TextRun r : pendingRuns) {
			String linkUrl = r.hyperlink;
			if (linkUrl != null) {
				// A new link target closes the previous group, if any, and opens a new one.
				// Per-item links are disabled so only the group carries the link.
				if (!graphics.StringUtil.equal(linkUrl, currentUrl)) {
					closeLinkGroup(groupItem);
					hyperlinksEnabled = false;
					groupItem = new graphics.GroupItem();
					graphics.HyperlinkInfo linkGroup = new graphics.HyperlinkInfo(drawContext.transformRect(r.getBounds()), r.hyperlink, r.hyperlinkTarget, r.hyperlinkTitle);
					groupItem.link = linkGroup;
					pageState.addHyperlink(linkGroup);
					drawContext.pushGroup(groupItem);
				} else {
					graphics.AreaLink link = groupItem.link;
					link.bounds = app.core.Rectangle.union((app.core.Rectangle) link.bounds, drawContext.transformRect(r.getBounds()));
				}
			} else {
				closeLinkGroup(groupItem);
				groupItem = null;
			}

			pageState.track(r);
			graphics.RenderContext context = drawContext;
			DrawMode mode = r.getCharFormat().getDrawMode();
			((DrawState) context.drawState).apply(mode);
			// Runs of node type 12803 are drawn as a leader character, chosen by getLeader and
			// repeated to fill the node's advance; leader values outside 1 to 5 draw nothing here.
			// An advance of 5000 with a glyph width of 300 gives 16 characters starting 0.2 to the
			// right.
			if (r.getNode().getNodeType() == 12803) {
				NumberingRun cd = (NumberingRun) r;
				if (pageState.showsFormattingMarks()) {
					emitSpacing(cd);
				}

				int bulletChar = 0;
				switch (((LayoutNode) cd.source).getLeader()) {
				case 1:
					bulletChar = 46;
					break;
				case 2:
					bulletChar = 45;
					break;
				case 3:
				case 4:
					bulletChar = 95;
					break;
				case 5:
					bulletChar = 8729;
					break;
				default:
					break;
				}
				if (bulletChar != 0) {
					int tab = cd.getNode().getAdvance();
					int lvl = cd.getFont().getGlyphIndex(bulletChar);
					int tab2 = cd.getNode().measureGlyph(lvl, 1);
					LayoutNode listItem = cd.getNode();
					// When the glyph measures 0 in the run's own node, a temporary node with a
					// copied format is built and measured instead. Its indent is -0.75 times the
					// glyph offset, and flag bit 12 is cleared.
					if (tab2 == 0) {
						cd.getNode().getCharacterSpacing();
						listItem = NodeFactory.create(12803, null, 0, null);
						MutableFormat pap = MutableFormat.copyOf(cd.getNode().format);
						int firstLineIndent = (int) (cd.getNode().getGlyphOffset(lvl) * -0.75f);
						pap.detach();
						pap.indent = firstLineIndent;
						pap.detach();
						pap.setFlag(false, 1 << 12);
						listItem.setFormat(MutableFormat.toFormat(pap));
						listItem.setParent(cd.getNode().getParent());
						listItem.updateLayout();
						tab2 = listItem.measureGlyph(lvl, 1);
					}

					int col = tab / tab2;
					float partial = tab % tab2 / 1000.0f;
					String bulletString = graphics.StringUtil.repeat((char) bulletChar, col);
					BulletRun bulletRun = new BulletRun(listItem, bulletString);
					bulletRun.setLocation(app.core.CharUtil.toPoint(Float.intBitsToFloat((int) cd.getLocation()) + partial, app.core.CharUtil.getY(cd.getLocation())));
					layoutRunText(bulletRun);
				}
			} else {
				layoutRunText(r);
			}

			drawContext.resetState();
			// Remembered so the next run can join this link group.
			currentUrl = r.hyperlink;
		}

		closeLinkGroup(groupItem);
		backgroundItem = pageState.createBackgroundLayer();
		drawContext.pushGroup(backgroundItem);
		for (TextRun r : pendingRuns) {
			renderRunDecorations(r, true);
		}

		drawContext.popGroup();
		pendingRuns.clear();
	}

	/**
	 * Ends the block. Remaining runs are flushed and any open underline is finished in a
	 * background layer using the last run seen. The group or offset from beginBlock is undone,
	 * then pendingDrawables and an optional block outline are added. Block fields are cleared, so
	 * beginBlock must be called before the next block.
	 */
	public final void finishBlock() {
		flushPendingRuns();
		if ((UnderlineRun) underlineState.current != null) {
			graphics.ItemGroup backgroundItem = pageState.createBackgroundLayer();
			drawContext.pushGroup(backgroundItem);
			UnderlineState t = underlineState;
			UnderlineRun current = (UnderlineRun) t.current;
			if (current != null) {
				TextRun last = (TextRun) t.lastRun;
				current.finish(last, last.isUnderlined() || ((TextRun) t.lastRun).getCharFormat().isBasicUnderline(), (graphics.RenderContext) t.context);
				t.current = null;
			}

			drawContext.popGroup();
		}

		if (((BlockElement) currentBlock.source).isIsolated()) {
			pageState.closeScope();
			drawContext.popGroup();
		} else {
			drawContext.offset = 0L;
		}

		for (graphics.RenderItem dr : pendingDrawables) {
			drawContext.add(dr);
		}

		if (!((RenderProperties) drawContext.properties).blockBorderColor.isEmpty()) {
			drawContext.drawBorder(new app.core.Rectangle(currentBlock.getLeft(), currentBlock.getTop(), currentBlock.getWidth(), currentBlock.getHeight()),
					((RenderProperties) drawContext.properties).blockBorderColor);
		}

		currentBlock = null;
		pendingDrawables = null;
		pendingRuns = null;
	}
}
