// View binding of layout activity_splash.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds activity_splash: a FrameLayout root and the ivLogo ImageView, found once in bind.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivLogo;

    private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLogo) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Typed as FrameLayout, so callers can use its methods without a cast.
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's XML layout_ attributes are dropped. The caller attaches the
        // root, for instance through setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflate. The addView below attaches only when asked and a parent
        // exists.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // The root cast fails with ClassCastException unless the layout's top view is a
        // FrameLayout.
        return new ActivitySplashBinding((FrameLayout) rootView, (ImageView) rootView.findViewById(R.id.iv_logo));
    }
}
