package com.branoro.luckymoney.rest.request;

/**
 * Asks for the totals of the packets a user sent in a year.
 */
public class GetRedEnvelopeStatisticalRequest extends YearRequest {
}
