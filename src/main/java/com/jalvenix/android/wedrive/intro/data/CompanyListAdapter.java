/*
 * Builds one row per DeployedCompanyState for a company-list popup, showing the company name with
 * a status text and an arrow. The status and arrow are chosen from company_state, employee_status
 * and step. getView reads the item at position from the same list given to ArrayAdapter, and
 * getItem returns from that list too.
 */
package com.jalvenix.android.wedrive.intro.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class CompanyListAdapter extends ArrayAdapter<DeployedCompanyState> {
    private Context    mContext;
    private int        mResourceID;
    private ArrayList<DeployedCompanyState> mNames;

    public CompanyListAdapter(Context context, int resource, ArrayList<DeployedCompanyState> names) {
        super(context, resource, names);
        mContext    = context;
        mResourceID = resource;
        mNames      = names;
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        // Stays empty in the branches that show the arrow, so those rows get a blank status text.
        String status = "";
        ImageView imgCurrentArrow;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row is inflated on every call, and convertView is never reused.
        View row = inflater.inflate(R.layout.view_popup_companylist_row, parent, false);

        DzTextView tvCompanyName = row.findViewById(R.id.tv_text);
        tvCompanyName.setText(mNames.get(position).company_name_kr);

        TextView tvCompanyStatus = (DzTextView) row.findViewById(R.id.tv_status);

        imgCurrentArrow = row.findViewById(R.id.iv_right_arrow);

        String step = mNames.get(position).step;
        String company_state = mNames.get(position).company_state;
        String employee_status = mNames.get(position).employee_status;

        // company_state and employee_status must be non-null, because equals and the string switch
        // throw on null. Any company_state other than "0" shows the stop text and hides the arrow.
        if (company_state.equals("0")) {
            switch (employee_status) {
                case "0":
                    status = mContext.getString(R.string.company_stop);
                    imgCurrentArrow.setVisibility(View.GONE);
                    break;

                case "1":
                    status = mContext.getString(R.string.company_stop);
                    imgCurrentArrow.setVisibility(View.GONE);
                    break;

                // Only employee_status "2" looks at step, and step must then be non-null. A step
                // of "-1" or "6" keeps the status empty and shows the arrow, "7" gives the
                // stand-by text, and any other step gives the initial text.
                case "2":
                    if(step.equals("-1") || step.equals("6")) {
                        imgCurrentArrow.setVisibility(View.VISIBLE);
                    } else if(step.equals("7")) {
                        status = mContext.getString(R.string.company_stand_by);
                        imgCurrentArrow.setVisibility(View.GONE);
                    } else {
                        status = mContext.getString(R.string.company_initial);
                        imgCurrentArrow.setVisibility(View.GONE);
                    }
                    break;

                case "3":
                    status = mContext.getString(R.string.company_stop);
                    imgCurrentArrow.setVisibility(View.GONE);
                    break;

                // An unlisted employee_status such as "5" keeps the empty status and shows the
                // arrow.
                default:
                    imgCurrentArrow.setVisibility(View.VISIBLE);
            }
        } else {
            status = mContext.getString(R.string.company_stop);
            imgCurrentArrow.setVisibility(View.GONE);
        }

        tvCompanyStatus.setText(status);

        return  row;
    }

    /**
     * Reads mNames directly instead of going through the superclass.
     */
    @Override
    public DeployedCompanyState getItem(int i)
    {
        return mNames.get(i);
    }
}
