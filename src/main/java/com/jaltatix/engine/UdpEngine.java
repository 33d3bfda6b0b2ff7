/*
 * Sends and receives UDP datagrams through one static DatagramSocket, created on first use and
 * recreated whenever it is found closed. Each method catches every exception, logs it, and returns
 * null or nothing; replies are decoded as UTF-8 from at most 1024 bytes.
 */
package com.jaltatix.engine;

import com.jaltatix.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpEngine {
	private static final String TAG = "UdpEngine";
	private static UdpEngine self = null;
	public static UdpEngine getInstance() {
		if (self == null) 
			self = new UdpEngine();
		
		return self;
	}

	/**
	 * Static, so it is shared by all three methods and by any instance.
	 */
	private static DatagramSocket socket;
	private static int TIME_OUT = 5*1000;//时间5秒
	
	public UdpEngine() {
		
	}

	/**
	 * Resolves ip by name on each call, so a host name also works; any failure, including name
	 * resolution, is only logged.
	 */
	public void sendUdpData(String ip,int port,byte[] data) {
		Log.i(TAG, "sendUdpData");
		try {
			if(socket==null || socket.isClosed()){
				socket = new DatagramSocket();
			}
			
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(ip),port);
			socket.send(sendPacket);
		} catch (Exception e) {
			Log.e(TAG, "sendUdpData failed");
		}
	}
	
	/**
	 * Blocks on receive with no timeout of its own, but a timeout set earlier by
	 * sendAndRecvUdpData stays on the shared socket. Datagrams over 1024 bytes are truncated.
	 */
	public String recvUdpData() {
		Log.i(TAG, " start recvUdpData");
		String result = null;
		try {
			if(socket==null || socket.isClosed()){
				socket = new DatagramSocket();
			}
			
			// 接收服务器反馈数据
			byte[] recvBuf = new byte[1024];
			DatagramPacket recvPacket = new DatagramPacket(recvBuf ,recvBuf .length);
			socket.receive(recvPacket); 
			result = new String(recvPacket.getData(), 0, recvPacket.getLength(), "utf-8");
			
			Log.i(TAG, "recvUdpData:" + result);
		} catch (Exception e) {
			Log.e(TAG, "recvUdpData failed");
		}

		return result;
	}

	/**
	 * Sends data, then waits up to TIME_OUT for one reply from any sender and returns it as UTF-8
	 * text, or null on any failure.
	 */
	public String sendAndRecvUdpData(String ip,int port,byte[] data) {
		Log.i(TAG, "sendAndRecvUdpData");
		String result = null;
		try {
			if(socket==null || socket.isClosed()){
				socket = new DatagramSocket();
			}
			
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(ip),port);
			socket.send(sendPacket);
			//最长超时5秒
	        socket.setSoTimeout(TIME_OUT);
	        // 接收服务器反馈数据
			byte[] recvBuf = new byte[1024];
			DatagramPacket recvPacket = new DatagramPacket(recvBuf ,recvBuf .length);
			// Throws SocketTimeoutException after 5000 ms with no reply, and the catch turns that
			// into a null result.
			socket.receive(recvPacket); 
			result = new String(recvPacket.getData(), 0, recvPacket.getLength(), "utf-8");
			
			Log.i(TAG, "sendAndRecvUdpData:" + result);
		} catch (Exception e) {
			Log.i(TAG, "sendAndRecvUdpData failed");
		}

		return result;
	}
}
