package com.ralvito.jingxuan.services.util.image;

import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.ralvito.jingxuan.services.R;

/**
 * Glide 全局配置，指定 ViewTarget 使用的 tag id。
 */
public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        super.applyOptions(context, builder);

        // With a tag id, Glide stores its request under this id, leaving the view's plain setTag
        // free for app use.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    /**
     * 不要解析清单文件 AndroidManifest.xml 中的元数据了。
     *
     * @return 不从 AndroidManifest.xml 寻找 GlideModule
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest GlideModule entries are not scanned.
        return false;
    }
}
