/*
 * Checks each decoded response body passed up by ResponseBodyInterceptor. When its JSON "code" is
 * 202, it shows a toast and posts NetError(202) on the default EventBus so subscribers can react
 * to the expired login. The response is always returned unchanged.
 */
package cn.pelrilia.network.interceptor

import android.util.Log
import okhttp3.Response
import cn.pelrilia.network.request.NetError
import com.selvirex.common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 公共返回错误处理，比如用户登录失效
 */
class HandleErrorInterceptor : ResponseBodyInterceptor() {

    override fun intercept(response: Response, url: String, body: String): Response {

        // A body that is not a JSON object makes the constructor throw, so jsonObject stays null
        // and the code check is skipped.
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(body)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("HandleErrorInterceptor", "intercept:  $jsonObject$url 20")
        if (jsonObject != null) {
            // A missing or non-numeric code falls back to -1, which can never match 202.
            val code = jsonObject.optInt("code", -1)

            /**
             * 授权过期，需要重新登录
             */
            if (code == 202) {
                ToastUtils.show("微信授权过期，请重新登陆")
                EventBus.getDefault().post(NetError(202))
                Log.d("HandleErrorInterceptor", "intercept:   25")
            }
        }
        return response
    }

}
