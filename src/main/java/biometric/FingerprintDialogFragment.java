package biometric;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.DispatchAdapter;

/** The fingerprint prompt. States: 0 none, 1 fingerprint, 2 error, 3 authenticated. */
public class FingerprintDialogFragment {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ViewModel viewModel = new ViewModel();
    /** After an error, goes back to the fingerprint state, the way a state change from the view model does. */
    public final Runnable resetDialogRunnable = () -> {
        if (viewModel.lastFingerprintState == 2) {
            new DispatchAdapter(this, 0).onChanged(1);
        }
    };
    public ImageView fingerprintIcon;
    public TextView helpMessage;
    public int errorTextColor;
    public int normalTextColor;
    private final Context context;

    public FingerprintDialogFragment(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class ViewModel {
        public int lastFingerprintState;
    }
}
