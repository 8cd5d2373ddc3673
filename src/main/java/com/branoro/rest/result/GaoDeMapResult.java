package com.branoro.rest.result;

/**
 * A reverse geocoding answer of the AMap web service.
 */
public class GaoDeMapResult {
}
