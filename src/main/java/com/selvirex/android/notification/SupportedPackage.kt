/*
 * Lists the apps whose notifications are handled, each with a display name and package string. It
 * also holds three telephony entries whose package strings stand for call states. The companion
 * functions work on raw package strings: they look up a display name or test for a telephony
 * state. The instance functions classify an enum value as a message app or a telephony state.
 */
package com.selvirex.android.notification

/**
 * The package property needs backticks because package is a Kotlin keyword.
 */
enum class SupportedPackage(val appName: String, val `package`: String) {
    QQ("QQ", "com.tencent.mobileqq"),
    WX("微信", "com.tencent.mm"),
    FEISHU("飞书", "com.ss.android.lark"),
    MMS("短信", "com.android.mms"),
    HONOR_MMS("短信", "com.hihonor.mms"),
    MEITUAN("美团", "com.sankuai.meituan"),
    DOUYIN("抖音", "com.ss.android.ugc.aweme"),
    WEIBO("微博", "com.sina.weibo"),
    TAOBAO("淘宝", "com.taobao.taobao"),
    XHS("小红书", "com.xingin.xhs"),
    DW("得物", "com.shizhuang.duapp"),

    MESSAGES("短信", "com.google.android.apps.messaging"),
    WE_WORK("企业微信", "com.tencent.wework"),

    IN_CALL("电话", "com.android.incallui"), // 拨号页面包名

    TELEPHONY_IDLE("电话", "selvirex.telephony.idle"),
    TELEPHONY_CALLING("电话", "selvirex.telephony.calling"),
    TELEPHONY_OFFHOOK("电话", "selvirex.telephony.offhook"),
    ;

    companion object {
        @JvmStatic
        fun getNameByPackage(packageName: String): String {
            // The match is by exact string equality. IN_CALL and the three TELEPHONY entries are
            // not listed, so they fall to the default label like any unknown package. For example,
            // "com.android.incallui" yields "消息" rather than "电话".
            return when (packageName) {
                QQ.`package` -> {
                    QQ.appName
                }
                WX.`package` -> WX.appName
                FEISHU.`package` -> FEISHU.appName

                MMS.`package` -> MMS.appName
                HONOR_MMS.`package` -> HONOR_MMS.appName
                MESSAGES.`package` -> MESSAGES.appName

                WE_WORK.`package` -> WE_WORK.appName

                MEITUAN.`package` -> MEITUAN.appName
                DOUYIN.`package` -> DOUYIN.appName
                WEIBO.`package` -> WEIBO.appName
                TAOBAO.`package` -> TAOBAO.appName
                XHS.`package` -> XHS.appName
                DW.`package` -> DW.appName


                else -> {
                    "消息"
                }
            }
        }

        /**
         * This checks the same three telephony strings as the instance isTelephony, for callers
         * that have only a package string.
         */
        @JvmStatic
        fun isTelephony(packageName: String): Boolean {
            return packageName == TELEPHONY_IDLE.`package`
                    || packageName == TELEPHONY_CALLING.`package`
                    || packageName == TELEPHONY_OFFHOOK.`package`
        }
    }

    /**
     * These three entries all carry the label "短信".
     */
    fun isMessage(): Boolean {
        return this == MESSAGES
                || this == MMS
                || this == HONOR_MMS
    }

    fun isTelephony(): Boolean {
        return this == TELEPHONY_IDLE
                || this == TELEPHONY_CALLING
                || this == TELEPHONY_OFFHOOK
    }
}
