/*
 * View binding for the Synap viewer screen: inflate creates the layout, and bind looks up its
 * single WebView, throwing at once when that ID is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvenix.android.wedrive.R;

/**
 * Holds the views of activity_synap_viewer, each looked up once by ID.
 */
public final class SynapViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView wbSynapWebView;

  private SynapViewerBinding(@NonNull LinearLayout rootView, @NonNull WebView wbSynapWebView) {
    this.rootView = rootView;
    this.wbSynapWebView = wbSynapWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SynapViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SynapViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; the root is attached by hand below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_synap_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SynapViewerBinding bind(@NonNull View rootView) {
    int id = R.id.wb_synap_web_view;
    // A null result means the inflated view holds no view with this ID.
    WebView wbSynapWebView = ViewBindings.findChildViewById(rootView, id);
    if (wbSynapWebView == null) {
      // getResourceName gives the full package:type/entry name, so the exception message
      // identifies the missing view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new SynapViewerBinding((LinearLayout) rootView, wbSynapWebView);
  }
}
