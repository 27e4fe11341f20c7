package tuples;

/**
 * Three values kept together.
 */
public class Triple<A, B, C> {
	public final A first;
	public final B second;
	public final C third;
	/**
	 * The same three values under their short names.
	 */
	public final A a;
	public final B b;
	public final C c;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.a = first;
		this.b = second;
		this.c = third;
	}
}
