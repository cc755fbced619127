package jp.co.prinonix.avatarfactory2

/**
 * The avatar editor that MainActivity opens.
 */
class AvatarFactory2 : MainBaseActionActivity()
