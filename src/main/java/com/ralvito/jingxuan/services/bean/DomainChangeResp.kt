/*
 * Holds one immutable Boolean result flag, set only through the constructor.
 */
package com.ralvito.jingxuan.services.bean

class DomainChangeResp(
        val isSuccessful: Boolean
)
