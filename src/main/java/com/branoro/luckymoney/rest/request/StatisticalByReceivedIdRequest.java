package com.branoro.luckymoney.rest.request;

/**
 * Asks for the totals of the packets a user got a share of in a year.
 */
public class StatisticalByReceivedIdRequest extends YearRequest {
}
