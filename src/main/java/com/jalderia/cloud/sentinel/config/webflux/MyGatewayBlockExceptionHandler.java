/*
 * Answers Sentinel block exceptions raised in the gateway by handing each exchange to Sentinel's
 * gateway block handler, which writes the 429 reply. The constructor builds that delegate once,
 * and handle forwards every call to it unchanged.
 */
package com.jalderia.cloud.sentinel.config.webflux;

import com.alibaba.csp.sentinel.adapter.gateway.sc.exception.SentinelGatewayBlockExceptionHandler;

import java.util.Collections;

import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebExceptionHandler;
import reactor.core.publisher.Mono;

/**
 *  Sentinel 网关限流返回 429
 */
public class MyGatewayBlockExceptionHandler implements WebExceptionHandler {

    private final WebExceptionHandler delegate;

    public MyGatewayBlockExceptionHandler(ServerProperties serverProperties, ServerCodecConfigurer serverCodecConfigurer) {
        // No view resolvers are given, so the delegate encodes its reply with the writers of the
        // supplied codec configurer.
        delegate = new SentinelGatewayBlockExceptionHandler(Collections.emptyList(), serverCodecConfigurer);
    }

    @Override
    public Mono<Void> handle(ServerWebExchange exchange, Throwable ex) {
        // The delegate's Mono is returned as is, so nothing is written until the caller
        // subscribes.
        return delegate.handle(exchange, ex);
    }
}
