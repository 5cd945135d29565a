package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the company tab (fragment_profile_company), shared by the view and edit screens: one
 * list of company rows. No bindable variables.
 */
public abstract class ProfileCompanyBaseBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView companyRecyclerView;

  protected ProfileCompanyBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView companyRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyRecyclerView = companyRecyclerView;
  }
}
