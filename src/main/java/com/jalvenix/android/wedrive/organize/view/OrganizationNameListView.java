/*
 * Shows the company's employees as a searchable, checkable RecyclerView for picking members.
 * Callers start it with setSelectedMembers, which stores the preselected members and the listener
 * and then loads employees from OrganizeCache. The adapter is created, the marks applied and
 * onListLoaded fired only when that load finishes, so adapter-based calls such as uncheckItem or
 * setCheckList need the load to be done. The adapter, the search filter and setCheckList all work
 * on the same EmployeeInfo objects held in organizeList, so a check made in a filtered list is
 * also seen by getCheckedMembers over the full list.
 */
package com.jalvenix.android.wedrive.organize.view;

import member.MemberSelectListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.helper.KoreanText;
import app.organize.OrganizeCache;
import app.prefs.CompanyStateStore;

import com.bumptech.glide.Glide;
import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzCommonSearchBar;
import com.jalvenix.android.wedrive.common.component.view.DzRoundedCornerImageView;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.organize.data.EmployeeInfo;
import com.jalvenix.android.wedrive.organize.data.OrganizeInfo;
import com.jalvenix.android.wedrive.storage.model.DZMemberAccessInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OrganizationNameListView extends LinearLayout {
    private DzCommonSearchBar searchBar;

    private RecyclerView recyclerView;
    private NameListAdapter adapter;
    /**
     * Full employee list from the cache. The adapter shares it by reference until a search swaps
     * the adapter's list for a filtered one.
     */
    private ArrayList<EmployeeInfo> organizeList;
    /**
     * Members passed to setSelectedMembers; after the load, matching employees start checked and
     * fixed.
     */
    private ArrayList<DZMemberAccessInfo> accessList;

    private MemberSelectListener listener;

    private boolean enabled = true;
    private boolean oneSelfMode = true;

    public OrganizationNameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout and adds it as a child of this view. The adapter is not created here but
     * only after the employee load.
     */
    private void initView(Context context) {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        View view = inflate.inflate(R.layout.view_organization_name_list, null);

        searchBar = view.findViewById(R.id.organization_name_list_search_bar);
        searchBar.setSearchBarListener(new DzCommonSearchBar.OnSearchListener() {
            @Override
            public void onTextChange(String text) {
                // Nothing can be filtered before employees have loaded.
                if (organizeList == null || organizeList.size() == 0)
                    return;

                ArrayList<EmployeeInfo> filteredList = new ArrayList<>();

                // i counts only entries that have both a name and a portal id, so the index stored
                // on a match is its position among those entries, not in the filtered list. With
                // entries [no name, B, C] and both B and C matching, B gets 0 and C gets 1.
                int i = 0;
                for (EmployeeInfo employeeInfo : organizeList) {
                    if (employeeInfo.getUser_name() == null || employeeInfo.getPortal_id() == null) {
                        continue;
                    }

                    // Matching ignores case and is tried on the name, then on the portal id.
                    if (KoreanText.matchChosung(employeeInfo.getUser_name().toLowerCase(), text.toLowerCase())
                        || KoreanText.matchChosung(employeeInfo.getPortal_id().toLowerCase(), text.toLowerCase())) {
                        employeeInfo.setIndex(i);
                        filteredList.add(employeeInfo);
                    }
                    i ++;
                }
                // An empty query shows the full list again, including the entries skipped above
                // for null fields.
                if (TextUtils.isEmpty(text)) {
                    filteredList.clear();
                    filteredList.addAll(organizeList);
                }
                adapter.setItems(filteredList);
            }

            @Override
            public void onSearch(String text) {

            }

            @Override
            public void onCancel() {

            }
        });

        recyclerView = view.findViewById(R.id.organization_name_list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        addView(view);
    }

    /**
     * Depth-first search that returns true when org itself or any descendant under getChildren has
     * the given organization number.
     */
    private boolean containsOrganization(OrganizeInfo org, String orgNo) {
        if (org.getOrganization_no().equals(orgNo))
            return true;

        if (org.getChildren() != null) {
            for (OrganizeInfo orgItem : org.getChildren())
                if (containsOrganization(orgItem, orgNo))
                    return true;
        }
        return false;
    }

    public NameListAdapter getAdapter() {
        return adapter;
    }

    public void getOrganizationListData() {
        OrganizeCache cache = OrganizeCache.getInstance(getContext());

        // Everything that needs employee data, including creating the adapter, happens inside this
        // callback after the cache load.
        cache.loadEmployees(new OrganizeCache.LoadCallback() {
            @Override
            public void onDone() {
                organizeList = cache.getEmployees();

                for (EmployeeInfo item : organizeList) {
                    // The signed-in user in the current company is marked master; the adapter then
                    // shows that row without a checkbox and as fixed.
                    if (item.getUser_no().equals(CompanyStateStore.getUserNo()) && item.getCompany_no().equals(CompanyStateStore.getCurrentCompanyCode())){
                        item.master = true;
                    }
                    // Employees matching a preselected member by both user number and company
                    // number start checked and fixed, so the list cannot uncheck them.
                    if (accessList != null&& accessList.size() > 0) {
                        for (DZMemberAccessInfo dzAccessItem : accessList) {
                            if (item.getUser_no().equals(dzAccessItem.connectId) && item.getCompany_no().equals(dzAccessItem.companyNo)) {

                                item.setCheck(true);
                                item.setFixed(true);
                            }
                        }
                    }
                }

                searchBar.setVisibility(View.VISIBLE);

                // The adapter gets the organizeList object itself, not a copy.
                adapter = new NameListAdapter(organizeList, R.layout.view_organization_name_list_item);
                recyclerView.setAdapter(adapter);

                if (listener != null) {
                    listener.onListLoaded();
                }
            }
        });
    }

    public ArrayList<EmployeeInfo> getOrganizeList() {
        return organizeList;
    }

    /**
     * Copies the four fields that identify and display a member; connectId carries the user
     * number.
     */
    public DZMemberAccessInfo toMemberAccessInfo(EmployeeInfo employeeInfo) {
        DZMemberAccessInfo memberAccessInfo = new DZMemberAccessInfo();
        memberAccessInfo.profileUrl = employeeInfo.getProfile_url();
        memberAccessInfo.connectId = employeeInfo.getUser_no();
        memberAccessInfo.userName = employeeInfo.getUser_name();
        memberAccessInfo.companyNo = employeeInfo.getCompany_no();
        return memberAccessInfo;
    }

    /**
     * Builds one entry per checked employee in list order, and returns an empty list when none is
     * checked. The local accessList is separate from the field of the same name.
     */
    public ArrayList<DZMemberAccessInfo> getCheckedMembers(List<EmployeeInfo> list) {
        ArrayList<DZMemberAccessInfo> accessList = new ArrayList<>();

        for (EmployeeInfo employeeInfo : list) {
            if (employeeInfo.isCheck()) {
                DZMemberAccessInfo memberAccessInfo = new DZMemberAccessInfo();
                memberAccessInfo.profileUrl = employeeInfo.getProfile_url();
                memberAccessInfo.connectId = employeeInfo.getUser_no();
                memberAccessInfo.userName = employeeInfo.getUser_name();
                memberAccessInfo.companyNo = employeeInfo.getCompany_no();
                accessList.add(memberAccessInfo);
            }
        }
        return accessList;
    }

    /**
     * The preselection and listener are stored before the load starts so that onDone can use them.
     */
    public void setSelectedMembers(ArrayList<DZMemberAccessInfo> selectedMembers, MemberSelectListener listener) {
        this.accessList = selectedMembers;

        this.listener = listener;
        getOrganizationListData();

    }

    /**
     * itemPosition is an adapter position, so it indexes the current, possibly filtered, list. A
     * position past the end changes no data but still asks for a redraw.
     */
    public void uncheckItem(DZMemberAccessInfo memberAccessInfo, int itemPosition) {
        EmployeeInfo item = adapter.getItem(itemPosition);
        if (item != null) {
            item.setCheck(false);
        }

        adapter.notifyItemChanged(itemPosition);
    }

    /**
     * Rebuilds every check mark from the given tokens. Each employee is cleared first. An
     * EmployeeInfo token checks the employee with the same user number and copies its fixed flag.
     * An OrganizeInfo token checks and fixes each employee whose organization lies in that
     * organization's subtree. An empty list leaves everyone unchecked.
     */
    public void setCheckList(ArrayList<Object> list){
        if (organizeList == null || organizeList.size() ==0) return;
        for (EmployeeInfo employeeInfo : organizeList ){
            employeeInfo.setCheck(false);
            employeeInfo.setFixed(false);
        }
        if(list.size() != 0) {
            for (Object object :  list){
                for (EmployeeInfo employeeInfo : organizeList){
                    if (object instanceof EmployeeInfo) {
                        EmployeeInfo e1 = (EmployeeInfo) object;
                        if (e1.getUser_no().equals(employeeInfo.getUser_no()) ) {
                            employeeInfo.setCheck(true);
                            employeeInfo.setFixed(e1.isFixed());
                        }

                    } else if(object instanceof OrganizeInfo){
                        boolean isContained = containsOrganization((OrganizeInfo) object, employeeInfo.getOrganization_no());
                        if (isContained) {
                            employeeInfo.setCheck(true);
                            employeeInfo.setFixed(true);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setOneSelfMode(boolean b){
        oneSelfMode = b;
    }

    /**
     * Replaces only this view's reference; an adapter that already exists keeps the list it was
     * given.
     */
    public void setOrganizeList(ArrayList<EmployeeInfo> organizeList) {
        this.organizeList = organizeList;
    }

    /**
     * items is either organizeList or a filtered list set by the search bar.
     */
    public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.NameListViewHolder> {
        private List<EmployeeInfo> items;
        private int layoutId;

        public NameListAdapter(List<EmployeeInfo> items, int layoutId) {
            this.items = items;
            this.layoutId = layoutId;
        }

        /**
         * Needs a position of at least 1 because it reads the previous row; returns true when the
         * group name differs from that row's.
         */
        private boolean isNewGroup(int position) {
            EmployeeInfo item = items.get(position);
            EmployeeInfo prevItem = items.get(position - 1);
            return !item.getGroupNm().equals(prevItem.getGroupNm());
        }

        private void setItems(List<EmployeeInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public EmployeeInfo getItem(int i) {
            // Returns null instead of throwing when items is unset or the index is past the end.
            if (items == null || items.size() <= i)
                return null;
            return items.get(i);
        }

        @Override
        public void onBindViewHolder(NameListViewHolder holder, int position) {
            EmployeeInfo item = items.get(position);

            String name = item.getUser_name();
            String position_name = item.getRank_name();
            // An empty or null portal id is shown as (***).
            String userId = TextUtils.isEmpty(item.getPortal_id()) ? "(***)" : "(" + item.getPortal_id() + ")";
            String header = item.getGroupNm();
            String fullPath = item.getFull_path();
            holder.nameView.setText(name);
            holder.positionView.setText(position_name);
            holder.idView.setText(userId);
            holder.headerView.setText(header);
            holder.fullPathView.setText(fullPath);

            // The profile path is appended to the web base URL, and a failed load falls back to
            // the default profile icon.
            String imageUrl = AppConfig.webUrl + item.getProfile_url();
            if (TextUtils.isEmpty(imageUrl)) {
                Glide.with(getContext()).load(R.drawable.ico_profi).into(holder.avatarImage);
            } else {
                Glide.with(getContext())
                    .load(imageUrl)
                    .centerCrop()
                    .error(R.drawable.ico_profi)
                    .into(holder.avatarImage);
            }

            if (position != 0) {
                isNewGroup(position);
            }

            // The master row hides its checkbox and is set fixed on every bind, which restores the
            // flag after setCheckList clears it.
            if (item.master){
                holder.checkBox.setVisibility(View.INVISIBLE);
                item.setFixed(true);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(item.isCheck());
            // A fixed row keeps its check mark but cannot be toggled through either the checkbox
            // or the row.
            holder.checkBox.setEnabled(!item.isFixed());
            // The tag carries the position this row was bound to, so the click handlers index
            // items with it.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    CheckBox checkBox = (CheckBox) v;
                    // The CheckBox has already toggled itself when onClick runs, so isChecked is
                    // the new state.
                    boolean isCheck = checkBox.isChecked();

                    EmployeeInfo employeeInfo = items.get(tag);
                    employeeInfo.setCheck(isCheck);
                    employeeInfo.setIndex(tag);

                    if (listener != null) {
                        // Checking reports one member. Unchecking reports the recomputed checked
                        // set taken from the full list, not only the filtered rows.
                        if (isCheck) {
                            DZMemberAccessInfo memberAccessInfo = toMemberAccessInfo(employeeInfo);
                            listener.onMemberChecked(memberAccessInfo, tag);
                        } else {
                            ArrayList<DZMemberAccessInfo> selectedList = outerView().getCheckedMembers(organizeList);
                            listener.onMembersChanged(selectedList, selectedList.size());
                        }
                    }
                }
            });

            holder.itemLayout.setTag(position);
            holder.itemLayout.setEnabled(!item.isFixed());
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = (int) v.getTag();
                    // A row click does not toggle the checkbox, so the new state is computed and
                    // applied to it here.
                    boolean isCheck = !holder.checkBox.isChecked();
                    holder.checkBox.setChecked(isCheck);
                    EmployeeInfo employeeInfo = items.get(idx);
                    employeeInfo.setCheck(isCheck);
                    employeeInfo.setIndex(idx);

                    if (listener != null) {
                        if (isCheck) {
                            DZMemberAccessInfo memberAccessInfo = toMemberAccessInfo(employeeInfo);
                            listener.onMemberChecked(memberAccessInfo, idx);
                        } else {
                            ArrayList<DZMemberAccessInfo> selectedList = outerView().getCheckedMembers(organizeList);
                            listener.onMembersChanged(selectedList, selectedList.size());
                        }
                    }
                }
            });

        }

        @NotNull
        @Override
        public NameListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = inflater.inflate(layoutId, parent, false);
            return new NameListViewHolder(view);
        }

        /**
         * Holds the row's child views, looked up once each time a holder is created.
         */
        public class NameListViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemLayout;
            public DzRoundedCornerImageView avatarImage;
            public DzTextView nameView;
            public DzTextView positionView;
            public DzTextView idView;
            public DzTextView headerView;
            public DzTextView fullPathView;
            FrameLayout headerContainer;
            public CheckBox checkBox;
            private View divider;
            public ImageView moreButton;

            public NameListViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.organization_name_list_item_layout);
                avatarImage = itemView.findViewById(R.id.iv_organize_name_list_image);
                nameView = itemView.findViewById(R.id.tv_organize_name_list_item_name);
                positionView = itemView.findViewById(R.id.tv_organize_name_list_item_position);
                idView = itemView.findViewById(R.id.tv_organize_name_list_item_id);
                headerView = itemView.findViewById(R.id.tv_organize_name_list_item_header);
                fullPathView = itemView.findViewById(R.id.tv_organize_name_list_item_full_path);
                headerContainer = itemView.findViewById(R.id.ll_organize_name_list_header);
                checkBox = itemView.findViewById(R.id.organization_name_list_item_check_box);
                divider = itemView.findViewById(R.id.organization_name_list_item_line);
                moreButton = itemView.findViewById(R.id.iv_organize_name_employee_more);
            }
        }

        /**
         * Gives the anonymous click listeners access to the enclosing view's getCheckedMembers.
         */
        final OrganizationNameListView outerView() {
            return OrganizationNameListView.this;
        }
    }

}
