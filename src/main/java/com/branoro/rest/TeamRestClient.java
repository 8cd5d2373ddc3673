package com.branoro.rest;

/**
 * The team server's REST calls (TeamBean builds the client on the team server's URL).
 */
public interface TeamRestClient {
}
