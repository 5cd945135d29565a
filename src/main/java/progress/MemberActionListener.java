package progress;

import com.jalvenix.android.wedrive.storage.model.DZMemberAccessInfo;

/**
 * Taps on a share member row (MemberListAdapter): the delete button releases the member, the
 * access row opens the access-type choice.
 */
public interface MemberActionListener {
    void onDeleteClick(DZMemberAccessInfo member);

    void onAccessClick(DZMemberAccessInfo member);
}
