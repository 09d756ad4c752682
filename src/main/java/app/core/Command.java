package app.core;

/**
 * A command that creates an item from a context.
 */
public abstract class Command
{
	/**
	 * Gets the name of this command.
	 *
	 * @return The name of this command.
	 */

	public abstract String getName();

	/**
	 * Gets the tag of this command.
	 *
	 * @return The tag of this command.
	 */
	public String getTag()
	{
		// Commands have no tag by default; subclasses override this to supply one.
		return null;
	}

	/**
	 * Creates an item using the specified context.
	 *
	 * @param context The context to use in creating the item.
	 * @return An item.
	 */
	public abstract ContentItem create(CommandContext context);


}
