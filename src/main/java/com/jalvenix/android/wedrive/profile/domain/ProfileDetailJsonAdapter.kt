/*
 * Reads and writes ProfileDetail as one JSON object through Moshi, tying each of its 54
 * constructor parameters to one fixed JSON key. Reading walks the object key by key. The key's
 * position in options picks a branch, and the branch passes the value to one of five child
 * adapters built once from the Moshi instance. A bit in one of two Int masks then records that the
 * key was seen. After the closing brace, a full set of keys goes straight to the ProfileDetail
 * constructor, while a partial set goes to the defaults constructor, which is looked up once and
 * cached in constructorRef; writing emits every property under the same keys in the same order.
 */
package com.jalvenix.android.wedrive.profile.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes Moshi only to build the child adapters below while this adapter is constructed. No
 * reference to Moshi is kept, so adapter lookups happen once here and not on every call. Across
 * calls, the only state that changes is the one-time constructor cache.
 */
class ProfileDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileDetail>() {

    /**
     * This is the key table for selectName. A name's index is both its branch number in fromJson
     * and its presence bit: bit i of mask0 for indices 0 to 31, and bit i - 32 of mask1 for
     * indices 32 to 53. For example, "user_name" is index 32, so it clears bit 0 of mask1.
     * Inserting or reordering a name shifts every later branch and bit. The when branches, the
     * complete-mask constant and the constructor argument order would all have to move with it.
     * Keys match exactly as written, so "emailList" and "email_list" are different keys.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("updated_time",
            "rank_name",
            "initial_state",
            "birth_date",
            "employee_no",
            "user_contact",
            "birth_type",
            "employee_fax",
            "user_no",
            "user_default_email",
            "updated_timestamp",
            "schedule_no",
            "employee_status",
            "company_name_kr",
            "employee_id_number",
            "user_email",
            "insert_timestamp",
            "join_date",
            "is_retire",
            "employee_contact",
            "biz_card_back",
            "is_provider",
            "task",
            "is_foreigner",
            "user_zipcode",
            "company_no",
            "company_class",
            "biz_card_front",
            "employee_address2",
            "employee_address1",
            "profile_url",
            "auth_level",
            "user_name",
            "homepage_url",
            "insert_time",
            "employee_zipcode",
            "skill",
            "nickname",
            "position_no",
            "company_code",
            "portal_id",
            "full_path",
            "organization_no",
            "ci",
            "position_name",
            "employee_status_kor",
            "user_address2",
            "user_address1",
            "sub_full_path_list",
            "rank_no",
            "emailList",
            "contactList",
            "addressList",
            "removedEmailList")

    /**
     * One String adapter serves all 49 string properties. "updatedTime" is only the field label
     * Moshi puts in an error if the lookup fails; it does not tie the adapter to that property.
     * Every branch that uses this adapter treats a null result as an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "updatedTime")

    /**
     * Reads and writes the sub_full_path_list array, leaving each element to whatever adapter
     * Moshi supplies for ProfileSubDepartment. An empty JSON array yields an empty list, not an
     * absent property, so its mask bit is still cleared.
     */
    private val listOfProfileSubDepartmentAdapter: JsonAdapter<List<ProfileSubDepartment>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProfileSubDepartment::class.java),
            emptySet(),
            "subDepartmentPathList")

    /**
     * Requested as MutableList so that emailList and removedEmailList, the two properties sharing
     * this one instance, get the mutable list type their constructor arguments are cast to.
     */
    private val mutableListOfProfileEmailAdapter: JsonAdapter<MutableList<ProfileEmail>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, ProfileEmail::class.java),
            emptySet(),
            "emailList")

    /**
     * Adapter for the contactList array of ProfileContact elements; used by branch 51 and by
     * toJson.
     */
    private val listOfProfileContactAdapter: JsonAdapter<List<ProfileContact>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProfileContact::class.java),
            emptySet(),
            "contactList")

    /**
     * Adapter for the addressList array of ProfileAddress elements; used by branch 52 and by
     * toJson.
     */
    private val listOfProfileAddressAdapter: JsonAdapter<List<ProfileAddress>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProfileAddress::class.java),
            emptySet(),
            "addressList")

    @Volatile
    private var constructorRef: Constructor<ProfileDetail>? = null

    /**
     * Label shown when the adapter is printed. It is a fixed string naming ProfileDetail and does
     * not depend on any state.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"ProfileDetail"})"

    /**
     * Reads one JSON object into a new ProfileDetail. Key order in the input does not matter,
     * unknown keys are ignored, and a key that appears twice keeps its last value. It throws if
     * the next token is not an object, if any known key holds null, or if a child adapter rejects
     * a value. Absent keys do not throw here; they are left to ProfileDetail's parameter defaults.
     */
    override fun fromJson(reader: JsonReader): ProfileDetail {
        // Must run first. It consumes the opening brace and fails if the next token is not an
        // object, which is what lets hasNext below mean "another name in this object".
        reader.beginObject()
        // One bit per property that is still missing (and so takes its default); cleared once read.
        var mask0 = -1
        // mask1 covers indices 32 to 53 using bits 0 to 21 only. Bits 22 to 31 belong to no
        // property and are never cleared, so a complete mask1 is 0xffc00000, not 0.
        var mask1 = -1
        // Each value stays null until its key is read. An explicit JSON null throws, so a variable
        // still null after the loop always means its key was absent, matching its still-set mask
        // bit.
        var updatedTime: String? = null
        var rankName: String? = null
        var initialState: String? = null
        var birthDate: String? = null
        var employeeNo: String? = null
        var userContact: String? = null
        var birthType: String? = null
        var employeeFax: String? = null
        var userNo: String? = null
        var userDefaultEmail: String? = null
        var updatedTimestamp: String? = null
        var scheduleNo: String? = null
        var employeeStatus: String? = null
        var companyNameKr: String? = null
        var employeeIdNumber: String? = null
        var userEmail: String? = null
        var insertTimestamp: String? = null
        var joinDate: String? = null
        var isRetire: String? = null
        var employeeContact: String? = null
        var bizCardBack: String? = null
        var isProvider: String? = null
        var task: String? = null
        var isForeigner: String? = null
        var userZipCode: String? = null
        var companyNo: String? = null
        var companyClass: String? = null
        var bizCardFront: String? = null
        var employeeAddress2: String? = null
        var employeeAddress1: String? = null
        var profileUrl: String? = null
        var authLevel: String? = null
        var userName: String? = null
        var homepageUrl: String? = null
        var insertTime: String? = null
        var employeeZipCode: String? = null
        var skill: String? = null
        var nickname: String? = null
        var positionNo: String? = null
        var companyCode: String? = null
        var portalId: String? = null
        var departmentPath: String? = null
        var organizationNo: String? = null
        var ci: String? = null
        var positionName: String? = null
        var employeeStatusKr: String? = null
        var userAddress2: String? = null
        var userAddress1: String? = null
        var subDepartmentPathList: List<ProfileSubDepartment>? = null
        var rankNo: String? = null
        var emailList: MutableList<ProfileEmail>? = null
        var contactList: List<ProfileContact>? = null
        var addressList: List<ProfileAddress>? = null
        var removedEmailList: MutableList<ProfileEmail>? = null
        // Loops over name/value pairs until the closing brace. Each pass must consume exactly one
        // name and its value, through a branch or through the skip pair below. Otherwise the next
        // selectName would be handed a value instead of a name.
        while (reader.hasNext()) {
            // selectName compares the next name with options. On a match it consumes the name and
            // returns its index; with no match it returns -1 and leaves the name unread.
            when (reader.selectName(options)) {
                0 -> {
                    // Every branch has the same shape: parse the value with its child adapter,
                    // throw Util.unexpectedNull (a JsonDataException naming the property, the JSON
                    // key and the reader's path) if the result is null, then clear the key's bit.
                    // A repeated key overwrites the variable and clears a bit that is already
                    // clear, which changes nothing.
                    updatedTime =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedTime",
                            "updated_time",
                            reader)
                    // Worked example: -1 is 0xFFFFFFFF and (1 shl 0).inv() is 0xFFFFFFFE, so after
                    // "updated_time" mask0 becomes 0xFFFFFFFE. Every other bit still marks its key
                    // as absent.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    rankName =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rankName",
                            "rank_name",
                            reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    initialState =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initialState",
                            "initial_state",
                            reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    birthDate =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birthDate",
                            "birth_date",
                            reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    employeeNo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeNo",
                            "employee_no",
                            reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    userContact =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userContact",
                            "user_contact",
                            reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    birthType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birthType",
                            "birth_type",
                            reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    employeeFax =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeFax",
                            "employee_fax",
                            reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    userNo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userNo",
                            "user_no",
                            reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    userDefaultEmail =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userDefaultEmail",
                            "user_default_email",
                            reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    updatedTimestamp =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedTimestamp",
                            "updated_timestamp",
                            reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    scheduleNo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleNo",
                            "schedule_no",
                            reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    employeeStatus =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeStatus",
                            "employee_status",
                            reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    companyNameKr =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyNameKr",
                            "company_name_kr",
                            reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    employeeIdNumber =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeIdNumber",
                            "employee_id_number",
                            reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    userEmail =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userEmail",
                            "user_email",
                            reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    insertTimestamp =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("insertTimestamp",
                            "insert_timestamp",
                            reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    joinDate =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("joinDate",
                            "join_date",
                            reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    isRetire =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRetire",
                            "is_retire",
                            reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    employeeContact =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeContact",
                            "employee_contact",
                            reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    bizCardBack =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bizCardBack",
                            "biz_card_back",
                            reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    isProvider =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isProvider",
                            "is_provider",
                            reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    task =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("task", "task",
                            reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    isForeigner =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isForeigner",
                            "is_foreigner",
                            reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }
                24 -> {
                    // The JSON key "user_zipcode" fills userZipCode. Key spelling and property
                    // spelling differ here, as they do for several keys below.
                    userZipCode =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userZipCode",
                            "user_zipcode",
                            reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    companyNo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyNo",
                            "company_no",
                            reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    companyClass =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyClass",
                            "company_class",
                            reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                27 -> {
                    bizCardFront =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bizCardFront",
                            "biz_card_front",
                            reader)
                    mask0 = mask0 and (1 shl 27).inv()
                }
                28 -> {
                    employeeAddress2 =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeAddress2",
                            "employee_address2",
                            reader)
                    mask0 = mask0 and (1 shl 28).inv()
                }
                29 -> {
                    employeeAddress1 =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeAddress1",
                            "employee_address1",
                            reader)
                    mask0 = mask0 and (1 shl 29).inv()
                }
                30 -> {
                    profileUrl =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profileUrl",
                            "profile_url",
                            reader)
                    mask0 = mask0 and (1 shl 30).inv()
                }
                31 -> {
                    authLevel =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authLevel",
                            "auth_level",
                            reader)
                    // Index 31 uses the sign bit. 1 shl 31 is Int.MIN_VALUE (0x80000000), its
                    // inv() is Int.MAX_VALUE (0x7FFFFFFF), and the and clears only that top bit.
                    // If all 32 keys so far have been seen, mask0 is now 0.
                    mask0 = mask0 and (1 shl 31).inv()
                }
                32 -> {
                    userName =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
                            "user_name",
                            reader)
                    // From index 32 the bits move to mask1, with bit = index - 32. An Int has no
                    // 33rd bit: 1 shl 32 on an Int equals 1 shl 0, so keeping mask0 would re-clear
                    // bit 0 and let "user_name" pass for "updated_time".
                    mask1 = mask1 and (1 shl 0).inv()
                }
                33 -> {
                    homepageUrl =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homepageUrl",
                            "homepage_url",
                            reader)
                    mask1 = mask1 and (1 shl 1).inv()
                }
                34 -> {
                    insertTime =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("insertTime",
                            "insert_time",
                            reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }
                35 -> {
                    employeeZipCode =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeZipCode",
                            "employee_zipcode",
                            reader)
                    mask1 = mask1 and (1 shl 3).inv()
                }
                36 -> {
                    skill =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skill", "skill",
                            reader)
                    mask1 = mask1 and (1 shl 4).inv()
                }
                37 -> {
                    nickname =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname",
                            "nickname",
                            reader)
                    mask1 = mask1 and (1 shl 5).inv()
                }
                38 -> {
                    positionNo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("positionNo",
                            "position_no",
                            reader)
                    mask1 = mask1 and (1 shl 6).inv()
                }
                39 -> {
                    companyCode =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyCode",
                            "company_code",
                            reader)
                    mask1 = mask1 and (1 shl 7).inv()
                }
                40 -> {
                    portalId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("portalId",
                            "portal_id",
                            reader)
                    mask1 = mask1 and (1 shl 8).inv()
                }
                41 -> {
                    // The key "full_path" fills departmentPath. toJson writes it back under the
                    // same key, so a rename must change both places.
                    departmentPath =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("departmentPath",
                            "full_path",
                            reader)
                    mask1 = mask1 and (1 shl 9).inv()
                }
                42 -> {
                    organizationNo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("organizationNo",
                            "organization_no",
                            reader)
                    mask1 = mask1 and (1 shl 10).inv()
                }
                43 -> {
                    ci = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ci", "ci",
                        reader)
                    mask1 = mask1 and (1 shl 11).inv()
                }
                44 -> {
                    positionName =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("positionName",
                            "position_name",
                            reader)
                    mask1 = mask1 and (1 shl 12).inv()
                }
                45 -> {
                    // The key "employee_status_kor" fills employeeStatusKr; the suffixes differ
                    // between key and property.
                    employeeStatusKr =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeStatusKr",
                            "employee_status_kor",
                            reader)
                    mask1 = mask1 and (1 shl 13).inv()
                }
                46 -> {
                    userAddress2 =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userAddress2",
                            "user_address2",
                            reader)
                    mask1 = mask1 and (1 shl 14).inv()
                }
                47 -> {
                    userAddress1 =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userAddress1",
                            "user_address1",
                            reader)
                    mask1 = mask1 and (1 shl 15).inv()
                }
                48 -> {
                    // The key "sub_full_path_list" fills subDepartmentPathList. The list adapter
                    // consumes the whole array, so a null array throws here while an empty array
                    // passes and clears bit 16 (48 - 32).
                    subDepartmentPathList = listOfProfileSubDepartmentAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("subDepartmentPathList",
                            "sub_full_path_list",
                            reader)
                    mask1 = mask1 and (1 shl 16).inv()
                }
                49 -> {
                    rankNo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rankNo", "rank_no",
                            reader)
                    mask1 = mask1 and (1 shl 17).inv()
                }
                // The last four keys are camelCase in JSON, unlike the snake_case keys before
                // them. They are matched exactly as spelled in options.
                50 -> {
                    emailList = mutableListOfProfileEmailAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("emailList", "emailList", reader)
                    mask1 = mask1 and (1 shl 18).inv()
                }
                51 -> {
                    contactList = listOfProfileContactAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contactList", "contactList", reader)
                    mask1 = mask1 and (1 shl 19).inv()
                }
                52 -> {
                    addressList = listOfProfileAddressAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("addressList", "addressList", reader)
                    mask1 = mask1 and (1 shl 20).inv()
                }
                // Reuses the adapter for emailList, so both properties parse ProfileEmail elements
                // the same way. Each property still gets its own list built from its own array.
                53 -> {
                    removedEmailList = mutableListOfProfileEmailAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("removedEmailList", "removedEmailList", reader)
                    // Bit 21 is the highest property bit in mask1. A property added after this one
                    // would use bit 22, and the complete value checked below would become
                    // 0xff800000 instead of 0xffc00000.
                    mask1 = mask1 and (1 shl 21).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // the loop resumes at the next name. Both calls are needed because selectName
                    // left the unknown name in place.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before the result is built. The caller's reader is then
        // positioned after this object, even if construction below throws.
        reader.endObject()
        // The direct path needs every key: mask0 must be 0, and mask1 must have exactly bits 0 to
        // 21 cleared while the unused bits 22 to 31 stay set. For example, if only "user_name" is
        // missing, mask1 is 0xffc00001 and the reflective path is taken. On the direct path every
        // variable was assigned a non-null value, so each as cast succeeds.
        if (mask0 == 0x0 && mask1 == 0xffc00000.toInt()) {
            // Every property was present, so the primary constructor can be called directly.
            return ProfileDetail(updatedTime = updatedTime as String,
                rankName = rankName as String,
                initialState = initialState as String,
                birthDate = birthDate as String,
                employeeNo = employeeNo as String,
                userContact = userContact as String,
                birthType = birthType as String,
                employeeFax = employeeFax as String,
                userNo = userNo as String,
                userDefaultEmail = userDefaultEmail as String,
                updatedTimestamp = updatedTimestamp as String,
                scheduleNo = scheduleNo as String,
                employeeStatus = employeeStatus as String,
                companyNameKr = companyNameKr as String,
                employeeIdNumber = employeeIdNumber as String,
                userEmail = userEmail as String,
                insertTimestamp = insertTimestamp as String,
                joinDate = joinDate as String,
                isRetire = isRetire as String,
                employeeContact = employeeContact as String,
                bizCardBack = bizCardBack as String,
                isProvider = isProvider as String,
                task = task as String,
                isForeigner = isForeigner as String,
                userZipCode = userZipCode as String,
                companyNo = companyNo as String,
                companyClass = companyClass as String,
                bizCardFront = bizCardFront as String,
                employeeAddress2 = employeeAddress2 as String,
                employeeAddress1 = employeeAddress1 as String,
                profileUrl = profileUrl as String,
                authLevel = authLevel as String,
                userName = userName as String,
                homepageUrl = homepageUrl as String,
                insertTime = insertTime as String,
                employeeZipCode = employeeZipCode as String,
                skill = skill as String,
                nickname = nickname as String,
                positionNo = positionNo as String,
                companyCode = companyCode as String,
                portalId = portalId as String,
                departmentPath = departmentPath as String,
                organizationNo = organizationNo as String,
                ci = ci as String,
                positionName = positionName as String,
                employeeStatusKr = employeeStatusKr as String,
                userAddress2 = userAddress2 as String,
                userAddress1 = userAddress1 as String,
                subDepartmentPathList = subDepartmentPathList as List<ProfileSubDepartment>,
                rankNo = rankNo as String,
                emailList = emailList as MutableList<ProfileEmail>,
                contactList = contactList as List<ProfileContact>,
                addressList = addressList as List<ProfileAddress>,
                removedEmailList = removedEmailList as MutableList<ProfileEmail>)
        } else {
            // Some properties are missing: use the synthetic defaults constructor with the masks.
            val localConstructor: Constructor<ProfileDetail> =
                this.constructorRef ?: ProfileDetail::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    List::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passes the 54 values in constructor order, then mask0 and mask1, then null for the
            // marker parameter. For each set bit, the defaults constructor ignores the null at
            // that position and uses ProfileDetail's default; mask0 lines up with parameters 0 to
            // 31 and mask1 with 32 to 53. The lookup above names List for both List and
            // MutableList parameters because both erase to java.util.List. An exception thrown
            // inside ProfileDetail arrives wrapped in InvocationTargetException by reflection.
            return localConstructor.newInstance(updatedTime,
                rankName,
                initialState,
                birthDate,
                employeeNo,
                userContact,
                birthType,
                employeeFax,
                userNo,
                userDefaultEmail,
                updatedTimestamp,
                scheduleNo,
                employeeStatus,
                companyNameKr,
                employeeIdNumber,
                userEmail,
                insertTimestamp,
                joinDate,
                isRetire,
                employeeContact,
                bizCardBack,
                isProvider,
                task,
                isForeigner,
                userZipCode,
                companyNo,
                companyClass,
                bizCardFront,
                employeeAddress2,
                employeeAddress1,
                profileUrl,
                authLevel,
                userName,
                homepageUrl,
                insertTime,
                employeeZipCode,
                skill,
                nickname,
                positionNo,
                companyCode,
                portalId,
                departmentPath,
                organizationNo,
                ci,
                positionName,
                employeeStatusKr,
                userAddress2,
                userAddress1,
                subDepartmentPathList,
                rankNo,
                emailList,
                contactList,
                addressList,
                removedEmailList,
                mask0,
                mask1,
                null)
        }
    }

    /**
     * Writes value_ as one JSON object holding all 54 keys in options order, each value through
     * the same child adapter that reads it. No key is omitted, so reading the output back with
     * fromJson takes the direct constructor path, provided none of the written values is null.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileDetail?) {
        // Accepts non-null values only. A nullable ProfileDetail has to be written through
        // nullSafe(), or this exception is thrown before anything reaches the writer.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name call must be followed by exactly one value before the next name, so a name
        // line and its value line move together if the order is changed.
        writer.beginObject()
        writer.name("updated_time")
        stringAdapter.toJson(writer, value_.updatedTime)
        writer.name("rank_name")
        stringAdapter.toJson(writer, value_.rankName)
        writer.name("initial_state")
        stringAdapter.toJson(writer, value_.initialState)
        writer.name("birth_date")
        stringAdapter.toJson(writer, value_.birthDate)
        writer.name("employee_no")
        stringAdapter.toJson(writer, value_.employeeNo)
        writer.name("user_contact")
        stringAdapter.toJson(writer, value_.userContact)
        writer.name("birth_type")
        stringAdapter.toJson(writer, value_.birthType)
        writer.name("employee_fax")
        stringAdapter.toJson(writer, value_.employeeFax)
        writer.name("user_no")
        stringAdapter.toJson(writer, value_.userNo)
        writer.name("user_default_email")
        stringAdapter.toJson(writer, value_.userDefaultEmail)
        writer.name("updated_timestamp")
        stringAdapter.toJson(writer, value_.updatedTimestamp)
        writer.name("schedule_no")
        stringAdapter.toJson(writer, value_.scheduleNo)
        writer.name("employee_status")
        stringAdapter.toJson(writer, value_.employeeStatus)
        writer.name("company_name_kr")
        stringAdapter.toJson(writer, value_.companyNameKr)
        writer.name("employee_id_number")
        stringAdapter.toJson(writer, value_.employeeIdNumber)
        writer.name("user_email")
        stringAdapter.toJson(writer, value_.userEmail)
        writer.name("insert_timestamp")
        stringAdapter.toJson(writer, value_.insertTimestamp)
        writer.name("join_date")
        stringAdapter.toJson(writer, value_.joinDate)
        writer.name("is_retire")
        stringAdapter.toJson(writer, value_.isRetire)
        writer.name("employee_contact")
        stringAdapter.toJson(writer, value_.employeeContact)
        writer.name("biz_card_back")
        stringAdapter.toJson(writer, value_.bizCardBack)
        writer.name("is_provider")
        stringAdapter.toJson(writer, value_.isProvider)
        writer.name("task")
        stringAdapter.toJson(writer, value_.task)
        writer.name("is_foreigner")
        stringAdapter.toJson(writer, value_.isForeigner)
        writer.name("user_zipcode")
        stringAdapter.toJson(writer, value_.userZipCode)
        writer.name("company_no")
        stringAdapter.toJson(writer, value_.companyNo)
        writer.name("company_class")
        stringAdapter.toJson(writer, value_.companyClass)
        writer.name("biz_card_front")
        stringAdapter.toJson(writer, value_.bizCardFront)
        writer.name("employee_address2")
        stringAdapter.toJson(writer, value_.employeeAddress2)
        writer.name("employee_address1")
        stringAdapter.toJson(writer, value_.employeeAddress1)
        writer.name("profile_url")
        stringAdapter.toJson(writer, value_.profileUrl)
        writer.name("auth_level")
        stringAdapter.toJson(writer, value_.authLevel)
        writer.name("user_name")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("homepage_url")
        stringAdapter.toJson(writer, value_.homepageUrl)
        writer.name("insert_time")
        stringAdapter.toJson(writer, value_.insertTime)
        writer.name("employee_zipcode")
        stringAdapter.toJson(writer, value_.employeeZipCode)
        writer.name("skill")
        stringAdapter.toJson(writer, value_.skill)
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickname)
        writer.name("position_no")
        stringAdapter.toJson(writer, value_.positionNo)
        writer.name("company_code")
        stringAdapter.toJson(writer, value_.companyCode)
        writer.name("portal_id")
        stringAdapter.toJson(writer, value_.portalId)
        writer.name("full_path")
        // departmentPath goes out under "full_path", the key fromJson reads it from; changing only
        // one side breaks round trips.
        stringAdapter.toJson(writer, value_.departmentPath)
        writer.name("organization_no")
        stringAdapter.toJson(writer, value_.organizationNo)
        writer.name("ci")
        stringAdapter.toJson(writer, value_.ci)
        writer.name("position_name")
        stringAdapter.toJson(writer, value_.positionName)
        writer.name("employee_status_kor")
        stringAdapter.toJson(writer, value_.employeeStatusKr)
        writer.name("user_address2")
        stringAdapter.toJson(writer, value_.userAddress2)
        writer.name("user_address1")
        stringAdapter.toJson(writer, value_.userAddress1)
        writer.name("sub_full_path_list")
        // Nested arrays are written by the list adapters, which hand each element to the element
        // adapter Moshi supplied.
        listOfProfileSubDepartmentAdapter.toJson(writer, value_.subDepartmentPathList)
        writer.name("rank_no")
        stringAdapter.toJson(writer, value_.rankNo)
        writer.name("emailList")
        mutableListOfProfileEmailAdapter.toJson(writer, value_.emailList)
        writer.name("contactList")
        listOfProfileContactAdapter.toJson(writer, value_.contactList)
        writer.name("addressList")
        listOfProfileAddressAdapter.toJson(writer, value_.addressList)
        writer.name("removedEmailList")
        // removedEmailList is written with the same adapter as emailList, under its own camelCase
        // key.
        mutableListOfProfileEmailAdapter.toJson(writer, value_.removedEmailList)
        // Closes the object opened above, balancing the writer's nesting so the caller can
        // continue writing after it.
        writer.endObject()
    }
}
