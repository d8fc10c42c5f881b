/*
 * Tracks whether the ActiveMQ broker connection is usable through one shared listener instance and
 * a volatile flag. Receiving a BrokerInfo command marks the connection alive. An IO exception or a
 * transport interruption marks it dead. Resumption only logs, so the flag stays false until the
 * next BrokerInfo arrives.
 */
package com.syrotro.ecp.service.message;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.io.IOException;

import org.apache.activemq.command.BrokerInfo;
import org.apache.activemq.transport.TransportListener;

/**
 * 功  能：ActiveMQ Listener，这里主要用于监听ActiveMQ连接是否成功。
 */
public final class ActiveMQTransportListener implements TransportListener {
	
	/**
	 * Single shared listener; the private constructor prevents any other instance.
	 */
	public static final ActiveMQTransportListener INSTANCE = new ActiveMQTransportListener();
	
	private static final IEcpLog LOG = EcpLogFactory.getLog(ActiveMQTransportListener.class);

	/**
	 * 标识服务是否可用，true可用，false不可用。<br/>
	 * {@code volatile}能够保证表值在多线程中的可见性。
	 */
	private volatile boolean isAlive = false;
	
	private ActiveMQTransportListener(){
		
	}
	
	/**
	 * 获取队列服务是否可用。
	 * 
	 * @return 
	 *    可用返回true，不可用返回false。
	 */
	public boolean isAlive(){
		return this.isAlive;
	}
	
	public void onCommand(Object command) {
		// Only BrokerInfo commands change state, and all other commands are ignored.
		if(command instanceof BrokerInfo){
			if(LOG.isInfoEnabled()){
				LOG.info("消息服务器连接成功！");
			}
			//设置Broker服务可用
			synchronized(INSTANCE){
				this.isAlive = true;
			}
		}

	}

	public void onException(IOException ex) {
		if(LOG.isErrorEnabled()){
			LOG.error("消息服务器连接IO异常！", ex);
		}
		synchronized(INSTANCE){
			this.isAlive = false;
		}
	}

	public void transportInterupted() {
		if(LOG.isErrorEnabled()){
			LOG.error("消息服务器连接异常！");
		}
		synchronized(INSTANCE){
			this.isAlive = false;
		}
	}

	/**
	 * Does not set isAlive back to true; that waits for a BrokerInfo command in onCommand.
	 */
	public void transportResumed() {
		if(LOG.isInfoEnabled()){
			LOG.info("消息服务器重新恢复连接！");
		}
	}

}
