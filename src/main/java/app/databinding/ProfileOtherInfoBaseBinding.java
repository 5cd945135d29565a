/*
 * Abstract data-binding base for the "other" profile tab. A subclass constructor passes in the
 * nine view references, and the class also holds one bindable ProfileOtherInfo. The subclass
 * implements setOtherInfo, and getOtherInfo reads back the protected field that the subclass can
 * fill.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.organize.tokenautocomplete.ContactsCompletionView;
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo;

/**
 * Views of the "other" profile tab (fragment_profile_other) and the info it shows. The names the
 * fragment uses: first/second/thirdRecyclerView are the addresses, contacts and e-mails,
 * contentLayout and titleView the birthday row, sectionLayout and contactsView the skills.
 */
public abstract class ProfileOtherInfoBaseBinding extends ViewDataBinding {
  @NonNull
  public final ContactsCompletionView contactsView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout sectionLayout;

  @NonNull
  public final RecyclerView firstRecyclerView;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final RecyclerView thirdRecyclerView;

  @NonNull
  public final DzTextView titleView;

  @NonNull
  public final DzTextView tvProfileOtherBirthdayTitle;

  @NonNull
  public final DzTextView tvProfileOtherSkillTitle;

  @Bindable
  protected ProfileOtherInfo mOtherInfo;

  /**
   * Parameter order must match the casts in ProfileOtherBindingImpl.
   */
  protected ProfileOtherInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContactsCompletionView contactsView, ConstraintLayout contentLayout,
      ConstraintLayout sectionLayout, RecyclerView firstRecyclerView,
      RecyclerView secondRecyclerView, RecyclerView thirdRecyclerView, DzTextView titleView,
      DzTextView tvProfileOtherBirthdayTitle, DzTextView tvProfileOtherSkillTitle) {
    // The count goes straight to ViewDataBinding, which sizes its tracking of observable fields by
    // it; each view reference is then stored exactly as the subclass passed it.
    super(_bindingComponent, _root, _localFieldCount);
    this.contactsView = contactsView;
    this.contentLayout = contentLayout;
    this.sectionLayout = sectionLayout;
    this.firstRecyclerView = firstRecyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.thirdRecyclerView = thirdRecyclerView;
    this.titleView = titleView;
    this.tvProfileOtherBirthdayTitle = tvProfileOtherBirthdayTitle;
    this.tvProfileOtherSkillTitle = tvProfileOtherSkillTitle;
  }

  /**
   * Abstract so the implementing subclass decides how the value is stored and rebound; the
   * annotation allows null.
   */
  public abstract void setOtherInfo(@Nullable ProfileOtherInfo otherInfo);

  @Nullable
  public ProfileOtherInfo getOtherInfo() {
    // Reads the field directly, so it returns null until a subclass has stored a value.
    return mOtherInfo;
  }
}
