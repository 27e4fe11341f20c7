/*
 * Concatenates several byte arrays in two passes. prepare is called for every array to sum the
 * total size, then process is called for each array in the same order to copy it in. The buffer is
 * allocated on the first process call, so a prepare after that does not grow it.
 */
package javax.mail.internet;

public class Join {

	private int _size;
	private int _capacity;
	private byte[] _output;

	public byte[] getBytes() {
		if (_capacity == 0) {
			return null;
		}
		// Throws unless every prepared byte has been copied. Returns null when nothing was
		// prepared.
		if (_size != _capacity) {
			throw new RuntimeException(String.format("size != capacity. (%s != %s)", _size, _capacity));
		}
		return _output;
	}

	public void prepare(byte[] bytes) {
		_capacity += bytes.length;
	}

	public void process(byte[] bytes) {
		if (_output == null) {
			_output = new byte[_capacity];
		}
		System.arraycopy(bytes, 0, _output, _size, bytes.length);
		_size += bytes.length;
	}
}
