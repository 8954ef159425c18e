/*
 * Holds bytes in a fixed-size ring array: push appends at the end, pop takes bytes from the front,
 * and get reads them in place without removing them. Every method reads and updates the same two
 * indexes. An end_index of -1 means empty, equal indexes mean exactly one byte, start below end
 * means one contiguous run, and start above end means the data wraps past the array end. Counts
 * are in bytes, and -1 is returned when the backing array or the destination buffer is null.
 */
package com.synorex.boosung.pyoungtak;

public class CircularQueue {
    /**
     * Stays null when the constructor gets a size of zero or less; then the size methods and
     * pop/get return -1 and push does nothing.
     */
    private byte[] mBuffer = null;
    /**
     * Index of the oldest stored byte; it is reset to 0 whenever the queue becomes empty.
     */
    private int start_index;
    /**
     * Index of the newest stored byte, inclusive, or -1 when the queue is empty.
     */
    private int end_index;

    public CircularQueue(int size)
    {
        if(size > 0) mBuffer = new byte[size];

        start_index = 0;
        end_index = -1;
    }

    /**
     * Always equals the array length minus getDataSize(); for example, a wrapped queue with start
     * 6 and end 2 in an array of 8 holds 5 bytes, so this returns 6-2-1 = 3.
     */
    public int getEmptySize()
    {
        int empty_size;

        if(mBuffer == null) return -1;

        if(end_index == -1) {
            empty_size = mBuffer.length;
        }
        else if(start_index == end_index) {
            // 비어 있는 것이 아님
            empty_size = mBuffer.length - 1;
        }
        else if(start_index < end_index) {
            empty_size = mBuffer.length - ((end_index-start_index)) - 1;
        }
        else {
            empty_size = (start_index-end_index) - 1;
        }

        return empty_size;
    }

    public int getDataSize()
    {
        int data_lengths;

        if(mBuffer == null) return -1;

        if(end_index == -1) {
            data_lengths = 0;
        }
        else if(start_index == end_index) {
            data_lengths = 1;
        }
        else if(start_index < end_index) {
            data_lengths = end_index-start_index+1;
        }
        else {
            // A wrapped count adds the run from start to the array end and the run from 0 to end;
            // with length 8, start 6 and end 2 that is 2 + 3 = 5.
            data_lengths = mBuffer.length - start_index + (end_index+1);
        }

        return data_lengths;
    }

    /**
     * Stores all data_len bytes or none: when free space is short it returns without writing or
     * reporting anything.
     */
    public void push(byte[] data, int data_len)
    {
        if(mBuffer == null || data == null || data_len == 0) return;
        if(getEmptySize() < data_len) return;

        // An empty queue (start 0, end -1) fails this test and takes the wrapped branch, which
        // then writes from index 0 because end_index + 1 is 0 and the whole array is free.
        if(start_index <= end_index)
        {
            // When the write would reach the array end, the bytes are split between the tail and
            // index 0: with length 8, start 2 and end 5, pushing 4 bytes fills indexes 6, 7, 0 and
            // 1 and sets end to 1.
            if(end_index+data_len < mBuffer.length) {
                System.arraycopy(data, 0, mBuffer, end_index + 1, data_len);
                end_index += data_len;
            }
            else
            {
                int empty_size_after_end_index = mBuffer.length-end_index - 1;

                System.arraycopy(data, 0, mBuffer, end_index + 1, empty_size_after_end_index);

                System.arraycopy(data, empty_size_after_end_index, mBuffer, 0, data_len-empty_size_after_end_index);
                end_index = data_len-empty_size_after_end_index-1;
            }
        }
        else
        {
            // In a wrapped queue the free space is the single gap from end + 1 to start - 1, so
            // the earlier space check guarantees that one copy fits.
            System.arraycopy(data, 0, mBuffer, end_index + 1, data_len);
            end_index += data_len;
        }
    }

    /**
     * Copies up to request_len bytes from the front into buffer from index 0, removes them and
     * returns the count; buffer must be large enough, or System.arraycopy throws.
     */
    public int pop(byte[] buffer, int request_len)
    {
        if(buffer == null) return -1;
        if(mBuffer == null) return -1;
        if(request_len <= 0) return 0;  // 0은 Nothing to do
        if(end_index == -1) return 0;

        int real_copy_size;

        // A one-byte queue returns its byte for any positive request_len.
        if(start_index == end_index)
        {
            buffer[0] = mBuffer[end_index];
            real_copy_size = 1;

            start_index = 0;
            end_index = -1;
        }
        else if(start_index < end_index)
        {
            int data_size = end_index-start_index+1;

            real_copy_size = (data_size >= request_len) ? request_len : data_size;

            System.arraycopy(mBuffer, start_index, buffer, 0, real_copy_size);

            if(data_size == real_copy_size) {
                start_index = 0;
                end_index = -1;
            }
            else
                start_index += real_copy_size;
        }
        else
        {
            int data_size = mBuffer.length-start_index + (end_index+1);

            real_copy_size = (data_size >= request_len) ? request_len : data_size;

            int start_to_buffer_end_length = mBuffer.length-start_index;

            // A read that ends at or before the array end takes one copy, and taking exactly the
            // tail run moves start back to 0. Otherwise the read wraps: with length 8, start 6,
            // end 2 and request 4, indexes 6, 7, 0 and 1 are copied and start becomes 2.
            if((start_index+real_copy_size) <= mBuffer.length)
            {
                System.arraycopy(mBuffer, start_index, buffer, 0, real_copy_size);

                if(real_copy_size == start_to_buffer_end_length)   start_index = 0;
                else start_index += real_copy_size;
            }
            else
            {
                System.arraycopy(mBuffer, start_index, buffer, 0, start_to_buffer_end_length);
                System.arraycopy(mBuffer, 0, buffer, start_to_buffer_end_length, real_copy_size-start_to_buffer_end_length);

                start_index = real_copy_size-start_to_buffer_end_length;
            }

            // Taking everything empties the queue.
            if(data_size == real_copy_size) {
                start_index = 0;
                end_index = -1;
            }
        }

        return real_copy_size;
    }

    /**
     * Discards the first offset bytes, then copies and removes up to request_len of the bytes
     * after them, so start moves past both. When offset reaches or exceeds the stored count, it
     * returns 0 and leaves the queue unchanged.
     */
    public int pop(byte[] buffer, int offset, int request_len)
    {
        if(buffer == null) return -1;
        if(mBuffer == null) return -1;
        if(offset < 0) return -1;
        if(request_len <= 0) return 0;  // 0은 Nothing to do
        if(end_index == -1) return 0;

        int real_copy_size;

        if(start_index == end_index)
        {
            if(offset == 0) {
                buffer[0] = mBuffer[end_index];
                real_copy_size = 1;

                start_index = 0;
                end_index = -1;
            }
            else {
                real_copy_size = 0;
            }
        }
        else if(start_index < end_index)
        {
            int data_size = end_index-(start_index+offset)+1;

            if(data_size <= 0) {
                real_copy_size = 0;
            }
            else {
                real_copy_size = (data_size >= request_len) ? request_len : data_size;

                System.arraycopy(mBuffer, start_index + offset, buffer, 0, real_copy_size);

                if (data_size == real_copy_size) {
                    start_index = 0;
                    end_index = -1;
                } else
                    start_index = start_index + offset + real_copy_size;
            }
        }
        else
        {
            int data_size = mBuffer.length-start_index + (end_index+1) - offset;

            if(data_size <= 0) {
                real_copy_size = 0;
            }
            else
            {
                real_copy_size = (data_size >= request_len) ? request_len : data_size;

                // This can be zero or negative when the skip itself crosses the array end. The
                // else branch below handles that case.
                int start_to_buffer_end_length = mBuffer.length - (start_index+offset);

                if ((start_index + offset + real_copy_size) <= mBuffer.length) {
                    System.arraycopy(mBuffer, start_index + offset, buffer, 0, real_copy_size);

                    if (real_copy_size == start_to_buffer_end_length) start_index = 0;
                    else start_index += offset + real_copy_size;
                } else {
                    if((start_index+offset) < mBuffer.length ) {
                        // 앞부분은 끝쪽 부분을 포함한다.

                        int first_snippet_length = mBuffer.length - (start_index+offset);
                        System.arraycopy(mBuffer, start_index+offset, buffer, 0, first_snippet_length);

                        if(first_snippet_length == real_copy_size) start_index = 0;
                        else {
                            System.arraycopy(mBuffer, 0, buffer, first_snippet_length, real_copy_size - first_snippet_length);

                            start_index = real_copy_size - first_snippet_length;
                        }
                    }
                    else {
                        // 앞부분은 앞쪽 부분을 포함한다.

                        int start_point = offset - (mBuffer.length-start_index);
                        // With length 8, start 6, end 3, offset 3 and request 2, the read starts
                        // at 3 - (8-6) = 1, so indexes 1 and 2 are copied and start becomes 3,
                        // leaving one byte.
                        System.arraycopy(mBuffer, start_point, buffer, 0, real_copy_size);

                        start_index = start_point + real_copy_size;
                    }
                }

                // Taking the last stored byte empties the queue, which overrides whatever
                // start_index was set above.
                if(data_size == real_copy_size) {
                    start_index = 0;
                    end_index = -1;
                }
            }
        }

        return real_copy_size;
    }

    /**
     * Copies the same bytes and returns the same count as pop(buffer, offset, request_len), but
     * never moves start_index or end_index, so repeated calls see the same data.
     */
    public int get(byte[] buffer, int offset, int request_len)
    {
        if(buffer == null) return -1;
        if(mBuffer == null) return -1;
        if(offset < 0) return -1;
        if(request_len <= 0) return 0;  // 0은 Nothing to do
        if(end_index == -1) return 0;

        int real_copy_size;

        if(start_index == end_index)
        {
            if(offset == 0) {
                buffer[0] = mBuffer[end_index];
                real_copy_size = 1;
            }
            else {
                real_copy_size = 0;
            }
        }
        else if(start_index < end_index)
        {
            int data_size = end_index-(start_index+offset)+1;

            if(data_size <= 0) {
                real_copy_size = 0;
            }
            else {
                real_copy_size = (data_size >= request_len) ? request_len : data_size;

                System.arraycopy(mBuffer, start_index + offset, buffer, 0, real_copy_size);
            }
        }
        else
        {
            int data_size = mBuffer.length-start_index + (end_index+1) - offset;

            if(data_size <= 0) {
                real_copy_size = 0;
            }
            else
            {
                real_copy_size = (data_size >= request_len) ? request_len : data_size;

                int start_to_buffer_end_length = mBuffer.length - (start_index+offset);

                int start_point;
                if ((start_index + offset + real_copy_size) <= mBuffer.length) {
                    System.arraycopy(mBuffer, start_index + offset, buffer, 0, real_copy_size);
                } else {
                    if((start_index+offset) < mBuffer.length ) {
                        // 앞부분은 끝쪽 부분을 포함한다.

                        int first_snippet_length = mBuffer.length - (start_index+offset);
                        System.arraycopy(mBuffer, start_index+offset, buffer, 0, first_snippet_length);

                        if(first_snippet_length != real_copy_size) {
                            System.arraycopy(mBuffer, 0, buffer, first_snippet_length, real_copy_size - first_snippet_length);
                        }
                    }
                    else {
                        // 앞부분은 앞쪽 부분을 포함한다.

                        start_point = offset - (mBuffer.length-start_index);
                        System.arraycopy(mBuffer, start_point, buffer, 0, real_copy_size);
                    }
                }
            }
        }

        return real_copy_size;
    }

    /**
     * Resets only the indexes; old bytes stay in the array until later pushes overwrite them.
     */
    public void clear()
    {
        start_index = 0;
        end_index = -1;
    }
}
