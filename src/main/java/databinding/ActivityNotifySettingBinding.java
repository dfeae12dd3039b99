// View binding of layout activity_notify_setting.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds activity_notify_setting: an EditText, two Switch widgets and a Button under a LinearLayout
 * root, all looked up once in bind.
 */
public final class ActivityNotifySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etDeviceId;

    @NonNull
    public final Switch switchWeworkOnly;

    @NonNull
    public final Switch switchScreenOff;

    @NonNull
    public final Button btnSave;

    /**
     * Private; bind is the only caller.
     */
    private ActivityNotifySettingBinding(@NonNull LinearLayout rootView, @NonNull EditText etDeviceId, @NonNull Switch switchWeworkOnly, @NonNull Switch switchScreenOff, @NonNull Button btnSave) {
        this.rootView = rootView;
        this.etDeviceId = etDeviceId;
        this.switchWeworkOnly = switchWeworkOnly;
        this.switchScreenOff = switchScreenOff;
        this.btnSave = btnSave;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotifySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent. The root's XML layout_ attributes are dropped, and the caller
        // must attach the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotifySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent but false builds the root's layout params from the XML without attaching,
        // leaving the attach to addView below.
        View root = inflater.inflate(R.layout.activity_notify_setting, parent, false);
        if (attachToParent && parent != null) {
            // addView keeps the params the inflate call already set on the root.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotifySettingBinding bind(@NonNull View rootView) {
        // A retyped view in the layout shows up here: the casts throw ClassCastException when a
        // found view has another type.
        return new ActivityNotifySettingBinding((LinearLayout) rootView, (EditText) rootView.findViewById(R.id.et_device_id), (Switch) rootView.findViewById(R.id.switch_wework_only), (Switch) rootView.findViewById(R.id.switch_screen_off), (Button) rootView.findViewById(R.id.btn_save));
    }
}
