// Stand-in for the support-library FragmentActivity, which no registry serves: Glide's
// with(...) overloads name this type; the app never uses it, so it adds nothing to Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
