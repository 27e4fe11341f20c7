// Stand-in for my.apache.commons.codec.binary.Base64: the served commons-codec Base64 under this name.
package my.apache.commons.codec.binary;

public class Base64 extends org.apache.commons.codec.binary.Base64 {

	public Base64() {
	}

	public Base64(boolean urlSafe) {
		super(urlSafe);
	}
}
