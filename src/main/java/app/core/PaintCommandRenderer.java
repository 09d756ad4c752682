/*
 * Turns drawing, clipping, text and image calls into shapes added to the render context, using
 * context.state for the current position, pen, brush, transform and path builder. Most geometry
 * calls build an EmfPath and hand it to submitPath. While the path builder is recording, the
 * segments are appended to the open path; otherwise submitFillOp takes a pen from rasterOpPaint
 * and optionally the state's brush, and addPathOp adds the shape. Text goes from drawString or
 * drawIntChars through drawGlyphs to buildGlyphRuns. The flush methods and clearWithColor turn a
 * recorded path into output and then set the builder's path to null.
 */
package app.core;

import app.document.GlyphCluster;
import app.document.PlacedGlyph;
import common.CollectionUtils;
import common.StringBuilderOps;
import java.util.ArrayList;

/**
 * Painting command renderer.
 * Routes fill, stroke, clip, text and image operations into the shapes of the render context,
 * or into the path being recorded while a path is open.
 */
public final class PaintCommandRenderer extends PaintRenderer {

  public PaintCommandRenderer(RendererOwner parent, boolean headless, RecordMetadata recMeta) {
    super(parent, headless, recMeta);
  }

  /**
   * Moves the origin to the minimum corner and makes width and height non-negative; e.g. x 10 with
   * width -4 becomes x 6 with width 4, and y and height are treated the same way.
   */
  public static Rectangle normalizeRect(final Rectangle rect) {
    float x = rect.x;
    float width = rect.width;
    if (width < 0.0f) {
      x += width;
      width = -width;
    }
    float y = rect.y;
    float height = rect.height;
    if (height < 0.0f) {
      y += height;
      height = -height;
    }
    return new Rectangle(x, y, width, height);
  }

  /** Returns the pen for the current binary raster operation, or null when nothing is drawn. */
  public final Matrix rasterOpPaint() {
    final DeviceState cur = context.state;
    // rop2 picks the pen. Codes 1 and 16 give black and white pens at the state's pen width, 13
    // gives the state's pen, and 7 gives a pen marked with rasterOp 7 plus a warning. Code 11
    // gives null, so no outline is drawn, and any other code gives the state's pen with a warning.
    switch (cur.rop2) {
      case 1: return new Matrix(PaintColor.BLACK, cur.penStyle.width);
      case 16: return new Matrix(PaintColor.WHITE, cur.penStyle.width);
      case 13: return cur.pen();
      case 7:
        Matrix fg;
        // rasterOp is set on a copy() of the state's pen, or on a transparent pen of width 1 when
        // the state has none.
        if (cur.pen() != null) {
          fg = context.state.pen().copy();
        }
        else
          fg = new Matrix(PaintColor.TRANSPARENT, 1.0f);
        fg.rasterOp = 7;
        ConversionLog.logger.report(2, 3, "'{0}' binary raster operation is partly supported.", IntStore.ropName(context.state.rop2));
        ConversionLog.warned = true;
        return fg;
      case 11: return null;
      default:
        ConversionLog.logger.report(2, 3, "'{0}' binary raster operation is not supported.", IntStore.ropName(cur.rop2));
        ConversionLog.warned = true;
        return context.state.pen();
    }
  }

  /**
   * Returns a new array with the current position first, so the line starts where the pen stands;
   * e.g. position P and [a, b] give [P, a, b].
   */
  public final long[] prependStateId(final long[] rawIds) {
    final long[] allIds = new long[1 + rawIds.length];
    allIds[0] = context.state.position;
    System.arraycopy(rawIds, 0, allIds, 1, rawIds.length);
    return allIds;
  }

  /** Renders the current page content into a bitmap of the given packed size covering the tile bounds. */
  public final Bitmap rasterizeTile(final Rectangle tileBounds, final long packedSize) {
    // The raster layer is made only on the first call. It renders the page content drawn so far
    // under the layer transform and is registered in ctx.layers; later calls reuse it.
    if (context.layer == null) {
      final RenderContext ctx = context;
      final DeviceState state = ctx.state;
      ctx.layer = new RasterLayer(Rectangle.fromRect(ctx.viewport.bounds), state.canvas, state.transform, ctx.device.dpi);
      final OpGroup noop = ctx.page.content;
      final OpGroup noopOp = new OpGroup();
      noopOp.transform = ctx.layer.transform;
      noopOp.add(noop);
      ctx.layer.renderer.render(noopOp, ctx.layer.options);
      StringBuilderOps.add(ctx.layers, ctx.layer);
    }
    final RasterLayer layer = context.layer;
    // Whatever has been added to the layer's surface is rendered into the layer, then the surface
    // is cleared so the next call renders only newer content.
    final OpGroup noop2 = layer.surface.content;
    final OpGroup noopOp2 = new OpGroup();
    noopOp2.transform = layer.transform;
    noopOp2.add(noop2);
    layer.renderer.render(noopOp2, layer.options);
    layer.surface.clear(PaintColor.TRANSPARENT);
    // The tile bounds are mapped through the layer's current transform and then its base transform
    // to find the bitmap region to copy.
    final Rectangle raster_area = layer.transforms.current().inflate(tileBounds);
    final Rectangle ctxRegion = layer.transform.inflate(raster_area);
    // packedSize holds the width in its low 32 bits and the height in its high 32 bits; e.g. width
    // 300 and height 200 is (200L << 32) | 300.
    final Bitmap returnValue = new Bitmap((int) packedSize, (int) (packedSize >>> 32), 72.0f, 72.0f);
    layer.bitmap.drawInto(ctxRegion, returnValue, new Rectangle(0.0f, 0.0f, returnValue.width(), returnValue.height()), false, false);
    return returnValue;
  }

  public final void submitPath(final EmfPath path, final boolean clipping) {
    final PathBuilder vhost = context.state.pathBuilder;
    // While a path is being recorded, the segments are appended to it and nothing is drawn.
    // Otherwise the path becomes a shape outlined with the raster-op pen and, when clipping is
    // true, filled with the state's brush.
    if (vhost.recording) {
      for (int i = 0; i < path.size(); ++i) {
        vhost.append(path.segments.get(i), true);
      }
    }
    else {
      submitFillOp(path, true, clipping, false);
    }
  }

  public final Iterable<TextShape> buildGlyphRuns(final TextRun textRun, final int bidiLevel, final float font_size, final float vScale) {
    // Runs with no visible text yield an empty list, so nothing is drawn for them.
    final String fontName = TextUtil.visibleText(textRun.text);
    if (!StringUtil.hasText(fontName)) {
      return new ArrayList<TextShape>();
    }
    // decSymbol is true when the glyph transform for this level, size and scale is not the
    // identity, which forces the per-cluster path below.
    final boolean decSymbol = !context.state.glyphTransform(bidiLevel, font_size, vScale, true).isIdentity();
    // Only untransformed, uniform, glyph-indexed runs take the one-shape-per-run path. Positions
    // are packed longs: the low 32 bits hold the float bits of x, and IntStore.unpackY reads y.
    if (!decSymbol && textRun.uniform && textRun.glyphIndexed) {
      // One shape per font run
      long pos = 0L;
      final DeviceState state = context.state;
      final ArrayList<TextShape> glyphRuns = new ArrayList<TextShape>();
      for (final FontRun gr : textRun.runs) {
        // Each run's baselineShift is added to the running y, and pos keeps that y, so the shifts
        // of successive runs add up; x advances by the run's advance.
        final long gp = IntStore.pack(Float.intBitsToFloat((int) pos), IntStore.unpackY(pos) + gr.baselineShift);
        final float advance = gr.advance();
        final TextShape glyphRun = new TextShape(gr.font, state.textColor, PaintColor.EMPTY, gp, GlyphCluster.combine(gr.clusters), CollectionUtils.pack(advance, gr.font.lineHeight()), 0.0f, false, textRun.glyphIndexed ? null : gr.clusters);
        glyphRuns.add(glyphRun);
        pos = IntStore.pack(Float.intBitsToFloat((int) gp) + advance, IntStore.unpackY(gp));
      }
      return glyphRuns;
    }
    // One shape per glyph cluster, each with its own transform
    long pos = 0L;
    final DeviceState vctxx = context.state;
    final ArrayList<TextShape> glyphRuns = new ArrayList<TextShape>();
    for (final FontRun gr : textRun.runs) {
      pos = IntStore.pack(Float.intBitsToFloat((int) pos), IntStore.unpackY(pos) + gr.baselineShift);
      for (final GlyphCluster vgm : gr.clusters) {
        // Each cluster's advance is computed from the font's units per em and size, so the next
        // cluster's translation starts where this one ends.
        final float advance = vgm.advance(gr.font.font.unitsPerEm, gr.font.size);
        final TextShape glyphRun = new TextShape(gr.font, vctxx.textColor, PaintColor.EMPTY, 0L, GlyphCluster.combine(new GlyphCluster[] {vgm}), CollectionUtils.pack(advance, gr.font.lineHeight()), 0.0f, false, textRun.glyphIndexed ? null : new GlyphCluster[] {vgm});
        // The vertical flag comes from the first character of the cluster; the transform is then
        // translated to the pen position reached so far.
        glyphRun.transform = vctxx.glyphTransform(bidiLevel, font_size, vScale, IntStore.isVerticalGlyph((char) vgm.chars[0]));
        glyphRun.transform.translate(Float.intBitsToFloat((int) pos), IntStore.unpackY(pos), 1);
        glyphRuns.add(glyphRun);
        pos = IntStore.pack(Float.intBitsToFloat((int) pos) + advance, IntStore.unpackY(pos));
      }
    }
    return glyphRuns;
  }

  public final void drawGlyphs(long offset, TextLayout runFragment, final int bidiLevel, float font_size, float vScale, final EmfPath path, final boolean clip) {
    // A zero font size or scale is treated as 1, which keeps the ratio below finite and the text
    // transform non-degenerate.
    if (NumberUtils.isZero(font_size)) {
      font_size = 1.0f;
    }
    if (NumberUtils.isZero(vScale)) {
      vScale = 1.0f;
    }
    // Advances are rescaled only for non-clipping text when the text options ask for it and the
    // ratio is more than 5% away from 1; e.g. font size 12 and scale 18 give ratio 1.5, so each
    // glyph advance is multiplied by 1.5.
    if (!clip && context.state.textOptions.scaleGlyphWidths()) {
      final float ratio = Math.abs(vScale / font_size);
      if (!NumberUtils.approxEquals(ratio, 1.0f, 0.05f)) {
        // Rescale glyph advances to the requested aspect ratio
        TextRun run = (TextRun) runFragment.run;
        final ArrayList<FontRun> ngRuns = new ArrayList<FontRun>(run.runs.size());
        for (final FontRun norig : run.runs) {
          final GlyphCluster[] ngGlyphs = new GlyphCluster[norig.clusters.length];
          for (int i = 0; i < norig.clusters.length; ++i) {
            final GlyphCluster gorig = norig.clusters[i];
            final PlacedGlyph[] ngGlphs = new PlacedGlyph[gorig.glyphs.length];
            for (int j = 0; j < gorig.glyphs.length; ++j) {
              final PlacedGlyph borig = gorig.glyphs[j];
              final float ngFlt = borig.advance(norig.font.font.unitsPerEm, norig.font.size) * ratio;
              // The scaled advance is also stored in font units, truncated to a short.
              final short ngSht = (short) norig.font.toUnits(ngFlt);
              ngGlphs[j] = new ScaledGlyph(borig.glyphId, ngFlt, ngSht);
            }
            ngGlyphs[i] = new GlyphCluster(gorig.chars, ngGlphs);
          }
          ngRuns.add(new FontRun(norig.font, ngGlyphs, norig.baselineShift));
        }
        run = new TextRun(run.text, run.format, run.attributes, run.glyphIndexed, false, ngRuns);
        final TextLayout ptOrig = runFragment;
        runFragment = new TextLayout();
        runFragment.run = run;
        // Only the x parts of the fragment's advance and size are scaled; their y parts are kept.
        runFragment.advance = CollectionUtils.pack(Float.intBitsToFloat((int) ptOrig.advance) * ratio, CollectionUtils.unpackY(ptOrig.advance));
        runFragment.size = CollectionUtils.pack(Float.intBitsToFloat((int) ptOrig.size) * ratio, CollectionUtils.unpackY(ptOrig.size));
      }
    }
    final TextLayout destRun = runFragment;
    final DeviceState vctxx = context.state;
    // With bit 0x1 of textAlign set, text starts at the current position, and the position then
    // moves on by the run's advance, so consecutive strings follow one another.
    if ((vctxx.textAlign & 0x1) != 0x0) {
      offset = vctxx.position;
      vctxx.position = PathMath.addPoint(offset, destRun.advance);
    }
    // contextTransform places the run at offset and applies the level, size and scale; every glyph
    // shape or outline below is positioned through it.
    final AffineMatrix contextTransform = vctxx.textTransform(offset, destRun.size, bidiLevel, font_size, vScale);
    if (vctxx.pathBuilder.recording) {
      // Append the glyph outlines to the open path
      final FontInstance vgmCtx = vctxx.font();
      final String u3text = ((TextRun) destRun.run).text;
      final EmptyTarget dummyTarget = EmptyTarget.INSTANCE;
      final FontFace impl = vgmCtx.font;
      if (impl.otfOutlines || "DFKai-SB".equals(impl.familyName)) {
        final int hintMode = FontHinting.mode;
      }
      // Outlines are built for the whole text with the font's own renderer, and the glyph map
      // turns each shape's first code into a glyph id.
      final GlyphMap vgmMap = vgmCtx.font.glyphMap;
      final GlyphRun vgmRenderer = vgmCtx.font.createRenderer(false, false, false);
      vgmRenderer.setText(u3text);
      final EmfIndexTable<ShapeBuilder> vgmFont = GlyphOutlines.build(vgmCtx, vgmRenderer, false, false, dummyTarget);
      // The run is rebuilt as non-uniform so every cluster becomes its own shape, carrying its pen
      // position in its transform.
      final TextRun srcRun = (TextRun) destRun.run;
      final TextRun clusterRun = new TextRun(srcRun.text, srcRun.format, srcRun.attributes, srcRun.glyphIndexed, false, new ArrayList<FontRun>(srcRun.runs));
      for (final TextShape orun : this.buildGlyphRuns(clusterRun, bidiLevel, font_size, vScale)) {
        // A code missing from the glyph map falls back to the map's fallback entry, and glyphs
        // with no outline in vgmFont are skipped.
        final int rawGi = IntStore.codeAt(orun.codes, 0);
        GlyphMapping ggm = vgmMap.lookup(rawGi);
        if (ggm == null) {
          ggm = (GlyphMapping) vgmMap.fallback;
        }
        final ShapeBuilder gbrush = vgmFont.get(ggm.glyphId);
        ShapeBuilder tinb;
        if (gbrush == null) {
          tinb = null;
        }
        else {
          tinb = gbrush.copy();
        }
        final ShapeBuilder brush = tinb;
        if (brush != null) {
          // Each outline goes through the run transform and then the cluster's own translation
          // before its segments are appended to the recorded path.
          final AffineMatrix gctx = contextTransform.copy();
          if (orun.transform != null) {
            gctx.multiply(orun.transform);
          }
          brush.path.transform(gctx);
          final PathBuilder vhost = vctxx.pathBuilder;
          final EmfPath path2 = brush.path;
          for (int p = 0; p < path2.size(); ++p) {
            vhost.append(path2.segments.get(p), false);
          }
        }
      }
      return;
    }
    // The clip path is taken into device space by the current transform before it clips the outer
    // group; the inner group carries the text transform.
    if (path != null) {
      path.transform(vctxx.transform.current());
    }
    final OpGroup vop = new OpGroup();
    vop.clip = path;
    final OpGroup vopGrp = new OpGroup();
    vopGrp.transform = contextTransform;
    vop.add(vopGrp);
    ShapeBuilder tib = null;
    final long back_size = destRun.size;
    // A non-zero background colour paints a rectangle of the run's size whose top sits at minus
    // the font ascent, so it starts at the top of the glyphs.
    if (context.state.backgroundColor().argb() != 0) {
      tib = ShapeBuilder.rect(new Rectangle(IntStore.pack(Float.intBitsToFloat(0), IntStore.unpackY(0L) - context.state.font().getAscent()), back_size));
      tib.brush = new SolidBrush(context.state.backgroundColor());
      vopGrp.add(tib);
    }
    vopGrp.addAll(this.buildGlyphRuns((TextRun) destRun.run, bidiLevel, font_size, vScale));
    final long pS = destRun.advance;
    final float fh2 = context.state.font().size;
    // Decorations are lines in text space spanning the run's x advance, with a width of 5% of the
    // font size; e.g. size 20 gives width 1. The underline lies on the baseline.
    if (context.state.textOptions.underline) {
      tib = ShapeBuilder.line(0L, IntStore.pack(Float.intBitsToFloat((int) pS), 0.0f));
      tib.pen = new Matrix(context.state.textColor, fh2 * 5.0E-2f);
      vopGrp.add(tib);
    }
    if (context.state.textOptions.strikeOut) {
      // The strike-out line sits 0.28 of the font size above the baseline; e.g. size 20 puts it at
      // y = -5.6.
      final float row_y = -0.28f * fh2;
      tib = ShapeBuilder.line(IntStore.pack(0.0f, row_y), IntStore.pack(Float.intBitsToFloat((int) pS), row_y));
      tib.pen = new Matrix(context.state.textColor, fh2 * 5.0E-2f);
      vopGrp.add(tib);
    }
    context.emit(vop);
  }

  /** Turns the recorded path into a shape and ends the recording. */
  public final void commitText(final Matrix pen, final Brush brush) {
    // The recorded segments are mapped through the inverse of the current transform before the
    // path becomes a shape with the given pen and brush and the state's fill mode.
    final DeviceState state = context.state;
    ((EmfPath) state.pathBuilder.path).transform(state.transform.current().inverse());
    final EmfPath current = (EmfPath) context.state.pathBuilder.path;
    final ShapeBuilder tinb = new ShapeBuilder(current);
    current.fillMode = FillModes.fromGdi(context.state.fillMode);
    tinb.pen = pen;
    tinb.brush = brush;
    context.add(tinb);
    // With the path null, the flush methods and clearWithColor return early until a new path
    // exists.
    context.state.pathBuilder.path = null;
  }

  public final void addPathOp(final EmfPath path, final Matrix fgv, final Brush bgc) {
    // When neither pen nor brush is set, e.g. rop2 11 with no fill, nothing is added.
    if (fgv != null || bgc != null) {
      final ShapeBuilder tinb = new ShapeBuilder(path);
      path.fillMode = FillModes.fromGdi(context.state.fillMode);
      tinb.pen = fgv;
      tinb.brush = bgc;
      context.add(tinb);
    }
  }

  public final void submitFillOp(final EmfPath path, final boolean drawBorder, final boolean fill, final boolean clip) {
    final DeviceState cur = context.state;
    // drawBorder takes the pen from rasterOpPaint, and fill takes the state's brush. With clip
    // set, an existing brush is replaced by a solid background-colour brush, which is how
    // strokeRect differs from fillRect.
    final Matrix fgv = drawBorder ? this.rasterOpPaint() : null;
    final Brush bgc = fill ? cur.brush() : null;
    this.addPathOp(path, fgv, (bgc == null || !clip) ? bgc : new SolidBrush(cur.backgroundColor()));
  }

  @Override
  public final void drawIds(final long[] rawIds) {
    if (rawIds.length == 0) {
      return;
    }
    // The current position leads the points. While recording, the path builder maps them, the
    // first becomes a move-to, and all of them join the current figure as an open point list;
    // otherwise they are drawn as a polyline.
    final long[] allIds = this.prependStateId(rawIds);
    final PathBuilder vhost = context.state.pathBuilder;
    if (vhost.recording) {
      final long[] tids = vhost.mapPoints(allIds);
      vhost.moveTo(tids[0]);
      final Figure group = (Figure) vhost.figure;
      group.addPoints(new PointList(tids, false));
    }
    else {
      if (allIds.length == 0) {
        return;
      }
      final EmfPath path = PathMath.polyline(allIds);
      this.submitPath(path, false);
    }
  }

  @Override
  public final void drawIdsNoCopy(final long[] rawIds) {
    if (rawIds.length == 0) {
      return;
    }
    // Unlike drawIds, the polyline starts at the first given point, not at the current position.
    final EmfPath path = PathMath.polyline(rawIds);
    this.submitPath(path, false);
  }

  @Override
  public final void drawRectPath(final Rectangle r, final long startPt, final long endPt) {
    if (r.isEmpty()) {
      return;
    }
    // The arc follows the state's arc direction. While recording, a line from the current position
    // to the arc start is added, the arc is taken into device space, the pen moves to the arc's
    // end, and the arc joins the current figure.
    final ArcSpec tphold = IntStore.arc(r, startPt, endPt, context.state.arcDirection());
    if (context.state.pathBuilder.recording) {
      final Figure group = new Figure();
      group.setArc(tphold);
      final DeviceState state = context.state;
      state.pathBuilder.addPolyline(new long[] { state.position, tphold.startPoint() });
      final PathBuilder vhost = context.state.pathBuilder;
      group.transform(((DeviceState) vhost.owner).transform.current());
      vhost.moveTo(group.endPoint(true));
      ((Figure) vhost.figure).append(group);
    }
    else {
      // Outside a recording, the connecting line and the arc are drawn as two separate outlined
      // paths.
      this.strokeLine(tphold.startPoint());
      this.drawImageRect(r, startPt, endPt);
    }
  }

  @Override
  public final void strokeLine(final long gp2) {
    final DeviceState cur = context.state;
    final PathBuilder vhost = cur.pathBuilder;
    if (vhost.recording) {
      vhost.addPolyline(new long[] { cur.position, gp2 });
    }
    else {
      final EmfPath path = EmfPath.line(cur.position, gp2);
      this.submitFillOp(path, true, false, false);
    }
  }

  @Override
  public final void drawImageRect(final Rectangle r, final long endPt, final long startPt) {
    if (r.isEmpty()) {
      return;
    }
    final int arcDirection = this.context.state.arcDirection();
    final EmfPath ipath = new EmfPath();
    final Figure group = new Figure();
    StringBuilderOps.add(ipath.segments, group);
    // The arc is the only figure in a fresh path, submitted without fill, so only the raster-op
    // pen outlines it.
    final ArcSpec hclip = IntStore.arc(r, endPt, startPt, arcDirection);
    group.setArc(hclip);
    this.submitPath(ipath, false);
  }

  @Override
  public final void drawPoint(final long pt, final PaintColor penColor) {
    // The point is mapped to device space and drawn as a 0.02 by 0.02 square centred on it; e.g.
    // (5, 5) becomes the rectangle at (4.99, 4.99).
    final long gp1 = this.context.state.transform.current().transformPoint(pt);
    final ShapeBuilder tinb = ShapeBuilder.rect(new Rectangle(Float.intBitsToFloat((int) gp1) - 1.0E-2f, IntStore.unpackY(gp1) - 1.0E-2f, 2.0E-2f, 2.0E-2f));
    tinb.brush = new SolidBrush(penColor);
    this.context.emit(tinb);
  }

  @Override
  public final void drawString(final long basePt, final String text, final boolean outlineMode, final PointList brush, final int i, final float r, final float r2, final EmfPath path) {
    // A non-null point list is passed on as the clip flag, which also turns off glyph width
    // rescaling in drawGlyphs.
    final TextLayout textObj = TextLayout.layoutString(text, outlineMode, brush, this.context);
    this.drawGlyphs(basePt, textObj, i, r, r2, path, brush != null);
  }

  @Override
  public final void drawIntChars(final long basePt, final int[] beginChars, final PointList brush, final int flags, final float r, final float r2, final EmfPath path) {
    final TextLayout textObj = TextLayout.layoutCodes(beginChars, brush, this.context);
    this.drawGlyphs(basePt, textObj, flags, r, r2, path, brush != null);
  }

  @Override
  public final void drawGlyphSequence(final PolyShape seq, final Matrix fgv, final Brush bgc) {
    final EmfPath path = new EmfPath();
    for (int i = 0; i < seq.polygons.count; ++i) {
      // Every polygon becomes one figure of a single path, so all of them share the caller's pen
      // and brush.
      final Figure group = Figure.fromPoints(seq.polygons.get(i));
      StringBuilderOps.add(path.segments, group);
    }
    this.addPathOp(path, fgv, bgc);
  }

  @Override
  public final void drawImage(final Rectangle drect, final Rectangle srect, final AffineMatrix xform, final byte[] imgData) {
    // The image shape keeps its pixel size. The inner group applies the inverse of xform, and the
    // outer group clips to drect and applies the transform AffineMatrix.mapRect builds from drect
    // and srect.
    final ImageHeader img = Native.readHeader(imgData);
    final ImageShape bimg = new ImageShape(IntStore.pack(img.width, img.height), StringBuilderOps.toFloatPair(img.size()), imgData);
    final OpGroup brushOp = new OpGroup();
    brushOp.add(bimg);
    brushOp.transform = xform.inverse();
    final OpGroup clipOp = new OpGroup();
    clipOp.add(brushOp);
    clipOp.clip = EmfPath.ofRect(drect);
    clipOp.transform = AffineMatrix.mapRect(drect, srect);
    this.context.add(clipOp);
  }

  @Override
  public final void drawScaledImage(final Rectangle drect, final Rectangle petterPos, final byte[] imgData, final int i) {
    try {
      boolean simple = false;
      // Only the five listed codes set simple; for any other code the method returns without
      // drawing.
      switch (i) {
        case 4457256:
        case 6684742:
        case 8913094:
        case 12255782:
        case 15597702: {
          simple = true;
          break;
        }
      }
      final int dstWidth = MathUtil.sign(drect.width);
      final int tileWidth = MathUtil.sign(petterPos.width);
      // When the sign of a destination side differs from that of the tile, the image is flipped
      // along that axis as it is drawn.
      final boolean appendHoriz = dstWidth != tileWidth;
      final boolean appendVert = MathUtil.sign(drect.height) != MathUtil.sign(petterPos.height);
      final Rectangle srect = normalizeRect(drect);
      final Rectangle trect = normalizeRect(petterPos);
      final long masterSize = trect.packSize();
      long size = StringBuilderOps.pack(Math.round(Float.intBitsToFloat((int) masterSize)), Math.round(CollectionUtils.unpackY(masterSize)));
      // Halve oversized dimensions until the tile fits into 2500 x 2500 pixels
      while ((int) size > 2500 || (int) (size >>> 32) > 2500) {
        // A side is halved only while it is above 50 pixels; e.g. 6000 x 1000 becomes 3000 x 500
        // and then 1500 x 250.
        int width = (int) size;
        if (width > 50) {
          width /= 2;
        }
        int height = (int) (size >>> 32);
        if (height > 50) {
          height /= 2;
        }
        size = StringBuilderOps.pack(width, height);
      }
      Bitmap bitmap;
      if (simple) {
        try {
          // A decode failure leaves bitmap null, so the method returns without drawing.
          final Bitmap origImg = new Bitmap(imgData);
          try {
            bitmap = new Bitmap((int) size, (int) (size >>> 32), 72.0f, 72.0f);
            origImg.drawInto(srect, bitmap, new Rectangle(0L, StringBuilderOps.toFloatPair(size)), appendHoriz, appendVert);
          }
          finally {
            origImg.dispose();
          }
        }
        catch (final ImageDecodeException decodeFailure) {
          bitmap = null;
        }
      }
      else {
        bitmap = null;
      }
      if (bitmap == null) {
        return;
      }
      try {
        // The page under the tile is rasterized, the raster op combines the source bitmap into it,
        // and the result is written in format 6 and added as an image covering trect. Both bitmaps
        // are disposed even when a step fails.
        final Bitmap bufferedBitmap = this.rasterizeTile(trect, size);
        try {
          PathMath.applyRasterOp(bitmap, bufferedBitmap, i);
          final ByteBufferStream vstream = new ByteBufferStream(0);
          final byte[] imageBuffer;
          try {
            bufferedBitmap.writeTo(vstream, 6);
            imageBuffer = vstream.toByteArray();
          }
          finally {
            vstream.close();
          }
          final ImageShape imgOp = new ImageShape(trect.origin(), trect.packSize(), imageBuffer);
          this.context.add(imgOp);
        }
        finally {
          bufferedBitmap.dispose();
        }
      }
      finally {
        bitmap.dispose();
      }
    }
    catch (final Throwable thrown) {
      // Any failure, checked or not, is rethrown as it is without being declared.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final void clipRegion(final Rectangle r) {
    // Clip calls submit their shape with clipping true, so outside a recording it is outlined with
    // the raster-op pen and filled with the state's brush.
    final EmfPath path = EmfPath.ofRect(r);
    this.submitPath(path, true);
  }

  @Override
  public final void fillIdsNoCopy(final long[] rawIds) {
    if (rawIds.length == 0) {
      return;
    }
    // Submitted with fill, so the state's brush fills the polygon.
    final EmfPath path = PathMath.polygon(rawIds, true);
    this.submitPath(path, true);
  }

  @Override
  public final void strokeIds(final long[] rawIds) {
    if (rawIds.length == 0) {
      return;
    }
    // The current position leads the points; outside a recording they are drawn as an unfilled
    // path.
    final long[] allIds = this.prependStateId(rawIds);
    final PathBuilder vhost = context.state.pathBuilder;
    if (vhost.recording) {
      vhost.addPolyline(allIds);
    }
    else {
      this.strokeIdsNoCopy(allIds);
    }
  }

  @Override
  public final void strokeIdsNoCopy(final long[] rawIds) {
    if (rawIds.length == 0) {
      return;
    }
    // Unfilled, and starting at the first given point rather than at the current position.
    final EmfPath path = PathMath.polygon(rawIds, false);
    this.submitPath(path, false);
  }

  @Override
  public final void clipRect(final Rectangle r) {
    // The rectangle is snapped first, and one that becomes empty is dropped.
    final Rectangle vr1 = NumberUtils.snap(r);
    if (vr1.isEmpty()) {
      return;
    }
    final EmfPath path = PathMath.rectangle(vr1);
    this.submitPath(path, true);
  }

  @Override
  public final void clipPath(final Rectangle r, final long startPt, final long endPt) {
    if (r.isEmpty()) {
      return;
    }
    final EmfPath path = PathMath.chord(r, startPt, endPt);
    this.submitPath(path, true);
  }

  @Override
  public final void clipEllipse(final Rectangle r, final long startPt, final long endPt) {
    if (r.isEmpty()) {
      return;
    }
    final EmfPath path = PathMath.pie(r, startPt, endPt);
    this.submitPath(path, true);
  }

  @Override
  public final void clipRoundRect(final Rectangle r, final long roundR) {
    if (r.isEmpty()) {
      return;
    }
    final EmfPath path = PathMath.roundRect(r, roundR);
    this.submitPath(path, true);
  }

  @Override
  public final void clipPolyPaths(final long[][] rawPolys) {
    // An empty list adds nothing; otherwise all polygons form one filled path.
    if (rawPolys.length == 0) {
      return;
    }
    final EmfPath path = PathMath.polyPolygon(rawPolys, true);
    this.submitPath(path, true);
  }

  @Override
  public final void drawImageBytes(final Rectangle drect, final Rectangle srect, final byte[] data) {
    // Uses an identity transform, so the image gets only the drect and srect mapping.
    final AffineMatrix gtx = new AffineMatrix();
    this.drawImage(drect, srect, gtx, data);
  }

  @Override
  public final void drawPolyPaths(final long[][] rawPolys) {
    if (rawPolys.length == 0) {
      return;
    }
    final EmfPath path = PathMath.polyPolygon(rawPolys, false);
    this.submitPath(path, false);
  }

  @Override
  public final void fillRect(final Rectangle r) {
    final EmfPath path = EmfPath.ofRect(r);
    // Filled with the state's brush and not outlined.
    this.submitFillOp(path, false, true, false);
  }

  @Override
  public final void strokeRect(final Rectangle r) {
    final EmfPath path = EmfPath.ofRect(r);
    // Filled with the background colour instead of the brush, and only when the state has a brush;
    // not outlined.
    this.submitFillOp(path, false, true, true);
  }

  @Override
  public final void clearWithColor(final int i) {
    final PathBuilder vhost = context.state.pathBuilder;
    // Without a recorded path there is nothing to fill. Otherwise the figure is closed, the
    // state's fill mode is applied, the region is filled on the canvas with colour i, and the path
    // is dropped.
    if (vhost.path == null) {
      return;
    }
    vhost.closeFigure();
    ((EmfPath) context.state.pathBuilder.path).fillMode = FillModes.fromGdi(context.state.fillMode);
    final EmfPath path = (EmfPath) context.state.pathBuilder.path;
    final RegionFill clearOp = new RegionFill(path);
    context.state.canvas.fill(clearOp, i);
    context.state.pathBuilder.path = null;
  }

  @Override
  public final void flushFill() {
    final Matrix fgv = this.rasterOpPaint();
    // Uses only the raster-op pen and leaves the figure open, so the path is outlined as it was
    // recorded.
    if (context.state.pathBuilder.path == null || fgv == null) {
      return;
    }
    this.commitText(fgv, null);
  }

  @Override
  public final void flushStroke() {
    final Brush bgc = context.state.brush();
    final PathBuilder vhost = context.state.pathBuilder;
    // Uses only the brush, and closes the figure first so the filled area is bounded.
    if (vhost.path == null || bgc == null) {
      return;
    }
    vhost.closeFigure();
    this.commitText(null, bgc);
  }

  @Override
  public final void flushPending() {
    final Brush bgc = context.state.brush();
    final Matrix fgv = this.rasterOpPaint();
    final PathBuilder vhost = context.state.pathBuilder;
    // Outlines with the pen and fills with the brush, skipping the path only when both are null.
    if (vhost.path == null || (bgc == null && fgv == null)) {
      return;
    }
    vhost.closeFigure();
    this.commitText(fgv, bgc);
  }

  @Override
  public final void pushOperation(final OpGroup op) {
    context.add(op);
  }

  /** Rethrows a checked exception without declaring it. */
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
