/*
 * Checks that a blocked gateway route answers with 429 while unmatched paths still get 404. It
 * also checks that both block handler beans set 429 when given a FlowException directly.
 */
package com.jalderia.cloud.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.csp.sentinel.slots.block.flow.FlowException;
import com.jalderia.cloud.sentinel.config.webflux.MyGatewayBlockExceptionHandler;
import com.jalderia.cloud.sentinel.config.webflux.MyWebfluxBlockExceptionHandler;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.server.MockServerWebExchange;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.server.WebExceptionHandler;

/**
 * RANDOM_PORT starts a real server on a free port, and the injected WebTestClient is bound to it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SentinelWebFluxConfigTest {

    @Test
    void gatewayBlockGets429AndOtherPathsPassOn(@Autowired WebTestClient client) {
        // /gw/x falls under the zero-count rule, so the status and the JSON code field must both
        // be 429.
        client.get().uri("/gw/x").exchange().expectStatus().isEqualTo(429).expectBody().jsonPath("$.code").isEqualTo(429);
        // A path outside gw must fall through to the normal 404 and not be turned into a 429.
        client.get().uri("/other").exchange().expectStatus().isNotFound();
    }

    @Test
    void eachHandlerAnswersBlockWith429(@Autowired MyGatewayBlockExceptionHandler gateway, @Autowired MyWebfluxBlockExceptionHandler webflux) {
        for (WebExceptionHandler handler : new WebExceptionHandler[] {gateway, webflux}) {
            // Each handler gets a fresh exchange, so the status from one handler cannot satisfy
            // the check for the other.
            MockServerWebExchange exchange = MockServerWebExchange.from(MockServerHttpRequest.get("/x"));
            // block() subscribes and waits. Without it the lazy Mono would write nothing, and the
            // status would stay unset.
            handler.handle(exchange, new FlowException("x")).block();
            assertEquals(429, exchange.getResponse().getRawStatusCode());
        }
    }
}
