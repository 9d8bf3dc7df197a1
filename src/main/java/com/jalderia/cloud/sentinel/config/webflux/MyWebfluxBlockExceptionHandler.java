/*
 * Answers Sentinel block exceptions raised by plain WebFlux endpoints by forwarding each exchange
 * to Sentinel's WebFlux block handler, which writes the 429 reply. The delegate is built once in
 * the constructor and reused for every call.
 */
package com.jalderia.cloud.sentinel.config.webflux;

import com.alibaba.csp.sentinel.adapter.spring.webflux.exception.SentinelBlockExceptionHandler;

import java.util.Collections;

import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebExceptionHandler;
import reactor.core.publisher.Mono;

/**
 *  Sentinel Webflux 限流返回 429
 */
public class MyWebfluxBlockExceptionHandler implements WebExceptionHandler {

    private final WebExceptionHandler delegate;

    public MyWebfluxBlockExceptionHandler(ServerProperties serverProperties, ServerCodecConfigurer serverCodecConfigurer) {
        // With an empty view resolver list, the reply is encoded only through the given codec
        // configurer's writers.
        delegate = new SentinelBlockExceptionHandler(Collections.emptyList(), serverCodecConfigurer);
    }

    @Override
    public Mono<Void> handle(ServerWebExchange exchange, Throwable ex) {
        // The returned Mono is lazy, so the status and body are set only once it is subscribed.
        return delegate.handle(exchange, ex);
    }
}
