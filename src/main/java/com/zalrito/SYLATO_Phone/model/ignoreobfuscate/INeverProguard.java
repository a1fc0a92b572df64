package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

/**
 * 这个接口用来辅助防止混淆，只要这个接口下的所有类都不做修改
 */
public interface INeverProguard {
}
