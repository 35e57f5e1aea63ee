/*
 * Keeps a set of ConnectionObserver objects and fans connection events (listening, accept,
 * connect, disconnect) out to them. Registration methods and the snapshot taken in notifyObservers
 * share the set under this object's lock. Delivery happens later, as one task submitted to the
 * Dispatcher, so observers run on the dispatcher's thread rather than the caller's.
 */
package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.util.PlatformFactory;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class ObservableConnection {
	protected static final Logger LOG = PlatformFactory.getLogger();

	//== Event names.
	public static final String EVENT_CONNECT = "connect";
	public static final String EVENT_DISCONNECT = "disconnect";
	public static final String EVENT_LISTENING = "listening";
	public static final String EVENT_ACCEPT = "accept";
	
	/**
	 * A HashSet, so registering the same observer twice keeps one entry; the raw type is cast back
	 * to ConnectionObserver in notifyObservers.
	 */
	private Set observers = new HashSet();
	private Dispatcher myDisp;
	protected ObservableConnection(Dispatcher disp) {
		myDisp = disp;
	}
	
	public synchronized void addObserver(ConnectionObserver observer) {
		observers.add(observer);
	}
	
	public synchronized void deleteObserver(ConnectionObserver observer) {
		observers.remove(observer);
	}
	
	public synchronized void deleteObservers() {
		observers.clear();
	}
	
	protected void sendListening() {
		notifyObservers(EVENT_LISTENING);
	}
	
	protected void sendAccept(ObservableConnection conn) {
		// Accept events name the newly accepted connection, not this listening one.
		notifyObservers(conn, EVENT_ACCEPT,null);
	}
	
	protected void sendConnect() {
		notifyObservers(EVENT_CONNECT);
	}
	
	protected void sendConnect(ObservableConnection conn) {
		notifyObservers(conn, EVENT_CONNECT, null);
	}
	
	protected void sendDisconnect(CloseCode details) {
		notifyObservers(this, EVENT_DISCONNECT, details);
	}
	
	protected void notifyObservers(String event) {
		notifyObservers(this, event,null);
	}
	
	protected void notifyObservers(final ObservableConnection conn, final String event, final CloseCode details) {
		ConnectionObserver[] active = null;
		// Copying under the lock lets the queued task iterate a fixed array, unaffected by later
		// add or delete calls.
		synchronized(this) {
			int size = this.observers.size();
			active = new ConnectionObserver[size];
			active =
				(ConnectionObserver[]) this.observers.toArray(active);
		}
		final ConnectionObserver[] activeSnapshot = active;

		myDisp.submit(new Runnable() {
			public void run() {
				for (int i = 0; i < activeSnapshot.length; i++) {
					// details is null for every event except disconnect.
					activeSnapshot[i].connectionEvent(conn, event, details);
				}
			}
		});
	}
}
