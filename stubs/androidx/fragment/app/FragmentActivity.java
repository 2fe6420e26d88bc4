/* Stand-in for androidx.fragment's FragmentActivity, which the real Tasks library looks for when a
 * listener is tied to an activity; the real class comes only with a tree of AARs. */
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
}
