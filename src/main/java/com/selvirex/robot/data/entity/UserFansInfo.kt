/*
 * Holds one platform's fan count and profile; fans_count and is_show lack defaults.
 */
package com.selvirex.robot.data.entity

data class UserFansInfo(
   var avatar: String="",
   var fans_count: Int,
   var is_show: Int,
   var nick_name: String="",
   var platform: String="",
   var is_expire:Int =0, //客户端使用 0代表当前可用状态   1 代表平台不可用状态
)
