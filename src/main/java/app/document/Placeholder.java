/*
 * Declares an empty class with no fields or methods.
 */
package app.document;

public class Placeholder
{
}
