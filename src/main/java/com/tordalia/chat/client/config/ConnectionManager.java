/*
 * Holds one lazily created shared instance that carries the account JID and a
 * MemorizingTrustManager. getSslStore returns null until initSslStore has run, and later
 * initSslStore calls keep the first store.
 */
package com.tordalia.chat.client.config;

import android.app.Application;

public class ConnectionManager {
	private static ConnectionManager instance;
	private de.duenndns.ssl.MemorizingTrustManager sslStore;
	private String jid;
	public static ConnectionManager getInstance(){
		if(instance==null)
			instance = new ConnectionManager();
		return instance;
	}
	public void initSslStore(Application application){
		if(this.sslStore==null)
			this.sslStore = new de.duenndns.ssl.MemorizingTrustManager(application);
	}
	public void setJid(String jid){
		this.jid = jid;
	}
	public de.duenndns.ssl.MemorizingTrustManager getSslStore(){
		return this.sslStore;
	}
}
