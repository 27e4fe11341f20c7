// Stand-in for android.support.v4.app.Fragment (the old support name): the androidx Fragment stand-in.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
