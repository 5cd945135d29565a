package member;

import com.jalvenix.android.wedrive.storage.model.DZMemberAccessInfo;

import java.util.ArrayList;

/**
 * Events of the organisation member list (OrganizationNameListView).
 */
public interface MemberSelectListener {
    /** The employee list has been loaded and shown. */
    void onListLoaded();

    /** A member was checked; position is the row in the list as shown. */
    void onMemberChecked(DZMemberAccessInfo member, int position);

    /** A member was unchecked; members is the checked set now, count its size. */
    void onMembersChanged(ArrayList<DZMemberAccessInfo> members, int count);
}
