/*
 * Holds three strings next to a TextRun, stored exactly as given, with no behavior of its own.
 */
package app.document;

public final class RunStrings {
    public String first;
    public String second;
    public String third;
    public TextRun run;

    public RunStrings(String first, String second, String third, TextRun run) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.run = run;
    }
}
