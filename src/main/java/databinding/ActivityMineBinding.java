// View binding of layout activity_mine.xml, written as the view-binding compiler would generate it.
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
 * Binds activity_mine: the root LinearLayout plus three TextViews and two ImageViews. Each is
 * looked up once in bind and kept in a final field, so the fields refer to the views of that one
 * inflated tree.
 */
public final class ActivityMineBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ivBack;

    @NonNull
    public final ImageView backdrop;

    @NonNull
    public final ImageView ivAboutIcon;

    @NonNull
    public final TextView editIdName;

    @NonNull
    public final TextView tvBack;

    /**
     * Private, so only bind creates instances.
     */
    private ActivityMineBinding(@NonNull LinearLayout rootView, @NonNull TextView ivBack, @NonNull ImageView backdrop, @NonNull ImageView ivAboutIcon, @NonNull TextView editIdName, @NonNull TextView tvBack) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.backdrop = backdrop;
        this.ivAboutIcon = ivAboutIcon;
        this.editIdName = editIdName;
        this.tvBack = tvBack;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root. The caller then hands getRoot to setContentView or adds it
        // to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params here. The addView below does the attaching when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_mine, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMineBinding bind(@NonNull View rootView) {
        // findViewById searches the whole inflated tree, not only direct children. Each cast
        // throws ClassCastException if a view with that id is of another type in the layout.
        return new ActivityMineBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.iv_back), (ImageView) rootView.findViewById(R.id.backdrop), (ImageView) rootView.findViewById(R.id.iv_about_icon), (TextView) rootView.findViewById(R.id.edit_id_name), (TextView) rootView.findViewById(R.id.tv_back));
    }
}
