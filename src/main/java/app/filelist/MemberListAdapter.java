/*
 * Shows members with their access rights in a RecyclerView: profile picture, name, and either an
 * admin badge or an access level with change and remove actions. accessMode is fixed at
 * construction and decides the actions. SHARED_WITH_OTHER wires both, and SHARED_RECEIVED hides
 * the remove button and the arrow. Clicks go to a MemberActionListener supplied through
 * setListener.
 */
package app.filelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzRoundedCornerImageView;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.DZAccessType;
import com.jalvenix.android.wedrive.storage.model.DZMemberAccessInfo;

import java.util.ArrayList;

import app.helper.DebouncedClickListener;
import app.config.AppConfig;
import progress.MemberActionListener;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    private final Context context;
    /**
     * Held by reference. setMembers swaps the list and redraws every row, while getMembers returns
     * the same list object.
     */
    private ArrayList<DZMemberAccessInfo> members;
    private MemberActionListener listener;
    private final String accessMode;

    public MemberListAdapter(Context context, ArrayList<DZMemberAccessInfo> members, String accessMode) {
        this.context = context;
        this.members = members;
        this.accessMode = accessMode;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_member_list_item, parent, false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // A null entry ends binding early.
        DZMemberAccessInfo member = members.get(position);
        if (member == null)
            return;

        DZAccessType accessType = member.accessType;

        // profileUrl is treated as a path appended to AppConfig.webUrl. A failed load and a
        // missing path both end on the default profile drawable.
        if (!TextUtils.isEmpty(member.profileUrl)) {
            String userImgUrl = AppConfig.webUrl + member.profileUrl;

            Glide.with(context).load(userImgUrl)
                    .centerCrop()
                    .error(R.drawable.ico_profi)
                    .into(holder.profileImage);
        } else {
            Glide.with(context).load(R.drawable.ico_profi)
                    .into(holder.profileImage);
        }

        String userName = "";
        if (!TextUtils.isEmpty(member.userName)) {
            userName = member.userName;
        }
        holder.nameView.setText(userName);

        // Only a memberType exactly equal to MASTER gets the admin badge. The user block with its
        // access details is hidden for such a member, so no click handlers are attached there.
        if (!TextUtils.isEmpty(member.memberType) && member.memberType.equals("MASTER")) {
            holder.adminLayout.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.GONE);
        } else {
            holder.adminLayout.setVisibility(View.GONE);
            holder.userLayout.setVisibility(View.VISIBLE);

            if (accessMode.equals("SHARED_WITH_OTHER")) {
                // The listener field is read when the debounced click fires, not at bind time, so
                // setListener may be called after rows are bound. With no listener set, the click
                // does nothing.
                holder.accessLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (listener != null)
                            listener.onAccessClick(member);
                    }
                });
            }

            // The access level is ranked from the flags. Write plus delete shows the full-access
            // icon and text, and write alone shows the write level. A null accessType, or one
            // without write, falls back to read-only whatever its delete flag says.
            if (accessType != null && accessType.write) {
                if (accessType.delete) {
                    holder.accessIcon.setImageResource(R.drawable.btn_entire);
                    holder.accessNameView.setText(context.getString(R.string.access_type_all));
                } else {
                    holder.accessIcon.setImageResource(R.drawable.btn_write);
                    holder.accessNameView.setText(context.getString(R.string.access_type_write));
                }
            } else {
                holder.accessIcon.setImageResource(R.drawable.btn_read);
                holder.accessNameView.setText(context.getString(R.string.access_type_read));
            }

            // In SHARED_WITH_OTHER the remove button and arrow are made visible explicitly, since
            // holders are reused across rows. SHARED_RECEIVED hides both, and any other mode
            // leaves their visibility untouched.
            if (accessMode.equals("SHARED_WITH_OTHER")) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.accessArrow.setVisibility(View.VISIBLE);
                holder.deleteLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (listener != null)
                            listener.onDeleteClick(member);
                    }
                });
            } else if (accessMode.equals("SHARED_RECEIVED")) {
                holder.deleteLayout.setVisibility(View.GONE);
                holder.accessArrow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows.
        return (members != null) ? members.size() : 0;
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding only has to set content.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private final DzRoundedCornerImageView profileImage;
        private final DzTextView nameView;
        private final LinearLayout adminLayout;
        private final LinearLayout userLayout;
        private final LinearLayout accessLayout;
        private final ImageView accessIcon;
        private final DzTextView accessNameView;
        private final ImageView accessArrow;
        private final LinearLayout deleteLayout;

        public MemberViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.shared_member_list_profile);
            nameView = itemView.findViewById(R.id.shared_member_list_name);
            adminLayout = itemView.findViewById(R.id.shared_member_list_admin_layout);
            userLayout = itemView.findViewById(R.id.shared_member_list_user_layout);
            accessLayout = itemView.findViewById(R.id.shared_member_list_user_access_layout);
            accessIcon = itemView.findViewById(R.id.shared_member_list_user_access_icon);
            accessNameView = itemView.findViewById(R.id.shared_member_list_user_access_name);
            accessArrow = itemView.findViewById(R.id.shared_member_list_user_access_arrow);
            deleteLayout = itemView.findViewById(R.id.shared_member_list_user_delete_layout);
        }
    }

    public ArrayList<DZMemberAccessInfo> getMembers() {
        return members;
    }

    /**
     * notifyDataSetChanged redraws all rows, since no per-item change is computed.
     */
    public void setMembers(ArrayList<DZMemberAccessInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }
}
