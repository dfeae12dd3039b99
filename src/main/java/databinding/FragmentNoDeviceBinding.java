// View binding of layout fragment_no_device.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds the fragment_no_device layout, whose LinearLayout root holds a single button reached
 * through btnToBuy.
 */
public final class FragmentNoDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnToBuy;

    /**
     * Only bind constructs this, after finding the button.
     */
    private FragmentNoDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button btnToBuy) {
        this.rootView = rootView;
        this.btnToBuy = btnToBuy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNoDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so no container layout params are applied and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNoDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so the result is the layout root that bind casts; addView
        // below attaches it only when attachToParent is true and a parent exists.
        View root = inflater.inflate(R.layout.fragment_no_device, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNoDeviceBinding bind(@NonNull View rootView) {
        // Casts the root to LinearLayout and the view under btn_to_buy to Button.
        return new FragmentNoDeviceBinding((LinearLayout) rootView, (Button) rootView.findViewById(R.id.btn_to_buy));
    }
}
