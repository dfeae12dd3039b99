// View binding of layout robot_list.xml, written as the view-binding compiler would generate it.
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
 * Binds the robot_list layout, exposing its LinearLayout root and the RecyclerView under
 * recycler_view.
 */
public final class RobotListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Called only from bind.
     */
    private RobotListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotListBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false, so the root is neither attached nor given
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so the return value is the layout root; attaching is
        // left to the explicit check that follows.
        View root = inflater.inflate(R.layout.robot_list, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotListBinding bind(@NonNull View rootView) {
        // Casts the root to LinearLayout and the recycler_view child to RecyclerView.
        return new RobotListBinding((LinearLayout) rootView, (RecyclerView) rootView.findViewById(R.id.recycler_view));
    }
}
