/*
 * Computes a reflected 16-bit CRC over length bytes starting at start_index. It starts from
 * 0xFFFF, folds each byte in bit by bit with 0xA001, and returns the result low byte first.
 */
package com.synorex.boosung.pyoungtak;

public class CRC16 {
    public static byte[] getCRC(byte[] bb, int start_index, int length)
    {
        int i = 0, j = 0;
        int CRC = 0xffff;
        int temp;
        int Carry;

        byte[] barray = new byte[2];

        for(i = 0; i < length; i++)
        {
            // The next lines turn a negative signed byte into its unsigned value, so -1 becomes 0xFF.
            temp = bb[start_index+i];
            if(temp < 0) {
                temp = temp * -1;
                temp = temp ^ 0xff;
                temp = temp + 0x01;
            }
            CRC = CRC ^ temp;
            for(j = 0; j < 8; j++)
            {
                Carry = CRC & 0x0001;
                CRC = CRC >> 1;
                if(Carry == 0x01) CRC = CRC ^ 0xA001;
            }
        }
        // Index 0 gets the low byte and index 1 the high byte; with length 0 the loop never runs
        // and both bytes are 0xFF.
        barray[0] = (byte)(CRC & 0xff);

        CRC = CRC & 0xffff;
        CRC = CRC & 0xff00;
        CRC = CRC >> 8;

        barray[1] = (byte)CRC;

        return barray;
    }
}
