package com.software.network.pojo

/** The signed-in user as LoginActivity builds it (platform profile, then the server's token and folk). */
class User {
    var country: String? = null
    var uid: String? = null
    var name: String? = null
    var city: String? = null
    var openid: String? = null
    var language: String? = null
    var profile_image_url: String? = null
    var accessToken: String? = null
    var province: String? = null
    var screen_name: String? = null
    var expiration: String? = null
    var refreshToken: String? = null
    var gender: String? = null
    var token: String? = null
    var vipLevel: Int = 0
    var hasExpired: Boolean = false
    var expireTime: String? = null
}
