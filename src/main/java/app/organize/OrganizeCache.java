package app.organize;

import com.jalvenix.android.wedrive.organize.data.EmployeeInfo;

import java.util.ArrayList;

/**
 * Cache of the company's organisation chart. Only the part the company switch needs is here:
 * the cached employees, cleared when the company changes.
 * (The loading members used by OrganizationNameListView come with the organisation screens.)
 */
public class OrganizeCache {

    public static final ArrayList<EmployeeInfo> cachedItems = new ArrayList<>();
}
