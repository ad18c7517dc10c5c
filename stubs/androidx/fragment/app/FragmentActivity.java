// Stand-in for the fragment library's activity: a plain Activity.
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
}
