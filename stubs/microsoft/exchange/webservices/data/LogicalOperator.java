// Stand-in for the EWS Java library's LogicalOperator.
package microsoft.exchange.webservices.data;

public enum LogicalOperator {
	And, Or
}
