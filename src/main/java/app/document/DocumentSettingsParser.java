/*
 * Reads settings markup from the reader's current element into section properties and division
 * records, choosing each case by looking the element name up in sectionTags. readRsids collects
 * revision ids written in hexadecimal. readDivisions walks nested div elements recursively and
 * adds one DivisionBuilder per div to the document. readSectionType turns one boolean flag element
 * into a page mode.
 */
package app.document;

import app.core.KeywordIndex;
import app.core.StringUtil;

public final class DocumentSettingsParser {
	public static final KeywordIndex sectionTags = new KeywordIndex("rsidRoot", "rsid", "bookFoldPrinting", "bookFoldRevPrinting", 
		"mirrorMargins", "printTwoOnOne", "top", "bottom", "left", "right", "blockQuote", "bodyDiv", "divsChild", 
		"divBdr", "marLeft", "marRight", "marTop", "marBottom");
	
	public static void readRsids(XmlReader reader, SectionProperties curSect) {
		// Only rsidRoot and rsid children are used, and val is parsed as hexadecimal, so "1F"
		// becomes 31.0. A missing or blank val is ignored, and text that is not valid hex throws
		// NumberFormatException.
		while (reader.readChild("rsids", 0)) {
			String s;
			switch (sectionTags.indexOf(reader.getLocalName())) {
				case 0:
					s = reader.getAttribute("val", (String)null);
					if (StringUtil.hasText(s)) {
						char[] rootDigits = HexChars.DIGITS;
						curSect.rsidRoot = (double) Long.parseLong(s, 16);
					}
					break;
				case 1:
					s = reader.getAttribute("val", (String)null);
					if (StringUtil.hasText(s)) {
						RsidList rsids = curSect.rsids;
						char[] digits = HexChars.DIGITS;
						rsids.add((double) Long.parseLong(s, 16));
					}
					break;
				default:
					break;
			}
		}
	}

	public static void readDivisions(ReaderContext context, int parentId) {
		XmlReader reader = context.getReader();
		// In skipping mode the whole subtree is consumed and no division is created.
		if (context.options.isSkipping()) {
			reader.skipContent();
		} else {
			// The current element's name ends the loop, so the same method serves the top-level
			// container and each nested divsChild element.
			String endTag = reader.getLocalName();

			while(reader.readNext(endTag)) {
				if (!"div".equals(reader.getLocalName())) {
					reader.skip();
					continue;
				}

				// A div without an id attribute gets -1.
				DivisionBuilder divObj = new DivisionBuilder(reader.getIntAttribute("id", -1));
				divObj.parentId = parentId;
				XmlReader nested = context.getReader();
				UnitContext units = context.units;

				while(nested.readChild("div", 0)) {
					int attribute;
					switch (sectionTags.indexOf(nested.getLocalName())) {
						case 10:
							divObj.kind = 1;
							break;
						case 11:
							divObj.kind = 2;
							break;
						case 12:
							// Nested divisions get this div's id as their parent. They are added
							// to the document before this div, which is added only after its own
							// child loop ends.
							readDivisions(context, divObj.id);
							break;
						case 13:
							XmlReader borders = context.getReader();

							while(borders.readChild("divBdr", 0)) {
								switch (sectionTags.indexOf(borders.getLocalName())) {
									// The border sides map to keys 1350 top, 1370 bottom, 1360
									// left and 1380 right. BorderSides.setSide routes these same
									// keys to the matching fields.
									case 6:
										attribute = 1350;
										divObj.getProperties().set(attribute, borders.readBorder());
										break;
									case 7:
										attribute = 1370;
										divObj.getProperties().set(attribute, borders.readBorder());
										break;
									case 8:
										attribute = 1360;
										divObj.getProperties().set(attribute, borders.readBorder());
										break;
									case 9:
										attribute = 1380;
										divObj.getProperties().set(attribute, borders.readBorder());
										break;
									default:
										borders.skip();
								}
							}
							break;
						case 14:
							attribute = 1592;
							// marLeft, marRight, marTop and marBottom use keys 1592 to 1595 in
							// that order, read as lengths in the context's units.
							divObj.getProperties().set(attribute, nested.readLength(units));
							break;
						case 15:
							attribute = 1593;
							divObj.getProperties().set(attribute, nested.readLength(units));
							break;
						case 16:
							attribute = 1594;
							divObj.getProperties().set(attribute, nested.readLength(units));
							break;
						case 17:
							attribute = 1595;
							divObj.getProperties().set(attribute, nested.readLength(units));
							break;
						default:
							nested.skip();
					}
				}

				// finish runs only after every child element has been read.
				divObj.finish();
				context.getDocument().divisions.add(divObj);
			}
		}
	}

	public static void readSectionType(ReaderContext context, SectionProperties result) {
		XmlReader reader = context.getReader();
		// Each flag sets pageMode only when its value reads true: bookFoldPrinting gives 3,
		// bookFoldRevPrinting 4, mirrorMargins 1 and printTwoOnOne 2. A false value leaves
		// pageMode unchanged, and any other element is skipped.
		switch (sectionTags.indexOf(reader.getLocalName())) {
			case 2:
				if (reader.readBooleanValue()) {
					result.pageMode = 3;
				}
				break;
			case 3:
				if (reader.readBooleanValue()) {
					result.pageMode = 4;
				}
				break;
			case 4:
				if (reader.readBooleanValue()) {
					result.pageMode = 1;
				}
				break;
			case 5:
				if (reader.readBooleanValue()) {
					result.pageMode = 2;
				}
				break;
			default:
				reader.skip();
		}
	}
}
