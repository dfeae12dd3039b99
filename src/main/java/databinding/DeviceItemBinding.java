// View binding of layout device_item.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds the device_item layout: a LinearLayout root plus two text views and an image view, all
 * resolved by id in bind and kept in final fields for the life of the binding.
 */
public final class DeviceItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvBtState;

    @NonNull
    public final ImageView ivSelected;

    /**
     * Reached only through bind, which gathers the views before calling it.
     */
    private DeviceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeviceName, @NonNull TextView tvBtState, @NonNull ImageView ivSelected) {
        this.rootView = rootView;
        this.tvDeviceName = tvDeviceName;
        this.tvBtState = tvBtState;
        this.ivSelected = ivSelected;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching, so the root carries
        // no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the returned view is the layout root itself; the
        // parent, when given, only shapes its layout params until the explicit addView below.
        View root = inflater.inflate(R.layout.device_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceItemBinding bind(@NonNull View rootView) {
        // Looks up tv_device_name, tv_bt_state and iv_selected under the root and casts each; the
        // root itself must be a LinearLayout or the cast throws.
        return new DeviceItemBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.tv_device_name), (TextView) rootView.findViewById(R.id.tv_bt_state), (ImageView) rootView.findViewById(R.id.iv_selected));
    }
}
