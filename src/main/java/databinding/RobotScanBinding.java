// View binding of layout robot_scan.xml, written as the view-binding compiler would generate it.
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
 * Binds the robot_scan layout, which exposes no child views here: the binding carries only its
 * LinearLayout root.
 */
public final class RobotScanBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private; bind supplies the root.
     */
    private RobotScanBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotScanBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root, added to the parent
        // afterwards only on request.
        View root = inflater.inflate(R.layout.robot_scan, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotScanBinding bind(@NonNull View rootView) {
        // No lookups are needed, only the cast of the root to LinearLayout.
        return new RobotScanBinding((LinearLayout) rootView);
    }
}
