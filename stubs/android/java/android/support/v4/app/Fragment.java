// Stand-in for the support-library Fragment, which no registry serves: Glide's
// with(...) overloads name this type; the app never uses it, so it is empty.
package android.support.v4.app;

public class Fragment {
}
