// View binding of layout activity_telephony_setting.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds only the LinearLayout root of activity_telephony_setting. There are no child view fields,
 * so callers reach children through getRoot.
 */
public final class ActivityTelephonySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityTelephonySettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTelephonySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root unattached, with its XML layout_ attributes dropped, as no parent is
        // given.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTelephonySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false in this call. addView below is the one place the root is
        // attached, and only when a parent exists.
        View root = inflater.inflate(R.layout.activity_telephony_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTelephonySettingBinding bind(@NonNull View rootView) {
        // Casting the root throws ClassCastException if the view is not a LinearLayout.
        return new ActivityTelephonySettingBinding((LinearLayout) rootView);
    }
}
