// View binding of layout activity_setting.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds the LinearLayout root of activity_setting and one RecyclerView found by id in bind.
 */
public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvSettings;

    private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvSettings) {
        this.rootView = rootView;
        this.rvSettings = rvSettings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The root is returned as LinearLayout, so LinearLayout methods need no cast.
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // A detached root: with no parent, the XML layout_ attributes of the root are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false here. The parent shapes layout params, and the one attach is the
        // addView below, when asked for.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // findViewById looks through the whole tree. The cast throws if rv_settings names a view
        // of another type.
        return new ActivitySettingBinding((LinearLayout) rootView, (RecyclerView) rootView.findViewById(R.id.rv_settings));
    }
}
