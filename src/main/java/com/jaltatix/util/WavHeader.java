/*
 * Builds the 44-byte header of a PCM WAV file in little-endian order, from fixed format fields
 * (mono, 8000 Hz, 16 bits) and a data length set beforehand. SetDataLength stores the total file
 * length, and AsBytes derives both size fields from it each time it is called.
 */
package com.jaltatix.util;

import java.io.IOException;

public class WavHeader {
    private String AudioFlg = "RIFF";//RIFF
    private int FileSize = 0;
    private String AudioFmt = "WAVEfmt";//WAVEfmt
    private short Channel = 1;
    private int SamplesPerSec = 8000;
    private int BytesPerSec = 16000;//nChannels * nSamplesPerSec * nBitsPerSample / 8
    private short BlockAlign = 2;//nChannels * nBitsPerSample / 8
    private short BitPerSamples = 16;
    private String DataFlg = "data";//data
    private int DataSize = 0;
    private int FileLength = 0;

    public byte[] AsBytes() throws IOException {
        byte[] bytes = new byte[44];
        int index=0;
        System.arraycopy(AudioFlg.getBytes(), 0, bytes, index, 4);
        index+=4;
        // The RIFF size counts everything after its own 8 bytes: with SetDataLength(16000),
        // FileLength is 16044 and this field is 16036. Without a SetDataLength call, FileLength
        // stays 0 and both size fields come out negative.
        FileSize = FileLength - 8;
        bytes[index++]=(byte) FileSize;
        bytes[index++]=(byte) (FileSize >>8);
        bytes[index++]=(byte) (FileSize >>16);
        bytes[index++]=(byte) (FileSize >>24);

        // Copies only 7 bytes, so the following 32 supplies the space that ends the fmt chunk id.
        // Then 16,0,0,0 is the chunk's 16-byte size and 1,0 marks PCM.
        System.arraycopy(AudioFmt.getBytes(), 0, bytes, index, 7);
        index+=7;
        bytes[index++]=(byte) 32;
        bytes[index++]=(byte) 16;
        bytes[index++]=(byte) 0;
        bytes[index++]=(byte) 0;
        bytes[index++]=(byte) 0;
        bytes[index++]=(byte) 1;
        bytes[index++]=(byte) 0;

        bytes[index++]=(byte) Channel;
        bytes[index++]=(byte) (Channel >> 8);
        bytes[index++]=(byte) SamplesPerSec;
        bytes[index++]=(byte) (SamplesPerSec >> 8);
        bytes[index++]=(byte) (SamplesPerSec >> 16);
        bytes[index++]=(byte) (SamplesPerSec >> 24);
        bytes[index++]=(byte) BytesPerSec;
        bytes[index++]=(byte) (BytesPerSec >> 8);
        bytes[index++]=(byte) (BytesPerSec >> 16);
        bytes[index++]=(byte) (BytesPerSec >> 24);
        bytes[index++]=(byte) BlockAlign;
        bytes[index++]=(byte) (BlockAlign >> 8);
        bytes[index++]=(byte) BitPerSamples;
        bytes[index++]=(byte) (BitPerSamples >> 8);
        System.arraycopy(DataFlg.getBytes(), 0, bytes, index, 4);
        index+=4;
        DataSize = FileLength - 44;
        bytes[index++]=(byte) DataSize;
        bytes[index++]=(byte) (DataSize >> 8);
        bytes[index++]=(byte) (DataSize >> 16);
        bytes[index++]=(byte) (DataSize >> 24);
        return bytes;
    }

    public void SetDataLength(int dataLength) {
        FileLength = dataLength + 44;

    }
}
