// Stand-in for the EWS Java library's AffectedTaskOccurrence.
package microsoft.exchange.webservices.data.tasks;

public enum AffectedTaskOccurrence {
	AllOccurrences, SpecifiedOccurrenceOnly
}
