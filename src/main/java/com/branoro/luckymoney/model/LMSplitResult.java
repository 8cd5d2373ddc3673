package com.branoro.luckymoney.model;

/**
 * The reply to opening a packet; data.jid is the packet's sender.
 */
public class LMSplitResult extends LMRedEnvelopeInfo {
}
