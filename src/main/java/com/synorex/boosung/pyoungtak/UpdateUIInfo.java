/*
 * Bundles a controller with a received packet and its length, so both can be passed on as one
 * object.
 */
package com.synorex.boosung.pyoungtak;

public class UpdateUIInfo 
{
    Controller mController;
    byte[]             mPacket;
    int                mPacketLength;
    
    public UpdateUIInfo(Controller controller, byte[] packet, int packet_length)
    {
        mController = controller;
        mPacket = packet;
        mPacketLength = packet_length;
    }
    
}
