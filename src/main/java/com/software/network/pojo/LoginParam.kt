package com.software.network.pojo

/** Body of wx/login: the WeChat auth code. */
class LoginParam {
    var code: String? = null
    var packageName: String? = null
    var systemInfo: String? = null
}

/** Body of qq/login. */
class QQLoginParam {
    var access_token: String? = null
    var openid: String? = null
    var expiresIn: Int = 0
    var packageName: String? = null
    var systemInfo: String? = null
}

/** OAuth token of a platform sign-in. */
class TokenParam {
    var access_token: String? = null
    var refresh_token: String? = null
    var expires_in: String? = null
    var openid: String? = null
    var unoinid: String? = null
    var scope: String? = null
}

/** Platform profile of a sign-in; sex 1 male, 2 otherwise. */
class UserInfoParam {
    var openid: String? = null
    var nickname: String? = null
    var sex: Int = 0
    var province: String? = null
    var city: String? = null
    var country: String? = null
    var headimgurl: String? = null
}
