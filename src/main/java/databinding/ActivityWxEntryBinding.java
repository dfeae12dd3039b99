// View binding of layout activity_wx_entry.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Holds the root LinearLayout of the activity_wx_entry layout and three of its child views, each
 * looked up by id once in bind so callers reach them with no further lookups.
 */
public final class ActivityWxEntryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final TextView tvPrivacy;

    /**
     * Private, so instances come only from bind, either directly or through one of the inflate
     * methods.
     */
    private ActivityWxEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo, @NonNull Button btnLogin, @NonNull TextView tvPrivacy) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.btnLogin = btnLogin;
        this.tvPrivacy = tvPrivacy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWxEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is attached
        // to nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWxEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the call returns the layout's own root, which bind
        // needs, while a non-null parent still supplies layout params; the root is added to the
        // parent by hand only when asked.
        View root = inflater.inflate(R.layout.activity_wx_entry, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWxEntryBinding bind(@NonNull View rootView) {
        // Each child is found by its id under the root and cast to its widget type; a root that is
        // not a LinearLayout makes the cast throw ClassCastException.
        return new ActivityWxEntryBinding((LinearLayout) rootView, (ImageView) rootView.findViewById(R.id.iv_logo), (Button) rootView.findViewById(R.id.btn_login), (TextView) rootView.findViewById(R.id.tv_privacy));
    }
}
