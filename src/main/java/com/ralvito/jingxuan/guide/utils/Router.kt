/*
 * Builds deep-link URIs from the scheme and authority string resources plus a path, and reduces a
 * Uri back to its authority followed by its path.
 */
package com.ralvito.jingxuan.guide.utils

import android.content.Context
import android.net.Uri
import com.ralvito.jingxuan.services.R

class Router {

    companion object {
        fun getUri(ctx: Context, path: String): Uri = Uri.parse(getUriStr(ctx, path))
        fun getUriStr(ctx: Context, path: String): String {
            val builder = StringBuilder()
            builder.append(ctx.getString(R.string.scheme))
                    .append("://")
                    .append(ctx.getString(R.string.authority))

            if (path.startsWith("/")) builder.append(path)
            else builder.append("/").append(path)

            return builder.toString()
        }
        fun getAuthorityPath(uri: Uri): String = uri.authority + uri.path
    }

}
