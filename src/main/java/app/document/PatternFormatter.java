package app.document;

import java.util.Date;

/**
 * Declares pattern-based formatting of numbers and of dates, with an integer timezone argument for
 * dates.
 */
public interface PatternFormatter {
	  public String formatNumber(double number, String pattern);
	  public String formatDate(Date date, String pattern, int timezone);
}
