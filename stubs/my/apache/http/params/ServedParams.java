// Stand-in for my.apache.http.params.ServedParams: served parameters under the type of this package.
package my.apache.http.params;

/**
 * Gives served parameters this package's type.
 */
@SuppressWarnings("deprecation")
public final class ServedParams implements HttpParams {
	private final org.apache.http.params.HttpParams params;

	private ServedParams(org.apache.http.params.HttpParams params) {
		this.params = params;
	}

	public static HttpParams of(org.apache.http.params.HttpParams params) {
		if (params == null || params instanceof HttpParams) {
			return (HttpParams) params;
		}
		return new ServedParams(params);
	}

	@Override
	public Object getParameter(String name) {
		return params.getParameter(name);
	}

	@Override
	public org.apache.http.params.HttpParams setParameter(String name, Object value) {
		params.setParameter(name, value);
		return this;
	}

	@Override
	public org.apache.http.params.HttpParams copy() {
		return of(params.copy());
	}

	@Override
	public boolean removeParameter(String name) {
		return params.removeParameter(name);
	}

	@Override
	public long getLongParameter(String name, long defaultValue) {
		return params.getLongParameter(name, defaultValue);
	}

	@Override
	public org.apache.http.params.HttpParams setLongParameter(String name, long value) {
		params.setLongParameter(name, value);
		return this;
	}

	@Override
	public int getIntParameter(String name, int defaultValue) {
		return params.getIntParameter(name, defaultValue);
	}

	@Override
	public org.apache.http.params.HttpParams setIntParameter(String name, int value) {
		params.setIntParameter(name, value);
		return this;
	}

	@Override
	public double getDoubleParameter(String name, double defaultValue) {
		return params.getDoubleParameter(name, defaultValue);
	}

	@Override
	public org.apache.http.params.HttpParams setDoubleParameter(String name, double value) {
		params.setDoubleParameter(name, value);
		return this;
	}

	@Override
	public boolean getBooleanParameter(String name, boolean defaultValue) {
		return params.getBooleanParameter(name, defaultValue);
	}

	@Override
	public org.apache.http.params.HttpParams setBooleanParameter(String name, boolean value) {
		params.setBooleanParameter(name, value);
		return this;
	}

	@Override
	public boolean isParameterTrue(String name) {
		return params.isParameterTrue(name);
	}

	@Override
	public boolean isParameterFalse(String name) {
		return params.isParameterFalse(name);
	}
}
