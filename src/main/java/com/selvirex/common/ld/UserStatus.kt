/*
 * Holds one user's login flag, token and id as a serializable value.
 */
package com.selvirex.common.ld

import java.io.Serializable

data class UserStatus (
    var login: Boolean = false,
    var token: String = "",
    var userId: String = "",
): Serializable
