/*
 * Records microphone audio as mono 16-bit PCM at 8000 Hz and saves it as a WAV file. startRecord
 * opens an AudioRecord and stores it, the target path and the start time in static fields.
 * stopRecord later reads what has built up, stops and releases the recorder, and writes a 44-byte
 * header followed by the samples. Because the two calls share this static state, stopRecord only
 * does something after a successful startRecord. Calling startRecord again while a recorder exists
 * stops and releases the old one first, and its audio is lost.
 */
package com.pridarel.game;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pridarel.game.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Android录音类
 */
public class AudioHelper
{
	static AudioRecord audioRecorder = null;
	static String mFilename = null;
	static long m_tmStart = 0;

	public static void startRecord(String szFilepath)
	{
		try{
			if (audioRecorder != null)
			{
				audioRecorder.stop();
				audioRecorder.release();
			}
			// 480000 bytes holds exactly 30 s of audio at 8000 samples/s × 2 bytes, which matches
			// the 30 s cap in stopRecord.
			audioRecorder = new AudioRecord(
					MediaRecorder.AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					480000);
			mFilename = szFilepath;
			if (audioRecorder != null)
			{
				audioRecorder.startRecording();
				m_tmStart = System.currentTimeMillis();
			}
		}catch(IllegalStateException e){
			// On failure the recorder is released and nulled so that a later stopRecord does
			// nothing, and a toast suggests the permission may be missing.
			if (audioRecorder != null)
			{
				audioRecorder.release();
			}
			audioRecorder = null;
			ToastUtil.showToast(PridaRel.getContext(), "录音失败可能未开启权限！");
		}
	}

	public static void stopRecord()
	{
		if (audioRecorder != null)
		{
			FileOutputStream fstream = null;

			try
			{
				// The byte count comes from elapsed time: 12.5 s gives 12500*8000*2/1000 = 200000
				// bytes, and anything over 30000 ms reads at most 480000 bytes, the full buffer.
				long lTime = System.currentTimeMillis()-m_tmStart;
				if (lTime > 30000){
					lTime = 30000;    //录音用时超过30秒，按30秒处理
				}
				long nSampleRate = 8000;
				long nSampleNum = lTime*nSampleRate*2/1000;    //16bit单声道，每个采样2字节
				byte[] tmpBuf  = new byte[(int) nSampleNum];
				// read returns the number of bytes actually delivered, which can be fewer than
				// asked or negative on error; only a positive count is written.
				int nLen = audioRecorder.read(tmpBuf, 0, (int) nSampleNum);
				audioRecorder.stop();
				audioRecorder.release();
				audioRecorder = null;
				if (nLen > 0){

					byte[] dataHeader = MakeWavHeader(nLen);
					File file = new File(mFilename);
					fstream  = new FileOutputStream(file);
					BufferedOutputStream bufStream = new BufferedOutputStream(fstream);
					bufStream.write(dataHeader);
					bufStream.write(tmpBuf, 0, nLen);
					bufStream.flush();
					bufStream.close();
					fstream.close();
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}catch (IllegalStateException e){
				e.printStackTrace();
			}
			finally
			{
				// If an exception was thrown before the explicit closes, this close still releases
				// the file.
				try
				{
					if (fstream != null)
						fstream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private static void  FillString2Data(byte[] data, int nStart, String strTag)
	{
		for (int i = 0; i < strTag.length(); i++)
			data[nStart+i] = (byte) strTag.charAt(i);
	}

	private static void  FillWord2Data(byte[] data, int nStart, short wData)
	{
		// Writes the value low byte first, as WAV fields are little-endian; callers only pass 1, 2
		// and 16.
		data[nStart] = (byte) (wData & 0xFF);
		data[nStart+1] = (byte)(wData/256);
	}

	private static void  FillInt2Data(byte[] data, int nStart, int nData)
	{
		// Four bytes, least significant first: 200036 (200000 data bytes + 36) becomes 0x64, 0x0D,
		// 0x03, 0x00.
		data[nStart] =(byte) ( nData % 256);
		data[nStart+1] = (byte)(nData / 256 % 256);
		data[nStart+2] = (byte)(nData / 65536 % 256);
		data[nStart+3] = (byte)(nData >> 24);
	}

	/**
	 * Builds the canonical 44-byte PCM header: RIFF size is data length + 36, fmt chunk size 16,
	 * format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000, block align 2, 16 bits. These values
	 * must stay in step with the AudioRecord settings in startRecord.
	 */
	private static byte[] MakeWavHeader(int nLen)
	{
		byte[] data = new byte[44];
		FillString2Data(data, 0, "RIFF");
		FillInt2Data(data, 4, nLen+36);
		FillString2Data(data, 8, "WAVE");
		FillString2Data(data, 12, "fmt ");
		FillInt2Data(data, 16, 16);
		FillWord2Data(data, 20, (short) 1);
		FillWord2Data(data, 22, (short) 1);
		FillInt2Data(data, 24, 8000);  //FS
		FillInt2Data(data, 28, 8000*16*1/8);  //byte = 16bit*sample/8
		FillWord2Data(data, 32, (short)(1*2));
		FillWord2Data(data, 34, (short)16);
		FillString2Data(data, 36, "data");
		FillInt2Data(data, 40, nLen);
		return data;
	}

}
