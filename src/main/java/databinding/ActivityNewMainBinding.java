// View binding of layout activity_new_main.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds activity_new_main, whose root is a ScrollView, and seven views under it: an avatar image,
 * three RecyclerViews and three TextViews, each found once in bind.
 */
public final class ActivityNewMainBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final RecyclerView rvFirst;

    @NonNull
    public final RecyclerView rvAuth;

    @NonNull
    public final RecyclerView rvNotifi;

    @NonNull
    public final TextView backConstrain;

    @NonNull
    public final TextView privicy;

    /**
     * Private; bind supplies all eight views in field order.
     */
    private ActivityNewMainBinding(@NonNull ScrollView rootView, @NonNull ImageView ivAvatar, @NonNull TextView tvContent, @NonNull RecyclerView rvFirst, @NonNull RecyclerView rvAuth, @NonNull RecyclerView rvNotifi, @NonNull TextView backConstrain, @NonNull TextView privicy) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvContent = tvContent;
        this.rvFirst = rvFirst;
        this.rvAuth = rvAuth;
        this.rvNotifi = rvNotifi;
        this.backConstrain = backConstrain;
        this.privicy = privicy;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the ScrollView type rather than View, so scrolling calls need no cast.
        return rootView;
    }

    @NonNull
    public static ActivityNewMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a root not attached to anything. Its XML layout_ attributes are dropped because no
        // parent builds params from them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed always, so the parent only shapes layout params and addView below does
        // the single attach.
        View root = inflater.inflate(R.layout.activity_new_main, parent, false);
        if (attachToParent && parent != null) {
            // The inflated root already carries params made by the parent from the XML, and
            // addView keeps them.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNewMainBinding bind(@NonNull View rootView) {
        // The root cast needs activity_new_main's top view to be a ScrollView. Changing any view's
        // type in the layout without changing this class makes the matching cast throw
        // ClassCastException.
        return new ActivityNewMainBinding((ScrollView) rootView, (ImageView) rootView.findViewById(R.id.iv_avatar), (TextView) rootView.findViewById(R.id.tv_content), (RecyclerView) rootView.findViewById(R.id.rv_first), (RecyclerView) rootView.findViewById(R.id.rv_auth), (RecyclerView) rootView.findViewById(R.id.rv_notifi), (TextView) rootView.findViewById(R.id.back_constrain), (TextView) rootView.findViewById(R.id.privicy));
    }
}
