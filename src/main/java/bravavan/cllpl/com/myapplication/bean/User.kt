/*
 * Holds one user's account record as nullable, mutable strings, including token, token time, audit
 * state and contact numbers.
 */
package bravavan.cllpl.com.myapplication.bean

data class User(
    var xx:String?,
    var yy:String?,
    var city: String?,//所在城市
    var audit:String?,//审核状态
    var groupid: String?,
    var mobile:String?,//电话
    var tokenTime: String?,
    var super_rider: String?,//超级管理
    var id: String?,
    var kefudianhua: String?,//客服电话
    var token: String?,//令牌
    var version: String?
)
