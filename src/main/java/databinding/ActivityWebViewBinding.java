// View binding of layout activity_web_view.xml, written as the view-binding compiler would generate it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvirex.robot.R;

/**
 * Binds activity_web_view: a LinearLayout root holding a TextView ivBack and a WebView, each found
 * once in bind.
 */
public final class ActivityWebViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ivBack;

    @NonNull
    public final WebView webView;

    /**
     * Private; bind passes the three views in field order.
     */
    private ActivityWebViewBinding(@NonNull LinearLayout rootView, @NonNull TextView ivBack, @NonNull WebView webView) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate: with no parent, the root's XML layout_ attributes are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is left to addView below.
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent && parent != null) {
            // addView keeps the params the inflate call already set from the XML.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebViewBinding bind(@NonNull View rootView) {
        // Both lookups search the whole tree. A view under iv_back or web_view of another type
        // makes its cast throw.
        return new ActivityWebViewBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.iv_back), (WebView) rootView.findViewById(R.id.web_view));
    }
}
