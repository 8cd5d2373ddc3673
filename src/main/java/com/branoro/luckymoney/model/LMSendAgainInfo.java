package com.branoro.luckymoney.model;

/**
 * The send record a packet got when sent again.
 */
public class LMSendAgainInfo extends LMRedEnvelopeInfo {
}
