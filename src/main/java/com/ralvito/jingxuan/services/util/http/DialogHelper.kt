package com.ralvito.jingxuan.services.util.http

/**
 * 对话框助手类
 */
class DialogHelper {
}
