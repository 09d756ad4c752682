/*
 * Calendar whose value queries, creation and year checks are all passed to one CalendarTable built
 * over a static entry array. The minimum and maximum come from ArchiveTime constants rather than
 * the table, and validate adds an upper-year bound on top of the base checks.
 */
package app.core;

/**
 * A calendar whose values are looked up in a {@link CalendarTable}.
 */
public final class Container5 extends Calendar
{
	/**
	 * This is created once when the class loads and passed to every instance's table, so all
	 * instances work from the same array.
	 */
	public static EraEntry[] sharedTables = CalendarTable.createEntries(5);

	public CalendarTable table;

	public Container5()
	{
		this.table = new CalendarTable(this, sharedTables);
	}

	@Override
	public final int getDimensions()
	{
		return 5;
	}

	@Override
	public final int getLeft(ArchiveTime value)
	{
		return this.table.getLeft(value);
	}

	@Override
	public final int getRight(ArchiveTime value)
	{
		return this.table.getRight(value);
	}

	@Override
	public final int getTop(ArchiveTime value)
	{
		return this.table.getTop(value);
	}

	@Override
	public final int getBottom(ArchiveTime value)
	{
		return this.table.getBottom(value);
	}

	@Override
	public final int getDepth(ArchiveTime value)
	{
		return this.table.getDepth(value);
	}

	@Override
	public final ArchiveTime create(int year, int month, int day, int hour, int minute, int second, int milli, int era)
	{
		// The milli argument is not forwarded; the table always receives 0 in that position.
		return this.table.create(year, month, day, hour, minute, second, 0, era);
	}

	@Override
	public final boolean isValid(int year, int era)
	{
		return this.table.isValid(year, era);
	}

	@Override
	public final void validate()
	{
		validateBase();
		// The base checks run first, then a table whose maxYear is below 2029 is rejected; for
		// example, 2028 throws.
		if (2029 > this.table.maxYear)
			throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
	}

	@Override
	public final int[] getSizes()
	{
		return this.table.getSizes();
	}

	@Override
	public final ArchiveTime getMinimum()
	{
		return ArchiveTime.MIN_VALUE;
	}

	@Override
	public final ArchiveTime getMaximum()
	{
		return ArchiveTime.MAX_VALUE;
	}
}
