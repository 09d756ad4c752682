/*
 * Maps dates between a calendar of 29- or 30-day months and the Gregorian dates reported by the
 * default calendar. Subclasses supply year limits, eras and getYearInfo. In getYearInfo, field 0
 * allows a thirteenth month, fields 1 and 2 give the Gregorian month and day the year starts on,
 * and field 3 holds the month-length bits. toDateTime walks forward from that start date, while
 * getDateParts walks back from a Gregorian date and serves the getters after checkTicks.
 */
package app.core;

public abstract class BaseCalendar extends Calendar
{
  /**
   * Days of a common Gregorian year that precede each month, indexed by month minus one; index 2
   * holds 59, which is 31 + 28.
   */
  public static int[] daysToMonth365;

  /**
   * The same for a Gregorian leap year, so entries from index 2 on are one larger.
   */
  public static int[] daysToMonth366;

  static
  {
    int[] iArr = new int[12];

    iArr[0] = 0;
    iArr[1] = 31;
    iArr[2] = 59;
    iArr[3] = 90;
    iArr[4] = 120;
    iArr[5] = 151;
    iArr[6] = 181;
    iArr[7] = 212;
    iArr[8] = 243;
    iArr[9] = 273;
    iArr[10] = 304;
    iArr[11] = 334;
    daysToMonth365 = iArr;
    int[] iArr2 = new int[12];

    iArr2[0] = 0;
    iArr2[1] = 31;
    iArr2[2] = 60;
    iArr2[3] = 91;
    iArr2[4] = 121;
    iArr2[5] = 152;
    iArr2[6] = 182;
    iArr2[7] = 213;
    iArr2[8] = 244;
    iArr2[9] = 274;
    iArr2[10] = 305;
    iArr2[11] = 335;
    daysToMonth366 = iArr2;
  }

  public abstract int getMinYear();

  public abstract int getMaxYear();

  public abstract ArchiveTime getMinDate();

  public abstract ArchiveTime getMaxDate();

  public abstract int getYearInfo(int year, int Info);

  public abstract int getYearInEra(int Year, ArchiveTime time);

  public abstract int toGregorianYear(int year, int era);

  /**
   * Turns a year in an era into a Gregorian year, failing when the era lies outside the eras of
   * the minimum and maximum dates or the year outside getMinYear to getMaxYear.
   */
  public final int getValidatedYear(int Year, int Era)
  {
    int era = Era;
    if (era == 0)
      era = getCurrentEra();

    if (era < getEra(getMinDate()) || era > getEra(getMaxDate()))
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_InvalidEraValue");

    int gy = toGregorianYear(Year, Era);
    if (gy < getMinYear() || gy > getMaxYear())
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");

    return gy;
  }

  @Override
  public final ArchiveTime toDateTime(int Year, int Month, int Day, int Hour, int Minute, int Second, int MilliSec, int Era)
  {
    Year = getValidatedYear(Year, Era);
    // A thirteenth month is refused unless field 0 of the year info is nonzero, the same flag
    // isLeapYear reads.
    if ((Month == 13) && (getYearInfo(Year, 0) == 0))
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Month");

    if (Month <= 0 || Month > 13)
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Month");

    int daysInMonth = getDaysInMonth(Year, Month);
    if (Day <= 0 || Day > daysInMonth)
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Day");

    int[] daysArray;
    boolean valid = true;
    int[] day = new int[1];
    int[] month = new int[1];
    int[] year = new int[1];

    if (Day > 0 && Day <= 30)
    {
      // Zero-based day within this calendar year: Day minus one plus the lengths of all earlier
      // months.
      day[0] = Day - 1;
      for (int i = 1; i < Month; i++)
      {
        day[0] += getDaysInMonth(Year, i);
      }

      int startMonthOfYear = getYearInfo(Year, 1);
      int startDayOfYear = getYearInfo(Year, 2);
      int Leapyear = getLeapFlag(Year);

      if (Leapyear == 1)
        daysArray = daysToMonth366;
      else
        daysArray = daysToMonth365;

      // Shifts to a one-based Gregorian day of year by adding the start day and the days before
      // the start month; a February 10 start puts month 1 day 1 at 0 + 10 + 31 = 41.
      day[0] += startDayOfYear;
      if (startMonthOfYear > 1)
        day[0] += daysArray[startMonthOfYear - 1];

      int daysInYear = Leapyear + 365;
      // Days past the end of the Gregorian year fall into the next Gregorian year.
      if (day[0] > daysInYear)
      {
        year[0] = Year + 1;
        day[0] -= daysInYear;
      } else {
        year[0] = Year;
      }

      // Picks the first month whose cumulative entry reaches the day: 41 stops at index 2, since
      // 59 >= 41, and 41 - 31 leaves February 10.
      for (month[0] = 1; month[0] < 12; ++month[0]) {
        if (daysArray[month[0]] >= day[0]) {
          break;
        }
      }

      day[0] -= daysArray[month[0] - 1];
    }

    else
    {
      valid = false;
    }

    if (!valid)
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_BadYearMonthDay");

    return new ArchiveTime(year[0], month[0], day[0], Hour, Minute, Second, MilliSec);
  }

  public static int getLeapFlag(int Year)
  {
    // Returns 1 or 0: 2024 gives 1, 1900 gives 0 as a century, and 2000 gives 1 as a multiple of
    // 400.
    int isLeap = 0;
  if ((Year % 4 == 0))
  if (Year % 100 != 0) {
    isLeap = 1;
  } else isLeap = Year % 400 == 0 ? 1 : 0;

    return isLeap;
  }

  @Override
  public final void validate()
  {
    checkState();

    // Besides checkState, rejects any calendar whose maximum year is below 2029.
    if (2029 > getMaxYear())
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
  }

  public final void checkTicks(long Ticks)
  {
    // Accepts only ticks inside the supported range, both ends included.
    if (Ticks < getMinSupportedDateTime().getTicks() || Ticks > getMaxSupportedDateTime().getTicks())
      throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_CalendarRange");
  }

  // Splits the date into this calendar's year, month and day.
  public final void getDateParts(ArchiveTime Time, int[] Year, int[] Month, int[] Day)
  {
    // Starts from the Gregorian parts and turns them into a one-based day of the Gregorian year.
    Calendar value = CalendarProvider.getDefault();
    int y = value.getYear(Time);
    int m = value.getMonth(Time);
    int d = value.getDayOfMonth(Time);

    int daysInYear = d;

    if ((getLeapFlag(y) == 1))
      daysInYear += daysToMonth366[m - 1];
    else
      daysInYear += daysToMonth365[m - 1];

    Year[0] = y;

    int startMonth;
    int startDay;
    // A date in the year after getMaxYear counts as the tail of the maximum calendar year, so the
    // earlier Gregorian year's length is added.
    if (Year[0] == getMaxYear() + 1)
    {
      --Year[0];
      if (getLeapFlag(Year[0]) != 1)
          daysInYear += 365;
      else
        daysInYear += 366;

      startMonth = getYearInfo(Year[0], 1);
      startDay = getYearInfo(Year[0], 2);
    }
    else
    {
        startMonth = getYearInfo(Year[0], 1);
        startDay = getYearInfo(Year[0], 2);
      // A date before this year's start belongs to the calendar year begun in the previous
      // Gregorian year, so that year's length is added and its start is used.
      if (m < startMonth || (m == startMonth && d < startDay))
      {
          --Year[0];
          if (getLeapFlag(Year[0]) != 1)
              daysInYear += 365;
          else
              daysInYear += 366;

              startMonth = getYearInfo(Year[0], 1);
              startDay = getYearInfo(Year[0], 2);
      }
    }

    // Rebases to a one-based day of the calendar year; with a February 10 start, March 1 of a
    // common year gives 60 - 31 - 9 = 20.
    daysInYear -= daysToMonth365[(startMonth - 1)];
    daysInYear -= (startDay - 1);

    // Each bit from 0x8000 downwards marks a 30-day month; otherwise the month has 29 days.
    int leapYearMonthData = getYearInfo(Year[0], 3);
    int daysInThisMonth = ((leapYearMonthData & 0x8000) != 0) ? 30 : 29;

    Month[0] = 1;
    int leapMonthMask = 32768;

    // Subtracts month lengths while the count exceeds the current month, shifting the mask one bit
    // right per month.
    while (daysInYear > daysInThisMonth)
    {
        daysInYear -= daysInThisMonth;
        Month[0] += 1;
        leapMonthMask >>= 1;
        daysInThisMonth = (leapYearMonthData & leapMonthMask) != 0 ? 30 : 29;
    }

    Day[0] = daysInYear;
  }

  @Override
  public final int getYear(ArchiveTime Time)
  {
    checkTicks(Time.getTicks());
    int[] year = new int[1];
    int[] month = new int[1];
    int[] day = new int[1];
    getDateParts(Time, year, month, day);
    // Only the year passes through getYearInEra; the month and day getters return the parts
    // unchanged.
    return getYearInEra(year[0], Time);
  }

  @Override
  public final int getMonth(ArchiveTime Time)
  {
    checkTicks(Time.getTicks());
    int[] year = new int[1];
    int[] month = new int[1];
    int[] day = new int[1];
    getDateParts(Time, year, month, day);
    return month[0];
  }

  @Override
  public final int getDayOfWeek(ArchiveTime Time)
  {
    checkTicks(Time.getTicks());
    return (int) (Time.getTicks() / 864000000000L + 1L) % 7;
  }

  @Override
  public final int getDayOfMonth(ArchiveTime Time)
  {
    checkTicks(Time.getTicks());
    int[] year = new int[1];
    int[] month = new int[1];
    int[] day = new int[1];
    getDateParts(Time, year, month, day);
    return day[0];
  }

  @Override
  public final boolean isLeapYear(int Year, int Era)
  {
    return getYearInfo(getValidatedYear(Year, Era), 0) != 0;
  }

  public final int getDaysInMonth(int Year, int Month)
  {
    // The shift binds tighter than the AND, so month 1 tests 0x8000 and month 13 tests 0x0008; a
    // set bit means 30 days.
    return ((getYearInfo(Year, 3) & 32768 >> Month - 1) != 0) ? 30 : 29;
  }
}
