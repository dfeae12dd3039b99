/*
 * Plain stand-in for the TikTok open SDK's auth module, which no registry serves. The TikTok app is
 * the host of the sign-in: this hands it the request and reads its answer from the redirect URI.
 */
package com.tiktok.open.sdk.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri

data class AuthRequest(
    val clientKey: String,
    val scope: String,
    val redirectUrl: String,
    val codeVerifier: String,
)

data class AuthResponse(
    val authCode: String,
    val errorCode: Int,
)

class AuthApi(private val activity: Activity) {

    enum class AuthMethod { ChromeTab, TikTokApp }

    /** Opens the TikTok app's authorization with the request; false if it can't be opened. */
    fun authorize(request: AuthRequest, authMethod: AuthMethod): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1233://oauth"))
            .setPackage(if (authMethod == AuthMethod.TikTokApp) TIKTOK_PACKAGE else null)
            .putExtra("client_key", request.clientKey)
            .putExtra("scope", request.scope)
            .putExtra("redirect_uri", request.redirectUrl)
            .putExtra("code_verifier", request.codeVerifier)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: RuntimeException) {
            false
        }
    }

    /**
     * The answer carried by a redirect to [redirectUrl]: its "code" (empty when refused) and
     * "errCode"; null for any other intent.
     */
    fun getAuthResponseFromIntent(intent: Intent?, redirectUrl: String): AuthResponse? {
        val uri = intent?.data ?: return null
        if (!uri.toString().startsWith(redirectUrl)) {
            return null
        }
        val code = uri.getQueryParameter("code").orEmpty()
        val errorCode = uri.getQueryParameter("errCode")?.toIntOrNull() ?: if (code.isEmpty()) -1 else 0
        return AuthResponse(code, errorCode)
    }

    private companion object {
        const val TIKTOK_PACKAGE = "com.zhiliaoapp.musically"
    }
}
