/*
 * Splits a MIME multipart body into child parts by matching boundary lines, and recurses into
 * nested multipart parts. It proceeds only for certain header combinations of the enclosing part,
 * then finds every boundary occurrence from the parent's start offset. Each part's content runs
 * from the end of one boundary match to the start of the next match or the end of the source. A
 * closing boundary with trailing dashes stops the scan.
 */
package app.document;

import app.core.MessageFormatter;
import app.core.Pattern;
import app.core.PatternMatch;

/**
 * Parser utility for MIME multipart content.
 */
public final class MultipartParser {

	public static void parseMultipart(String source, MimePart parent) {

		// Proceeds only when the enclosing part is mixed, related or kind 4, or when it is
		// alternative and this part is related; in every other case no children are added.
		if (!parent.parentPart.header.isMixed() && !parent.parentPart.header.isRelated()
				&& parent.parentPart.header.kind != 4
				&& (!parent.parentPart.header.isAlternative() || !parent.header.isRelated())) {
			return;
		}

		String boundary = parent.header.boundary;
		// The escaped boundary with its leading dashes follows an optional run of carriage returns
		// at the start of a line and comes before an optional line break; group 2 captures the
		// closing dashes.
		Pattern boundaryPattern = new Pattern(
				MessageFormatter.format("^\r*(--{0})(--)?(?:\r?\n)?",
						Pattern.escape(boundary)),
				8);
		PatternMatchCollection pmc = Pattern.matchAll(boundaryPattern, source, parent.start);
		for (int i = 0; i < pmc.getCount(); ++i) {
			PatternMatch pm = pmc.get(i);
			if (!pm.success)
				continue;

			// Group 2 matching marks the closing delimiter, so no text after it is treated as a
			// part.
			if (pm.getGroups().get(2).success)
				break;

			// Example: matches at 10 and 50, where the first match is 12 characters long, give a
			// part starting at 22 with length 28.
			int pos = pm.getIndex() + pm.getLength();
			int endpos;
			if (i < pmc.getCount() - 1)
				endpos = pmc.get(i + 1).getIndex();
			else
				endpos = source.length();
			int length = endpos - pos;
			MimeHeader subheader = MimeHeaderParser.parse(source, pos,
					length, false);
			MimePart inst = new MimePart(source, parent, subheader, pos, length);
			parent.children.add(inst);

			// Recursion happens only when the sub-header says multipart and its kind is nonzero.
			if (subheader.isMultipart && inst.header.kind != 0) {
				parseMultipart(source, inst);
			}
		}
	}

	public static Pattern BOUNDARY_PATTERN = new Pattern(
			"^(?:multipart/[a-z0-9-]+|(?:text|image)(?:/[^/]*)?)?$", 0);
}
