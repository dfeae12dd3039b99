// View binding of layout widget_billing_remind.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds the widget_billing_remind layout: a LinearLayout root, title and content text views and a
 * confirm button, all found by id in bind.
 */
public final class WidgetBillingRemindBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final TextView txtContent;

    @NonNull
    public final Button btnConfirm;

    /**
     * Private; instances come from bind alone, directly or via inflate.
     */
    private WidgetBillingRemindBinding(@NonNull LinearLayout rootView, @NonNull TextView txtTitle, @NonNull TextView txtContent, @NonNull Button btnConfirm) {
        this.rootView = rootView;
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetBillingRemindBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the inflated root has no container layout
        // params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetBillingRemindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, which keeps the returned view the layout root that bind
        // expects; attaching is done explicitly below only when both attachToParent is true and
        // parent is non-null.
        View root = inflater.inflate(R.layout.widget_billing_remind, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetBillingRemindBinding bind(@NonNull View rootView) {
        // Looks up txt_title, txt_content and btn_confirm under the root and casts each to its
        // field type, with the root itself cast to LinearLayout.
        return new WidgetBillingRemindBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.txt_title), (TextView) rootView.findViewById(R.id.txt_content), (Button) rootView.findViewById(R.id.btn_confirm));
    }
}
