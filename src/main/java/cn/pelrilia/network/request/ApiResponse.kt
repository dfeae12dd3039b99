/*
 * Maps a server reply's data, code and msg fields through Gson and can also hold a local error.
 * Subclasses mark the outcome: success, empty, failed or error.
 */
package cn.pelrilia.network.request

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * 网络请求返回的状态
 */
open class ApiResponse<T>(
    // 服务器成功响应返回的数据
     @SerializedName("data")
    open val data: T? = null, /*
    * @SerializedName("name") 注解是用于指定Java对象的字段在JSON中的名称。
    * 这在处理不同命名约定的情况下非常有用。
    * 例如，如果后端API使用的字段名与Java代码中的字段名不完全相同，
    * 可以使用@SerializedName来在Java对象和JSON之间进行映射。
    * */
    // 服务器失败响应返回的 code
     @SerializedName("code")
    open val code: Int? = null,
    // 服务器失败响应返回的 message
     @SerializedName("msg")
    open val msg: String? = null,
    // 产生的异常
    // 如果发生异常时赋值
    open val error: Throwable? = null

) : Serializable {

    // 响应是否成功
    fun isSuccess(): Boolean = code?.let {
        // A reply counts as successful only when code is present and equals 0. A null code gives
        // false.
        code == 0
    } ?: false

}
