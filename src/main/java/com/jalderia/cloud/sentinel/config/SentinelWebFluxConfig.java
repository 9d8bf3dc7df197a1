/*
 * Registers Sentinel block-exception handlers for reactive web apps, one for the gateway adapter
 * and one for the plain WebFlux adapter. The configuration loads only when WebFlux is on the
 * classpath, no other bean of this class exists, and the enabled property is true or absent. Each
 * handler bean is added only if its adapter callback class is present and no bean of its type is
 * already defined.
 */
package com.jalderia.cloud.sentinel.config;

import com.alibaba.csp.sentinel.adapter.gateway.sc.callback.GatewayCallbackManager;
import com.alibaba.csp.sentinel.adapter.spring.webflux.callback.WebFluxCallbackManager;
import com.jalderia.cloud.sentinel.config.webflux.MyGatewayBlockExceptionHandler;
import com.jalderia.cloud.sentinel.config.webflux.MyWebfluxBlockExceptionHandler;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.config.WebFluxConfigurer;

/**
 *  Sentinel Webflux 流控自动配置
 *  加此配置的主要作用是替换全局异常返回
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(WebFluxConfigurer.class)
@ConditionalOnMissingBean(SentinelWebFluxConfig.class)
@ConditionalOnProperty(prefix = "spring.cloud.sentinel.config", name = "enabled", havingValue = "true", matchIfMissing = true)
@EnableConfigurationProperties({ServerProperties.class})
public class SentinelWebFluxConfig {

    // Order -4 sorts this handler ahead of the WebFlux one at -3, since lower values come first.
    @Bean
    @ConditionalOnMissingBean
    @Order(-4)
    @ConditionalOnClass(GatewayCallbackManager.class)
    public MyGatewayBlockExceptionHandler myGatewayBlockExceptionHandler(ServerProperties serverProperties, ServerCodecConfigurer serverCodecConfigurer) {
        // ServerProperties is injectable because the class enables it as configuration properties.
        return new MyGatewayBlockExceptionHandler(serverProperties, serverCodecConfigurer);
    }

    // If both adapter classes are present, both handlers are registered, with this one second.
    @Bean
    @ConditionalOnMissingBean
    @Order(-3)
    @ConditionalOnClass(WebFluxCallbackManager.class)
    public MyWebfluxBlockExceptionHandler myWebfluxBlockExceptionHandler(ServerProperties serverProperties, ServerCodecConfigurer serverCodecConfigurer) {
        return new MyWebfluxBlockExceptionHandler(serverProperties, serverCodecConfigurer);
    }

}
