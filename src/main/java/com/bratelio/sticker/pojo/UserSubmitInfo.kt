/*
 * Holds optional sex, age and tags; checkAndFillInfo copies each non-null value from another
 * instance, and isInfoEmpty reports all three unset.
 */
package com.bratelio.sticker.pojo

data class UserSubmitInfo(var sex: Int?, var age: Int?, var favorTags: List<String>?) {
    fun checkAndFillInfo(userSubmitInfo: UserSubmitInfo) {
        sex = userSubmitInfo.sex ?: sex
        age = userSubmitInfo.age ?: age
        favorTags = userSubmitInfo.favorTags ?: favorTags
    }

    fun isInfoEmpty(): Boolean {
        return sex == null && age == null && favorTags.isNullOrEmpty()
    }
}
