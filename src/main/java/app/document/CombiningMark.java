package app.document;

import app.core.AffineMatrix;
import app.core.BoundsCalculator;
import app.core.Glyph;
import app.core.GlyphItem;
import app.core.GlyphList;
import app.core.GlyphPaths;
import app.core.ItemStyle;
import app.core.NumberUtils;
import app.core.Rectangle;

public final class CombiningMark extends MathElement {
    public float width;
    public char character;
    public int combiningType;
    
    public CombiningMark(ShapeItem shapeItem, char chr, TextStyle2 style) {
      super(shapeItem, Character.toString(chr), style);
      character = chr;
      // Type
      switch (chr) {
      case 0x000302: // Mn COMBINING CIRCUMFLEX ACCENT
      case 0x000303: // Mn COMBINING TILDE
        combiningType = 2;
        break;
        
      case 0x000300: // Mn COMBINING GRAVE ACCENT
    	  case 0x000301: // Mn COMBINING ACUTE ACCENT
    		  combiningType = 0;
    		  break;
      case 0x00030C: // Mn COMBINING CARON
      case 0x000306: // Mn COMBINING BREVE
        combiningType = 2;
        break;

      case 0x00308: // Mn COMBINING DIAERESIS
        case 0x00307: // Mn COMBINING DOT ABOVE
      combiningType = 0;
        break;

      case 0x020D0: // Mn COMBINING LEFT HARPOON ABOVE
        case 0x020D1: // Mn COMBINING RIGHT HARPOON ABOVE
      case 0x020E1: // Mn COMBINING LEFT RIGHT ARROW ABOVE
      case 0x020D7: // Mn COMBINING RIGHT ARROW ABOVE
        case 0x020D6: // Mn COMBINING LEFT ARROW ABOVE
        combiningType = 3;
        break;
        
      case 0x020DB: // Mn COMBINING THREE DOTS ABOVE
        case 0x020DC: // Mn COMBINING FOUR DOTS ABOVE
        combiningType = 0;
        break;

      default:
        combiningType = 1;
        break;
      }
    }
    
    @Override
	public final void layout() {
      // Glyph index
      int gi = getFont().glyphIndexOf(character);
      // Glyph info
      GlyphList<Glyph> gl = getFont().getGlyphs(new FontKey(((OwnerDocument) context.owner).fontName, 0));
      // Glyph
      Glyph g = gl.get(gi);
      // Glyph item
      GlyphItem gItem = new GlyphItem(GlyphPaths.createPath(g, getFontInfo().scale));
      gItem.style = new ItemStyle(getColor());
      items.add(gItem);

      switch (combiningType) {
      case 1: 
    	  scaleToWidth(width,gItem);
    	  	break;

      case 2:
        scaleToWidth(width / 2.f, gItem);
        break;

      case 3:
        BoundsCalculator boundsNode = new BoundsCalculator(false, false);
        Rectangle bounds = boundsNode.measure(gItem);
        // Change width to what we want width to be
        if (!NumberUtils.nearlyEqual(bounds.width, width)) {
          WidthAdjustment scaleItem = new WidthAdjustment(width, bounds);
          gItem.modifiers.add(scaleItem);
        } 
        break;

      default:
        break;
      } 

      Rectangle bounds = context.getMeasurer().measure(gItem);
      // Move the item to the origin
      AffineMatrix translation = new AffineMatrix();
      translation.translate(-bounds.x, -bounds.y);
      gItem.modifiers.transform(translation);
      extent = new Rectangle(0.0f, 0.0f, 
          bounds.width, bounds.height);
    }
	public final void scaleToWidth(float width, GlyphItem gItem) {
		Rectangle bounds = context.getMeasurer().measure(gItem);
		if (NumberUtils.nearlyEqual(bounds.width, width)) return;
        // Scale
        float scale = width / bounds.width;
         AffineMatrix scaleMatrix = new AffineMatrix();
         scaleMatrix.scale(scale, 1.0f);
         gItem.modifiers.transform(scaleMatrix);
         return;
	}
  }
