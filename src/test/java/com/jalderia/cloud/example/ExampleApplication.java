/*
 * Starts a test Spring Boot gateway whose Sentinel filter blocks every request on the resource
 * named gw.
 */
package com.jalderia.cloud.example;

import com.alibaba.csp.sentinel.adapter.gateway.common.rule.GatewayFlowRule;
import com.alibaba.csp.sentinel.adapter.gateway.common.rule.GatewayRuleManager;
import com.alibaba.csp.sentinel.adapter.gateway.sc.SentinelGatewayFilter;

import java.util.Collections;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 *  示例网关, 路由 gw 限流
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        // Boots the context that the Spring Boot tests in this package run against.
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public SentinelGatewayFilter sentinelGatewayFilter() {
        // A count of 0 sets a zero threshold, so every request to gw exceeds it and is blocked.
        // The rules are loaded before the filter is returned, so they are in place for the first
        // request.
        GatewayRuleManager.loadRules(Collections.singleton(new GatewayFlowRule("gw").setCount(0)));
        return new SentinelGatewayFilter();
    }
}
