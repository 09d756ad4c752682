/*
 * Turns a parse context into a ShapeResult, failing with ParseFailureException or IOException.
 */
package app.document;

import java.io.IOException;

public interface ShapeParser {
    ShapeResult parse(ParseContext parseContext) throws ParseFailureException, IOException;
}
