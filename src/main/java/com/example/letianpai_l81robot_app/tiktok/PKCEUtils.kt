package com.example.letianpai_l81robot_app.tiktok

import java.security.SecureRandom
import java.util.Base64

/**
 * PKCE (RFC 7636) helpers.
 */
object PKCEUtils {

    /**
     * A code verifier: 32 random bytes in unpadded base64url, 43 characters of the unreserved set.
     */
    fun generateCodeVerifier(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }
}
