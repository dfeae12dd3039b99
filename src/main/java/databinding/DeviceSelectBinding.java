// View binding of layout device_select.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds the device_select layout, keeping its LinearLayout root and five children: a back control
 * typed as TextView, a FrameLayout named fragment, a confirm button and two text views.
 */
public final class DeviceSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Although named like an image, this field is a TextView, and bind casts the view under
     * iv_back to that type.
     */
    @NonNull
    public final TextView ivBack;

    @NonNull
    public final FrameLayout fragment;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvPrivacy;

    /**
     * Private; bind is the only caller and passes the views in the same order as the fields.
     */
    private DeviceSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView ivBack, @NonNull FrameLayout fragment, @NonNull Button btnConfirm, @NonNull TextView tvVersion, @NonNull TextView tvPrivacy) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.fragment = fragment;
        this.btnConfirm = btnConfirm;
        this.tvVersion = tvVersion;
        this.tvPrivacy = tvPrivacy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the layout root stands alone until the caller
        // places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, which keeps the returned view equal to the layout
        // root; attaching, when requested with a non-null parent, happens in the next step
        // instead.
        View root = inflater.inflate(R.layout.device_select, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceSelectBinding bind(@NonNull View rootView) {
        // Resolves all five ids under the root in field order and casts each to its field's type;
        // a type mismatch in the layout throws ClassCastException at this point.
        return new DeviceSelectBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.iv_back), (FrameLayout) rootView.findViewById(R.id.fragment), (Button) rootView.findViewById(R.id.btn_confirm), (TextView) rootView.findViewById(R.id.tv_version), (TextView) rootView.findViewById(R.id.tv_privacy));
    }
}
