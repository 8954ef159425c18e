/*
 * Static helpers for packing ints into byte arrays and reading them back, in both byte orders,
 * plus logging and a dp conversion. Methods named ServerToAndroid or AndroidToServer use
 * little-endian order; the plain ones use big-endian. The address methods locate a 16-bit register
 * inside a packet, with address 200 at byte 3 past the given offset. None of the methods checks
 * bounds, so a short array throws ArrayIndexOutOfBoundsException.
 */
package com.synorex.boosung.pyoungtak;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class XUtility {
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	/**
	 * Keeps only the low 16 bits, low byte first, e.g. 0x1234 writes 0x34 then 0x12.
	 */
	public static void intTo2Bytes_AndroidToServer(int value, byte arr[],
			int offset) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.putInt(value);

		byte[] byteArr = buff.array();

		arr[offset + 0] = byteArr[0];
		arr[offset + 1] = byteArr[1];
	}

	/**
	 * Big-endian low 16 bits: 0x1234 writes 0x12 then 0x34; higher bits are dropped.
	 */
	public static void intTo2Bytes(int value, byte arr[], int offset) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.order(ByteOrder.BIG_ENDIAN);
		buff.putInt(value);

		byte[] byteArr = buff.array();

		arr[offset + 0] = byteArr[2];
		arr[offset + 1] = byteArr[3];
	}

	public static void intTo4Bytes_AndroidToServer(int value, byte arr[],
			int offset) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.putInt(value);

		byte[] byteArr = buff.array();

		arr[offset + 0] = byteArr[0];
		arr[offset + 1] = byteArr[1];
		arr[offset + 2] = byteArr[2];
		arr[offset + 3] = byteArr[3];
	}

	/**
	 * Reads a byte as unsigned, e.g. -1 becomes 255.
	 */
	public static int byteToInt(byte value) {
		int i = value;
		if (i < 0)
			i += 256;

		return i;
	}

	/**
	 * Little-endian unsigned read: bytes 0x34, 0x12 give 0x1234 = 4660.
	 */
	public static int twoBytesToInt_ServerToAndroid(byte arr[], int offset) {
		int no1 = byteToInt(arr[offset + 1]);
		int no2 = byteToInt(arr[offset]);

		return (no1 << 8) | no2;
	}

	/**
	 * Little-endian; a high byte of 0x80 or more yields a negative int.
	 */
	public static int fourBytesToInt_ServerToAndroid(byte arr[], int offset) {
		int no1 = byteToInt(arr[offset + 3]);
		int no2 = byteToInt(arr[offset + 2]);
		int no3 = byteToInt(arr[offset + 1]);
		int no4 = byteToInt(arr[offset]);

		return (no1 << 24) | (no2 << 16) | (no3 << 8) | no4;
	}

	/**
	 * Big-endian unsigned, 0 to 65535: 0xFF, 0xFE give 65534.
	 */
	public static int twoBytesToUShort(byte data[], int offset) {
		int nA = byteToInt(data[offset + 0]);
		int nB = byteToInt(data[offset + 1]);

		return (nA << 8) | nB;
	}

	/**
	 * Big-endian signed 16-bit read built by cases: 0x01, 0x02 give 258; 0xFF, 0x05 give -256 + 5
	 * = -251; 0xFF, 0xFE take the last branch, (-1 + 1) * 256 + (-2) = -2.
	 */
	public static int twoBytesToShort(byte data[], int offset) {
		int ret;

		if (data[offset + 0] >= 0) {
			int nA = (int) data[offset + 0] << 8;
			int nB = byteToInt(data[offset + 1]);
			ret = nA | nB;
		} else {
			if (data[offset + 1] >= 0) {
				ret = data[offset + 0] * 256 + data[offset + 1];
			} else {
				ret = (data[offset + 0] + 1) * 256 + data[offset + 1];
			}
		}

		return ret;
	}

	/**
	 * Truncates toward zero, so 12.9 becomes 12, then writes the low 16 bits big-endian,
	 * ByteBuffer's default order.
	 */
	public static void doubleToArrayFor2Bytes(double value, byte arr[],
			int offset) {
		int nValue = (int) value;
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(nValue);
		byte arrBuff[] = buff.array();
		arr[offset + 0] = arrBuff[2];
		arr[offset + 1] = arrBuff[3];
	}

	/**
	 * Assembles a little-endian int and converts it numerically to float; the bytes are not read
	 * as IEEE float bits.
	 */
	public static float fourBytesToFloat(byte arr[], int offset) {
		int no1 = byteToInt(arr[offset + 3]);
		int no2 = byteToInt(arr[offset + 2]);
		int no3 = byteToInt(arr[offset + 1]);
		int no4 = byteToInt(arr[offset]);

		float ret = (no1 << 24) | (no2 << 16) | (no3 << 8) | no4;
		return ret;
	}

	/**
	 * Rounds to three decimals: 1.23456 becomes 1234.56, rounds to 1235, and returns 1.235.
	 */
	public static double round(double value) {
		return ((double) Math.round(value * 1000)) / 1000;
	}

	public static void log_Info(String msg) {
		Log.i(Define.LOGTAG, msg);
	}

	public static void log_Debug(String msg) {
		Log.d(Define.LOGTAG, msg);
	}

	public static void log_Error(String msg) {
		Log.e(Define.LOGTAG, msg);
	}

	/**
	 * Divides by the device density and multiplies by 1.5, e.g. 60 with density 3.0 gives 60 / 3 *
	 * 1.5 = 30.
	 */
	public static int DPToPixel(Context context, int dp) {
		if (context == null)
			return 0;

		float scale = context.getResources().getDisplayMetrics().density;
		return (int) ((dp / scale) * DEFAULT_HDIP_DENSITY_SCALE);
	}

	public static int addressToShort(byte data[], int address, int offset) {
		// Two bytes per register after a 3-byte lead: address 203 gives 3 + 3 * 2 = 9.
		int index = 3 + ((address - 200) * 2);

		int ret;

		if (data[offset + index] >= 0) {
			int nA = (int) data[offset + index] << 8;
			int nB = byteToInt(data[offset + index + 1]);
			ret = nA | nB;
		} else {
			if (data[offset + index + 1] >= 0) {
				ret = data[offset + index] * 256 + data[offset + index + 1];
			} else {
				ret = (data[offset + index] + 1) * 256
						+ data[offset + index + 1];
			}
		}

		return ret;
	}

	/**
	 * Same position rule as addressToShort, read as big-endian unsigned.
	 */
	public static int addressToUShort(byte data[], int address, int offset) {
		int index = 3 + ((address - 200) * 2);

		int nA = byteToInt(data[offset + index + 0]);
		int nB = byteToInt(data[offset + index + 1]);

		return (nA << 8) | nB;
	}

	public static int addressToIgnoredHighBit(byte data[], int address,
			int offset) {
		// Only byte index + 1 is read; the byte at index is skipped.
		int index = 3 + ((address - 200) * 2);

		// only the low byte of the register, sign-extended
		return data[offset + index + 1];
	}

	/**
	 * Gives the absolute array position of a register, e.g. address 201 with offset 10 gives 3 + 2
	 * + 10 = 15.
	 */
	public static int getConveterAddressPos(int address, int offset) {
		return 3 + ((address - 200) * 2) + offset;
	}
}
