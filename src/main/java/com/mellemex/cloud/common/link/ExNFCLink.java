/*
 * Bridges a frame-based Link onto an NFC Type B card, turning each request frame passed to read or
 * write into card commands and wrapping the card's replies back into frames. connect opens the
 * NfcB channel and stores the card's 8-byte guid. read then serves a header frame built from a
 * session key, the guid and the device id. Later reads return the replies that write obtained into
 * tempByte, or walk the command list held by DataCardUtil in the third stage. The stage flags,
 * tempByte, the frame counter, the static key and a 500 ms timeout task are shared between read
 * and write, so calls must follow the request order the frames imply.
 */
package com.mellemex.cloud.common.link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.util.Log;

import com.mellemex.cloud.common.util.BufferUtil;
import com.mellemex.cloud.common.util.DataCardUtil;
import com.mellemex.cloud.common.util.DeviceIdUtil;
import com.mellemex.cloud.common.util.ExNFCUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExNFCLink implements Link
{
	private static final String TAG = "ExNFCLink" ;
	private boolean isConnected = false ; 
	private NfcB nfcb ;
	private Tag nfcTag ;
	private byte[] guid ;
	private byte[] deviceArr ;
	/**
	 * Copy of the last header frame built by getGuid, replayed by read when a 0x09 0x02 request
	 * arrives or the timeout has fired.
	 */
	private byte[] first ;
	/**
	 * Card reply saved by write or secondStage and wrapped into a frame by the following read.
	 */
	private byte[] tempByte ;
	private Context context ;
	private String deviceId ;
	private final static long TimeOutThreshold = 500 ; //读取数据超时时间（单位毫秒）
	private boolean secStage = false ;
	private boolean thrStage = false ;
	/**
	 * Frame counter passed to wrapperData in the third stage; initStage sets it to 3, and thrStage
	 * increments it before use, so the first chunk is numbered 4.
	 */
	private int num ;
	private int bluebox = 0 ;
	private volatile boolean isTimeout = false ; //读取数据是否已经超时了
	
	private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  //定时任务线程池
    private Future<?> timeOutFuture = null  ;
	 //帧编码用的KEY
	private static byte[] key = new byte[]{0x00,0x00,0x00,0x00};
	/**
	 * Once false it stays false for this instance, so the read timeout is only armed before the
	 * third stage is first reached.
	 */
	private boolean needTask = true ;
	
	
	public ExNFCLink(Tag nfcTag,Context context) 
	{
		this.nfcTag = nfcTag ;
		this.context = context ;
		deviceId = DeviceIdUtil.generateDeviceId(context) ;
		deviceArr = ExNFCUtil.hexStringToBytes(deviceId);
	}

	@Override
	public void connect() throws Exception
	{
		isConnected = false ;
		if( scheduledExecutorService.isShutdown() )
		{
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		}
		solveParcelable(nfcTag); 
	}

	@Override
	public void disconnect() throws Exception
	{
		isConnected = false ;
		cancelTask() ;
		scheduledExecutorService.shutdownNow();
		try
		{
			
			if ( nfcb != null && nfcb.isConnected() )
			{
				nfcb.close();
			}
		}
		catch (IOException e)
		{
			Log.e(TAG,Log.getStackTraceString(e));
		}
	}
	@Override
	public boolean isConnected() throws Exception
	{
		return isConnected;
	}
	@Override
	public int read(byte[] buffer) throws Exception
	{
		// Arms a single pending timeout; if none arrives within 500 ms, a later read answers with
		// the saved header frame. After disconnect, connect must run again before this, because a
		// shut-down executor rejects new tasks.
		if(needTask && !thrStage)
		{
			if( timeOutFuture == null)
			{
				timeOutFuture = scheduledExecutorService.schedule( new TimeOutTask(), TimeOutThreshold, TimeUnit.MILLISECONDS);
			}
		}
		else 
		{
			needTask = false ;
			cancelTask() ;
		}
		
		// A request whose first byte is zero restarts the exchange: the stages are reset and a
		// fresh header frame is built.
		if( buffer[0] == 0x00)
		{
			initStage() ;
			return getGuid(buffer);
		}
        if(buffer[1] == 0x06 && buffer[2] == 0x02 &&  buffer[3] == 0x00)
        {
        	return ExNFCUtil.wrapperData(buffer, tempByte, 1,bluebox,key);
        }
        else if(buffer[1] == 0x06 && buffer[2] == 0x01 &&  buffer[3] == 0x02)
        {
        	secStage = true ;
        	return ExNFCUtil.wrapperData(buffer, tempByte, 2,bluebox,key);
        }
        
        // secStage is set only by the 0x06 0x01 0x02 read above, so this branch runs once after it
        // and issues the STAGE2_1 command itself.
        if( secStage && 
        	buffer[1] == 0x06 && 
			buffer[2] == 0x08 )
        {
        	secStage = false ;
        	tempByte = secondStage() ;
        	return ExNFCUtil.wrapperData(buffer, tempByte, 3, bluebox, key);
        }
        
        if(check0902(buffer) || isTimeout)
        {
        	isTimeout = false ;
        	//同步返回数据
        	System.arraycopy(first,0,buffer,0,deviceArr.length+20);
			//归为状态
			initStage();
			
        	return deviceArr.length+20;
        }
        
        if(thrStage)
        {
        	return thrStage(buffer);
        }
        return 0;
	}
	@Override
	public void write(byte[] buffer, int offset, int length) throws Exception
	{
		// Any write clears a pending timeout, so replaying the header only happens while the peer
		// is silent.
		cancelTask();
		
		if( buffer[1] == 0x06 && buffer[2] == 0x02 && buffer[3] == 0x00 )
		{
			// This branch is only entered when buffer[1] is 0x06, so bluebox always becomes 6
			// here.
			bluebox = buffer[1] ;
			tempByte = firstStage(buffer) ;
		}
		else if (buffer[1] == 0x06 && buffer[2] == 0x01 && buffer[3] == 0x02 )
		{
			tempByte = solveData(buffer);
		}
		else if ( buffer[1] == 0x06 && buffer[2] == 0x01 && buffer[3] == 0x03  )
		{
			// The card's reply is discarded here; the following reads fetch data through thrStage
			// instead.
			solveData(buffer) ;
			thrStage = true ;
		}
	}
	
	private void makeFrameKey()
	{
		getKey(key,guid);
	}

	public void getKey(byte[] key2, byte[] guid2)
	{
		int keyLength = key2.length;
		int guidLength = guid2.length;
		for (int i = 0; i < keyLength; i++)
		{
			for (int j = 0; j < guidLength; j++)
			{
				// Each key byte is XORed with ((g >> 4) | (g << 3)) for every guid byte g,
				// truncated to 8 bits; for g = 0x12 that term is 0x01 | 0x90 = 0x91. Since every
				// key byte receives the same sequence of terms, all four bytes get the same
				// combined XOR.
				key2[i] = (byte) ((key2[i] & 0xFF)  ^((( ( ( guid2[j] & 0xFF)) >> 4 ) | (( guid2[j] & 0xFF ) << 3 ) ))) ;
			}
		}	
	}

	private byte[] firstStage(byte[] buffer) throws IOException
	{
		nfcb.transceive(DataCardUtil.STAGE1_1);
		byte[] data = nfcb.transceive(DataCardUtil.STAGE1_2);
		data = solve9000(data);
		return data ;
	}
	
	private byte[] secondStage() throws IOException
	{
		byte[] data = nfcb.transceive(DataCardUtil.STAGE2_1) ;
		data = solve9000(data) ;
		return data ;
	}
	
	private int thrStage(byte[] buffer) throws Exception
	{
		num++ ;
		if(!DataCardUtil.isNext())
		{
			thrStage = false ;
			DataCardUtil.reset() ; 
			return 0 ;
		}else
		{
			byte[] next = DataCardUtil.next() ;
			// A reply of three bytes or fewer makes the next list command go out at once; a reply
			// beginning with five zero bytes then ends the stage.
			byte[] data = nfcb.transceive(next) ;
			if(data.length<=3 )
			{
				byte[] tempData = DataCardUtil.next() ;
				data = nfcb.transceive(tempData) ;
				if(data != null && data.length >= 6 && 
						data[0] == 0x00  &&
						data[1] == 0x00 	&& 
						data[2] == 0x00 	&& 
						data[3] == 0x00 		&& 
						data[4] == 0x00  )
				{
					thrStage = false ;
					return 0 ;
				}
			}
			data = solve9000(data);
			//去掉末尾3个字节
			int nowLeng = data.length - 3 ;
			byte[] returnData = new byte[nowLeng];
			if(nowLeng == 0 && Arrays.equals(DataCardUtil.selectFile6021Cmd, next))
			{
				thrStage = false ;
				return 0 ;
			}
			else System.arraycopy(data, 0, returnData, 0, nowLeng);
			return ExNFCUtil.wrapperData(buffer, returnData, num,bluebox,key);
		}
	}
	
	private byte[] solveData(byte[] buffer) throws Exception
	{
		// The payload length is buffer[4]*256 + buffer[5] plus one trailing byte; for 0x00 0x10 it
		// copies 17 bytes from buffer[6..22], decodes them with the key and sends the first 16 to
		// the card.
		int leng = (buffer[4] & 0xff ) * 256 +(buffer[5] & 0xff ) + 1;
		byte[] temp = new byte[leng] ;
		byte[] xor = new byte[leng] ;
		for(int i=0;i<leng;i++)
		{
			xor[i] = buffer[i+6];
		}
		ExNFCUtil.frameDecode(xor, temp,key);
		checkSum(temp, buffer);
		byte[] returnData = new byte[leng-1] ;
		for(int i=0;i<leng-1;i++)
		{
			returnData[i] = temp[i] ;
		}
		byte[] data = null ;
		try
		{
			data = nfcb.transceive(returnData);
		} catch (IOException e)
		{
			// A transceive failure yields null, which write stores as tempByte for the next read.
			return null ;
		}
		data = solve9000(data) ;
		return data;
	}

	
	private int getGuid(byte[] buffer) 
	{
		buffer[0] = (byte) 0xFF ;
		buffer[1] = 0x02 ;
		buffer[2] = 0x07 ;
		buffer[3] = (byte) 0xA0 ;
		// The header payload is key (4) + guid (8) + device id; its length is written into
		// buffer[4] and buffer[5] from the hex helper's one- or two-byte result.
		byte[] dataLeng = ExNFCUtil.hexStringToBytes(ExNFCUtil.decToHex(deviceArr.length+12)) ;
		int length = dataLeng.length ;
		buffer[5] = dataLeng[0] ;
		if( length == 2) 
			buffer[4] = dataLeng[1] ;
		else buffer[4] = 0x00 ;	
		byte[] data = new byte[deviceArr.length+12] ;
		
		// The key is refreshed from the clock before being copied into the frame, and mixed with
		// the guid only after the frame is complete. The header therefore carries the pre-mix key,
		// while later frames use the mixed one.
		updateFrameKey() ;
		
		for(int i=0;i<4;i++)
		{
			data[i] = key[i];
		}
		for(int i=0;i<8;i++)
		{
			data[i+4] = guid[i];
		}
		for(int i=0;i<deviceArr.length;i++)
		{
			data[i+12] = deviceArr[i] ;
		}
		for(int i=0 ;i<data.length;i++)
		{
			buffer[i+6] = data[i] ;
		}
		// The CRC is computed over the frame written so far, and 0xAA closes it, giving 6 header
		// bytes + payload + 2.
		buffer[data.length+6]  = ExNFCUtil.getCRC(buffer);
		buffer[data.length+7] = (byte) 0xAA ;
		makeFrameKey();
		
		first = new byte[data.length+8] ;
		for(int i=0 ;i<first.length;i++)
		{
			first[i] =  buffer[i];
		}
		return data.length + 8;
	}
	
	@SuppressLint("DefaultLocale")
	private void updateFrameKey() 
	{
		// Only the low 32 bits of the millisecond clock are used, one byte XORed into each key
		// byte, least significant first.
		long tempTime = new Date().getTime() & 0xffffffff;
		key[0] = (byte) (key[0] ^ (tempTime & 0x000000ff));
		key[1] = (byte) (key[1] ^ (tempTime >>8 & 0x000000ff));
		key[2] = (byte) (key[2] ^ (tempTime >>16 & 0x000000ff));
		key[3] = (byte) (key[3] ^ (tempTime >>24 & 0x000000ff));
	}
	
	private void initStage()
	{
		num = 0x03 ;
		secStage = false ;
		thrStage = false ;
		DataCardUtil.reset();
	}
	
	
	//只读取数据，结果没有被使用
	private void checkSum(byte[] temp, byte[] buffer) 
	{
		byte b1 = buffer[0] ;
		byte b2 = buffer[1] ;
		byte b3 = buffer[2] ;
		byte b4 = buffer[3] ;
		byte b5 = buffer[4] ;
		byte b6 = buffer[5] ;
		
		int leng = temp.length -1;
		for(int i=0;i<leng ;i++)
		{
			byte length = temp[i] ;
		}
	}
	

	private byte[] solve9000(byte[] data) throws IOException
	{
		int length = data.length ;

		// A reply whose second-to-last byte is 0x90 is returned as a copy one byte longer, with a
		// zero in the new last slot. A reply shorter than two bytes throws
		// ArrayIndexOutOfBoundsException.
		if( data[data.length - 2] == (byte) 0x90)
		{
			byte[] returnData = null ;
			returnData = new byte[data.length+1] ;
			System.arraycopy(data, 0, returnData, 0, data.length);
			return returnData ;				
		}
		else return data ;
	}
	

	
	private void solveParcelable(Tag tag)
	{
		nfcb = NfcB.get(tag) ;
		
		try
		{
    		// IO failures are only logged, so connect returns normally with isConnected still
    		// false.
    		nfcb.connect();
    		if( nfcb.isConnected() )
    		{
    			byte[] next = DataCardUtil.SeachCardCmd ;
    			byte[] byte_tmp = nfcb.transceive(next);
    			Log.e(TAG,"身份证返回："+BufferUtil.dump(byte_tmp, 0, byte_tmp.length, " ")) ;
    			
    			byte[] byte_tmp1 = nfcb.transceive(DataCardUtil.ChooseCardCmd);
    			BufferUtil.dump(byte_tmp1, 0, byte_tmp1.length, " ");
    			
    			guid = new byte[8];
    			byte[] guid_tmp = nfcb.transceive(DataCardUtil.RFGetGUIDFrame);
    			
    			// A reply under 8 bytes is only logged; the copy loop below then throws
    			// ArrayIndexOutOfBoundsException out of connect.
    			if(guid_tmp.length< 8)
				{
					 Log.i(TAG, "读取身份证信息失败");
				}
				// 提取8字节的GUID
				for (int i = 0; i < 8; i++)
				{
					guid[i] = guid_tmp[i];
				}
				Log.e(TAG, "返回身份证GUID："+new String(guid_tmp, 0, guid_tmp.length))  ;
				Log.i(TAG, "身份证连接成功");
				isConnected = true ;
    		}
    		else return ;
		}catch(IOException e)
		{
			Log.e(TAG,Log.getStackTraceString(e));
		}
	}

	
	/**
	 * Runs on the single scheduler thread; clearing timeOutFuture lets the next read arm a new
	 * timeout.
	 */
	private class TimeOutTask implements Runnable
	{
		@Override
		public void run()
		{
			//超时了
			isTimeout = true ;
			timeOutFuture = null  ;
		}
	}
	
	
	private void cancelTask()
	{
		if( timeOutFuture != null)
		{
			try
			{
				 timeOutFuture.cancel(true);
			} 
			catch( Exception e)
			{
				
			}
			
			timeOutFuture = null ;
		}
		isTimeout  =false ;
	}
	
	private boolean check0902(byte[] buffer)
	{
        if(buffer[1] == 0x09 && buffer[2] == 0x02)
        {
        	// The big-endian length in bytes 4 and 5 must be below 1000: 0x03 0xE7 (999) matches,
        	// while 0x03 0xE8 (1000) does not.
        	int num = (buffer[4] & 0xff) * 256 + (buffer[5] & 0xff );
        	if(num < 1000)
        	{
        		return true ;
        	}
        }
        
        return false;
	}

}
