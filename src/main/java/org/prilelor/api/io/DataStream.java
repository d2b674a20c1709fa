package org.prilelor.api.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * DataStream
 *
 */
public class DataStream {
    
    /**
     * 发送数据
     * @param dos
     * @param data
     * @return
     */
    public static boolean SendData(DataOutputStream dos, byte[] data) {
	    // Returns false for a null stream or a failed write; the stream is neither flushed nor
	    // closed.
	    boolean ret = false;
	    if(null != dos) {
	        try {
				dos.write(data);
			    ret = true;
			} catch (IOException e) { }
	    }
	    return ret;
    }
    
    /**
     * 发送数据
     * @param os
     * @param data
     * @return
     */
    public static boolean SendData(OutputStream os, byte[] data) {
	    // The wrapper is not closed, so the caller still owns os.
	    return SendData(new DataOutputStream(os), data);
    }
    
    /**
     * 接收数据
     * @param dis
     * @return
     */
    public static String RecvData(DataInputStream dis) {
    	// A null encoding means the platform default charset.
    	return RecvHttpData(dis, null);
    }
    
    /**
     * 接收数据
     * @param is
     * @return 返回byte[]
     */
    public static byte[] recv(InputStream is) {
    	// Reads to end of stream in 1024-byte chunks; returns null for a null stream or on an
    	// IOException, dropping what was read. Receives take no class-wide lock, so reads on
    	// different streams do not block each other.
    	byte[] bRet = null;
    	if(null != is) {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataInputStream dis = new DataInputStream(is);
	        try {
	        	byte[] buff = new byte[1024];
			    int len = 0;
			    while ((len = dis.read(buff)) != -1) {
			    	baos.write(buff, 0, len);
			    }
			    bRet = baos.toByteArray();
			    baos.close();
	        } catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return bRet;
    }
    
    /**
     * 接收数据
     * @param is
     * @return
     */
    public static String RecvData(InputStream is) {
    	String sRet = "";
    	if(null != is) {
    		sRet = RecvData(new DataInputStream(is));
    	}
    	return sRet;
    }
    
    /**
     * 接收数据
     * @param dis
     * @param encoding
     * @return
     */
    public static String RecvHttpData(DataInputStream dis, String encoding) {
    	// After a read error the bytes received so far are still decoded. An unknown encoding
    	// gives "", and the input stream is never closed.
    	String sRet = "";
        if(null != dis) {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        try {
	        	byte[] buff = new byte[1024];
			    int len = 0;
			    while ((len = dis.read(buff)) != -1) {
			    	baos.write(buff, 0, len);
			    }
	        } catch (IOException e) {
				e.printStackTrace();
			}
			try {
			    if(null != encoding) {
			        sRet = new String(baos.toByteArray(), encoding);
			    } else {
			        sRet = new String(baos.toByteArray());
			    }
			    baos.close();
			} catch (UnsupportedEncodingException e) {
				sRet = "";
			} catch (IOException e) {
				e.printStackTrace();
			    sRet = "";
			}
		    
        }
        return sRet;
    }
    
    /**
     * 接收数据
     * @param is
     * @param encoding
     * @return
     */
    public static String RecvHttpData(InputStream is, String encoding) {
    	String sRet = "";
    	if(null != is) {
    		sRet = RecvHttpData(new DataInputStream(is), encoding);
    	}
    	return sRet;
    }
    
}
