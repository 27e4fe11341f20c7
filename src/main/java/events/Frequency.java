package events;

/**
 * How an event repeats. Specific means a rule that none of the simple choices describes.
 */
public enum Frequency {
	NotSet,
	OneTime,
	Daily,
	WeeklyMonFri,
	Weekly,
	Monthly,
	MonthlyDayWeek,
	Yearly,
	Specific
}
