/*
 * Holds one employee's company and organization record, decoded from JSON whose snake_case keys
 * map to the camelCase properties named in each Json annotation. Every property is a mutable var
 * with a non-null default.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class at build time, so decoding needs no reflection. When
 * a key is missing from the JSON, the property keeps its constructor default: -1 for the Int and
 * Long fields and an empty string for the String fields. Callers therefore see -1 or an empty
 * string, not null, for a value that was not supplied.
 */
@JsonClass(generateAdapter = true)
@SkipNulls
data class Company(
    @Json(name = "employee_contact")
    var employeeContact: String = "",
    @Json(name = "employee_type")
    var employeeType: Int = -1,
    @Json(name = "employee_fax")
    var employeeFax: String = "",
    @Json(name = "employee_zipcode")
    var employeeZipcode: String = "",
    @Json(name = "employee_address1")
    var employeeAddress1: String = "",
    @Json(name = "employee_address2")
    var employeeAddress2: String = "",
    @Json(name = "task")
    var task: String = "",
    @Json(name = "employee_id_number")
    var employeeIdNumber: String = "",
    @Json(name = "join_date")
    var joinDate: String = "",
    @Json(name = "employee_status")
    var employeeStatus: Int = -1,
    @Json(name = "position_name")
    var positionName: String = "",
    @Json(name = "rank_name")
    var rankName: String = "",
    @Json(name = "full_path")
    var fullPath: String = "",
    @Json(name = "company_name_kr")
    var companyNameKr: String = "",
    @Json(name = "company_no")
    var companyNo: Long = -1,
    @Json(name = "company_reg_no")
    var companyRegNo: String = "",
    @Json(name = "step")
    var step: Int = -1,
    @Json(name = "organization_no")
    var organizationNo: Long = -1,
    @Json(name = "employee_no")
    var employeeNo: Long = -1,
    @Json(name = "company_code")
    var companyCode: String = "",
    @Json(name = "membership_code")
    var membershipCode: String = "",
    @Json(name = "membership_name")
    var membershipName: String = "",
    @Json(name = "company_state")
    var companyState: Int = -1,
    @Json(name = "nahago_status")
    var nahagoStatus: String = "",
    @Json(name = "is_nahago_admin")
    var isNahagoAdmin: String = ""
)
