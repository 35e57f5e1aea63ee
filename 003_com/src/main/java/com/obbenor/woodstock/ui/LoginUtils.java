package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

public class LoginUtils {

	public static com.obbenor.woodstock.security.SecurityManager sm = null;
	public static HashMap failedLogins = null;
	public static JDBCProps testProps = null;
	/**
	 * Lock duration in milliseconds, with LOCK_INTERVAL in minutes. For example, 15 gives 15 * 60
	 * * 1000 = 900000 ms.
	 */
	public static long ACCOUNT_LOCK = BaseUIGlobals.LOCK_INTERVAL * 60L * 1000L;
	
	static {
		/*
		 * initialize the SecurityManager 
		 */
		sm = com.obbenor.woodstock.security.SecurityManager.getInstance();
		testProps = JDBCService.getProps(BaseUIGlobals.dbPool);
	}
	
    /**
     * For database vendor code 4 the key is lower-cased, so lock and counter keys differ in case
     * from the raw login id on other vendors.
     */
    public static String lockedLoginId(String key) {
        if (testProps.getDbVendor() == 4)
            key = key.toLowerCase(); 
        return key;
    }
    
	/**
	 * Counts the failed login attempts for a user and locks the account
	 * once the configured number of consecutive failures is reached.
	 * 
	 * @return true if the account was locked; otherwise, false
	 */
	public static boolean storeLoginFailures(String key, HttpSession session) {
		boolean lock = false;
		
		// A zero or negative failure threshold turns lockout off entirely.
		if (!(BaseUIGlobals.CONSEC_FAILED_ATTEMPTS > 0)) {
			return false;
		}

		key = lockedLoginId(key);
		// With a threshold of 1, the first failure locks at once and no counter is kept.
		if (BaseUIGlobals.CONSEC_FAILED_ATTEMPTS == 1) {
			LockManager.lock(key, key, ACCOUNT_LOCK);
			return true;
		} 
		
		// The counter map is created lazily and shared across all sessions; access is
		// synchronised on the class.
		synchronized (LoginUtils.class) {
		if (failedLogins == null)
			failedLogins = new HashMap();
		
		// Get the failed attempts for the user
		int i = 1;
		Integer oInt = (Integer) failedLogins.get(key);
		if (oInt != null) {
			i = oInt.intValue();
			i++;
			// Check the maximum failed attempts consecutively
			if (i >= BaseUIGlobals.CONSEC_FAILED_ATTEMPTS) {
				LockManager.lock(key, key, ACCOUNT_LOCK);
				failedLogins.remove(key);
				lock = true;
			} else {
				failedLogins.put(key, new Integer(i));
			}
		} else {
			failedLogins.put(key, new Integer(1));
		}
		if (BaseUIGlobals.out.debug) {
			Integer cnt = (Integer)failedLogins.get(key);
			BaseUIGlobals.out.logDebug("[Login] " + key + " - number of failed login attempts  - " + cnt);
		}
		}
		return lock;
	}

	/**
	 * Removes the failed login attempts for a user
	 * 
	 */
	public static synchronized void removeLoginFailures(String key) {
		// The key is used as given, without lockedLoginId, so on vendor 4 a mixed-case id will not
		// match the lower-cased counter key.
		if (failedLogins != null && failedLogins.containsKey(key)) {
			failedLogins.remove(key);
		}
	}
}
