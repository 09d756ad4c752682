/*
 * Builds a table of seven citation category names under integer keys 1 to 7 in its constructor,
 * and the static instance built when the class loads gives callers one shared table.
 */
package app.document;

import app.core.GlyphList;

public class CitationCategories {

    public static CitationCategories instance = new CitationCategories();

    public GlyphList<String> categories;

    public CitationCategories() {
        // Each entry goes in under an explicit key, so the number, not the order of the calls,
        // identifies a category.
        this.categories = new GlyphList<>(0);
        this.categories.put(1, "Cases", false);
        this.categories.put(2, "Statutes", false);
        this.categories.put(3, "Other Authorities", false);
        this.categories.put(4, "Rules", false);
        this.categories.put(5, "Treatises", false);
        this.categories.put(6, "Regulations", false);
        this.categories.put(7, "Constitutional Provisions", false);
    }
}
