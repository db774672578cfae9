/*
 * Collects servers found over mDNS through JmDNS. When JmDNS reports a new service, a short-lived
 * thread asks for its details, and each resolved service is added as a ServerInfo to the list that
 * getServerInfo exposes. Setting a data listener starts a one-shot timer thread that tells the
 * listener, after about a second, that data was received, unless stopRecivingData has been called
 * by then.
 */
package com.lge.hms.remote;

import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class MDNSreceiver implements ServiceListener{

	MDNSreceiver(JmDNS jm){
		jmdns = jm;
	}
	
	private JmDNS jmdns = null;
	/**
	 * Timeouts in milliseconds: how long a service info request may take, and the delay before the
	 * listener is told.
	 */
	private final int SERVICE_REQUEST_TIMEOUT = 5000;
	private final int SERVICE_ADDED_TIMEOUT = 1000;
	
	private OnReciveDataListener dataListener = null;
	private boolean reciveFlag = true;
	private Thread checkWork = null;
	private ArrayList<ServerInfo> infoList = new ArrayList<MDNSreceiver.ServerInfo>();
	
	
	public void stopRecivingData(){
		// Clearing the flag keeps the timer thread from calling the listener when its wait ends.
		reciveFlag = false;
		if(checkWork != null){
			synchronized (checkWork) {
				checkWork.notifyAll();
			}
		}
	}
	
	public interface OnReciveDataListener
	{
		public abstract boolean OnReciveData(boolean receive);
	}
		
	public void setOnReciveDataListener(OnReciveDataListener listener)
	{
		dataListener = listener;
		checkWork = new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					try {
						// Waits up to SERVICE_ADDED_TIMEOUT ms; the call below always passes true.
						this.wait(SERVICE_ADDED_TIMEOUT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(reciveFlag && dataListener != null){
					dataListener.OnReciveData(true);
				}
			}
		});
		checkWork.start();
	}
	
	private class RequestInfoThread extends Thread {
		ServiceEvent event;
		
		RequestInfoThread(ServiceEvent event) {
			this.event = event;
		}
		
		@Override
		public void run() {
			// Runs on its own thread, so serviceAdded returns without waiting up to
			// SERVICE_REQUEST_TIMEOUT.
			jmdns.requestServiceInfo(event.getType(), event.getName(), SERVICE_REQUEST_TIMEOUT);
		}
	}
	
	@Override
	public void serviceAdded(ServiceEvent event) {
		Log.i("LGBDP", "Service added ,name:" + event.getName() + ", type:" + event.getType());
		new RequestInfoThread(event).start();
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {
		Log.i("LGBDP", "Service removed ,name:" + event.getName() + ", type" + event.getType());
	}

	@Override
	public void serviceResolved(ServiceEvent event) {
		Log.i("LGBDP", "Service resolved: " + event.getInfo());
		// Appends without checking for duplicates, so a service resolved twice appears twice.
		infoList.add(new ServerInfo(event.getInfo().getInetAddress(), event.getInfo().getPort(), event.getInfo().getName()));
	}
	
	public ArrayList<ServerInfo> getServerInfo(){
		// Returns the live list, which keeps growing as services resolve.
		return infoList;
	}
	
	public class ServerInfo {
		private InetAddress inetAddress = null;
		private int port = 0;
		private String name = null;
		
		ServerInfo(InetAddress inetAddress, int port, String name) {
			this.inetAddress = inetAddress;
			this.port = port;
			this.name = name;
		}
		
		public InetAddress getInetAddress() {
			return inetAddress;
		}
		
		public int getPort() {
			return port;
		}
		
		public String getName() {
			return name;
		}
	}
}
