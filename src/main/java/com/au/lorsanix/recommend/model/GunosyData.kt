/*
 * Holds position, recommendation type, score, gender and age, and every field defaults to null.
 */
package com.au.lorsanix.recommend.model

data class GunosyData(
    val order: Int? = null,//位置
    val logic_type: String? = null,//推薦タイプ
    val score: Double? = null,
    val gender: Int? = null,//性別
    val age: Int? = null//年齢
)
