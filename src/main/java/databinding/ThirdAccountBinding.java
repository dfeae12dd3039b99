// View binding of layout third_account.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds the third_account layout: a LinearLayout root with a TextView under back and a
 * RecyclerView under recycler_view.
 */
public final class ThirdAccountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView back;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Reached only through bind, which passes views in field order.
     */
    private ThirdAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.back = back;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThirdAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching, so the root is left free for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThirdAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout root itself; with a
        // non-null parent and attachToParent true, addView attaches it next.
        View root = inflater.inflate(R.layout.third_account, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThirdAccountBinding bind(@NonNull View rootView) {
        // Finds back and recycler_view under the root and casts them to TextView and RecyclerView;
        // any type mismatch throws ClassCastException.
        return new ThirdAccountBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.back), (RecyclerView) rootView.findViewById(R.id.recycler_view));
    }
}
