package com.ralvito.jingxuan.services.util.image;

/**
 * 图片加载选项
 */
public interface ImageOptions {
}
