/*
 * Wraps one immutable Int code, fixed at construction, with no other state or behaviour.
 */
package com.ralvito.jingxuan.services.bean

class LoginOutDate(val code :Int)
