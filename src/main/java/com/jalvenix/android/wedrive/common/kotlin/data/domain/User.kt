/*
 * Holds a user's profile as mutable fields, which Moshi maps to and from snake_case JSON names.
 * Every field has a default (-1 for the numbers, "" for the strings, an empty list for
 * employeeList), so a key missing from the JSON leaves that default in place. employeeList holds
 * nested Company objects, which are read with Company's own adapter.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true has Moshi's code generator write a UserJsonAdapter instead of using
 * reflection at runtime.
 */
@JsonClass(generateAdapter = true)
@SkipNulls
data class User(
        @Json(name = "user_no") var userNo : Long = -1,
        @Json(name = "user_name") var userName : String = "",
        @Json(name = "portal_id") var portalId : String = "",
        @Json(name = "user_email") var userEmail : String = "",
        @Json(name = "user_state") var userState : Int = -1,
        @Json(name = "user_default_email") var userDefaultEmail : String = "",
        @Json(name = "user_contact") var userContact : String = "",
        @Json(name = "birth_date") var birthDate : String = "",
        @Json(name = "birth_type") var birthType : Int = -1,
        @Json(name = "user_zipcode") var userZipcode : String = "",
        @Json(name = "user_address1") var userAddress1 : String = "",
        @Json(name = "user_address2") var userAddress2 : String = "",
        @Json(name = "last_access_company_no") var lastAccessCompanyNo : String = "",
        @Json(name = "profile_url") var profileUrl : String = "",
        @Json(name = "member_type") var memberType : Int = -1,
        @Json(name = "employee_list") var employeeList: List<Company> = arrayListOf()
)
