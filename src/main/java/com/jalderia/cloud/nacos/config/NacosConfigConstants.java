/*
 * Holds shared constants: a property prefix, resource folder names, the JVM working directory and
 * a default timeout.
 */
package com.jalderia.cloud.nacos.config;

/**
 * 配置中心 config 相关参数
 *
 */
public interface NacosConfigConstants {

    String PREFIX = "com.jalderia.cloud.nacos.config";
    String CONFIG_BASE_FOLDER = "config";
    String MESSAGE_BASE_FOLDER = "i18n";
    /**
     * Read once when the interface is initialized, so later changes to user.dir are not seen.
     */
    String SYSTEM_BASE_DIR = System.getProperty("user.dir");
    //超时默认5000
    long TIMEOUT = 5000;
}
