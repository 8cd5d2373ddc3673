package com.branoro.luckymoney.rest.request;

/**
 * Asks for a page of the packets a user got a share of in a year.
 */
public class GetRedEnvelopeByReceivedIdRequest extends GetRedEnvelopeByJidRequest {
}
