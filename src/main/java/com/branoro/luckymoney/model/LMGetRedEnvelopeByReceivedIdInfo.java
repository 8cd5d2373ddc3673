package com.branoro.luckymoney.model;

/**
 * One page of the packets a user got a share of in a year.
 */
public class LMGetRedEnvelopeByReceivedIdInfo extends LMGetRedEnvelopeByJidInfo {
}
