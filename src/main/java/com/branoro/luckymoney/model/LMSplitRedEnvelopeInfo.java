package com.branoro.luckymoney.model;

/**
 * The reply to opening a packet (old API); data.jid is the packet's sender.
 */
public class LMSplitRedEnvelopeInfo extends LMRedEnvelopeInfo {
}
