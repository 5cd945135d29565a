/*
 * Jackson-bound wrapper whose resultData array becomes the list of root OrganizeInfo nodes,
 * returned uncopied.
 */
package com.jalvenix.android.wedrive.organize.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class OrganizeTreeResultList {
    @JsonProperty("resultData")
    private ArrayList<OrganizeInfo> items;

    public ArrayList<OrganizeInfo> getResult() {
        return items;
    }
}
