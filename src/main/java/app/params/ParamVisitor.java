/*
 * Callbacks that ParamCollector.visit calls once for each stored entry, in order.
 */
package app.params;

public abstract interface ParamVisitor {
	public abstract void visitFlag(String paramName);

	public abstract void visitParam(String paramName, String paramValue);

	public abstract void visitEmpty();
}
