/*
 * Wraps a Jackson-bound resultData array of EmployeeInfo and offers it either unchanged or sorted
 * by user_name.
 */
package com.jalvenix.android.wedrive.organize.data;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.config.Logger;

public class OrganizeNameResultList {
    /**
     * Jackson fills this from the resultData key; if that key is absent, it stays null.
     */
    @JsonProperty("resultData")
    private ArrayList<EmployeeInfo> items;

    public ArrayList<EmployeeInfo> getResult() {
        return items;
    }

    /**
     * Sorts items in place and returns the same list, so later getResult calls also see the sorted
     * order. A null items makes the sort throw; the exception is logged and null is returned.
     */
    public ArrayList<EmployeeInfo> getSortList() {
        try {
            Collections.sort(this.items, new Comparator<EmployeeInfo>() {
                @Override
                public int compare(EmployeeInfo lhs, EmployeeInfo rhs) {
                    // A null entry ties with every other entry. Because Collections.sort is
                    // stable, tied entries keep their input order.
                    if (lhs == null || rhs == null) {
                        return 0;
                    } else  {
                        // entries without a name come first
                        if(TextUtils.isEmpty(lhs.getUser_name())){
                            return TextUtils.isEmpty(rhs.getUser_name()) ? 0 : -1;
                        } else if (TextUtils.isEmpty(rhs.getUser_name())){
                            return 1;
                        } else {
                            // Compares by UTF-16 code unit and is case-sensitive. For example,
                            // "Bo" sorts before "al" because 'B' is below 'a'.
                            return lhs.getUser_name().compareTo(rhs.getUser_name());
                        }
                    }
                }
            });
        } catch (NullPointerException e) {
             Logger.info("NullPointerException");
        } catch (Exception e) {
             Logger.info("Exception");
        }

        return items;
    }
}
