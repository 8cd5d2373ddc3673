package com.branoro.other.sncode.socket;

/**
 * Told, on the manager's callback looper, of each packet sent to the device and each reply.
 */
public interface OnPacketLinstener {
    /**
     * Called once the bytes are written. onRecevie follows only for a valid reply.
     */
    void onSend(PacketFactory.Packet packet);

    void onRecevie(PacketFactory.Packet packet);
}
