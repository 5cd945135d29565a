package apps;

import com.jalvenix.android.wedrive.R;

/**
 * Related apps shown in the drawer grid. relation is the string id AppLauncher.launchApp compares
 * (it is also the label under the icon); the _V entries are the V edition's apps.
 */
public enum AppType {
    WEHAGO(R.string.relation_app_wehago, R.drawable.drive_app_portal),
    FAX(R.string.relation_app_fax, R.drawable.drive_app_fax),
    MEET(R.string.relation_app_meet, R.drawable.drive_app_meet),
    APPROVAL(R.string.relation_app_approval, R.drawable.drive_app_approval),
    ATTENDANCE(R.string.relation_app_attendance, R.drawable.drive_app_attendance),
    WEHAGO_V(R.string.relation_app_wehago_v, R.drawable.drive_app_portal),
    FAX_V(R.string.relation_app_fax_v, R.drawable.drive_app_fax),
    MEET_V(R.string.relation_app_meet_v, R.drawable.drive_app_meet),
    APPROVAL_V(R.string.relation_app_approval_v, R.drawable.drive_app_approval),
    ATTENDANCE_V(R.string.relation_app_attendance_v, R.drawable.drive_app_attendance);

    public final int relation;
    public final int icon;

    AppType(int relation, int icon) {
        this.relation = relation;
        this.icon = icon;
    }
}
