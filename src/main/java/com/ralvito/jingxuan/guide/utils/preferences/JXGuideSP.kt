package com.ralvito.jingxuan.guide.utils.preferences

/** The guide's preferences under the name SubscribeActivity uses; they are SharedPrefs ("jxservices_sp"). */
typealias JXGuideSP = SharedPrefs
