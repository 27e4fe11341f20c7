/*
 * Creates Woodstox StAX input and output factories by class name, through a class loader that
 * initialize can replace. Without initialize, StaxFactory's own loader is used. The result type is
 * inferred by the caller, and any loading or instantiation failure is rethrown as
 * RuntimeException.
 */
package com.jalnetor.ews.xml;

public class StaxFactory {
	/**
	 * Property name that switches Woodstox lazy parsing.
	 */
	public static final String P_LAZY_PARSING = "com.ctc.wstx.lazyParsing";
	private static ClassLoader _loader;

	@SuppressWarnings("unchecked")
	public static <T> T createXmlInputFactory() {
		return (T) StaxFactory.newInstance( "com.ctc.wstx.stax.WstxInputFactory" );
	}

	@SuppressWarnings("unchecked")
	public static <T> T createXmlOutputFactory() {
		return (T) StaxFactory.newInstance( "com.ctc.wstx.stax.WstxOutputFactory" );
	}

	private static ClassLoader getLoader() {
		ClassLoader loader = _loader;
		if (loader == null) {
			loader = StaxFactory.class.getClassLoader();
		}
		return loader;
	}

	public static void initialize( ClassLoader loader ) {
		_loader = loader;
	}

	private static Object newInstance( String clazzName ) {
		try {
			ClassLoader loader = getLoader();
			Class<?> clazz = loader.loadClass( clazzName );
			return clazz.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException( ex );
		}
	}
}
