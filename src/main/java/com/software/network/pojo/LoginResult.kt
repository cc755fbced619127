package com.software.network.pojo

/** Answer of wx/login and qq/login. */
class LoginResult : BaseResult() {
    var data: LoginData? = null
}

class LoginData {
    var token: String? = null
    var folk: Folk? = null
}

/** The server's profile of a user (also in appUser/getAppUser). */
class Folk {
    var nickname: String? = null
    var gender: String? = null
    var portrait: String? = null
    var vipLevel: Int = 0
    var hasExpired: Boolean = false
    var expireTime: String? = null
}

/** Answer of appUser/getAppUser. */
class UserResult : BaseResult() {
    var data: UserData? = null
}

class UserData {
    var folk: Folk? = null
}
