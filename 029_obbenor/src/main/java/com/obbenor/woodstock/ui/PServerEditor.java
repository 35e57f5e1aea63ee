/*
 * Holds the form state for adding, editing or deleting one perimeter server record and writes it
 * through PsServerInfoDb. The two-argument constructor loads an existing record into string
 * fields, turning the stored byte watermarks into KB; setters then take the edited form values.
 * Callers can check isNameUnique and isConfigUnique before save. save builds a PsServerInfo
 * according to the activity code, then changes the database and the monitor status together under
 * a lock shared by every editor. It can also unlock the wizard, as restore does after clearing the
 * identifying fields.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.woodstock.ui.pserver.PServerMonitor;
import com.obbenor.woodstock.util.NameValuePairs;

public class PServerEditor extends WizardObject {
    //activity
    private int activity;
    
    // Activity Type for editing
    public static final int ADD     = 1;
    public static final int EDIT    = 2;
    public static final int DELETE  = 3;

    // PServer Edit Fields
    private String pServerName = null;
    private String host = null;
    private String port = null;
    private String neHost = null;
    private String nePort = null;
    private String nodeName = null;
    /**
     * Stored as the inverse of the record's reverse-connection flag, and also decides which lookup
     * isConfigUnique uses.
     */
    private boolean farEndLessSecure = true;
    
    public static final String HIGH_INCONN_UNIT = "highInConnUnit";
    
    public static final String LOW_INCONN_UNIT = "lowInConnUnit";
    
    public static final String HIGH_OUTCONN_UNIT = "highOutConnUnit";

    public static final String LOW_OUTCONN_UNIT = "lowOutConnUnit";
    
    /**
     * Watermark values are kept as the text the user sees, in units of the matching unit string,
     * whose first character is what save hands to PsServerInfo; defaults are 500 KB high and 250
     * KB low.
     */
    private String highInConn = "500";
    private String highInConnUnit = "KB";
    private String lowInConn = "250";
    private String lowInConnUnit = "KB";
    private String highOutConn = "500";
    private String highOutConnUnit = "KB";
    private String lowOutConn = "250";
    private String lowOutConnUnit = "KB";

    /**
     * Divisor from stored bytes to displayed KB; integer division truncates, so 1536000 bytes
     * shows as 1500 and 1000 bytes shows as 0.
     */
    private final static long ONE_K = 1024l;
    /**
     * Static, so saves from all editor instances serialize their database change and monitor
     * status update.
     */
    private static Object lockCS = new Object();

    public PServerEditor() {
    }
    
    public PServerEditor(int activity) {
        this.activity = activity;
    }

    public PServerEditor(int activity, String psName) {
        this.pServerName = psName;
        this.activity = activity;

        // load the stored settings; watermarks are kept in bytes and shown in KB
        try {
            // Any exception in this block is logged and swallowed, so the editor is still built,
            // keeping fields set before the failure and defaults for the rest.
            PsServerInfo psInfo = PsServerInfoDb.lookup(psName);
                host = psInfo.getPsHost();
                port = Integer.toString(psInfo.getPsPort());
                // A stored port of 0 is shown as an empty field; save turns an empty port back
                // into 0, so the value round-trips.
                if (port.equals("0"))
                	port = "";
                neHost = psInfo.getLocalAddress();
                nePort = Integer.toString(psInfo.getLocalPort());
                nodeName = psInfo.getGisNode();
                farEndLessSecure = !psInfo.getReverseConnection();
                
                highInConn = String.valueOf(psInfo.getInboundConnectionHighWater()/ONE_K);
                highOutConn = String.valueOf(psInfo.getOutboundConnectionHighWater()/ONE_K);
                lowInConn = String.valueOf(psInfo.getInboundConnectionLowWater()/ONE_K);
                lowOutConn = String.valueOf(psInfo.getOutboundConnectionLowWater()/ONE_K);
        } catch (Exception ex) {
            UIGlobals.out.logException("PServerEditor - unable to load Perimeter Server for Name: "+psName, ex);
        }
    }

    public String getPServerName() {
        return pServerName;
    }

    public void setPServerName(String pServerName) {
        this.pServerName = pServerName;
    }

    public String getHost() {
        return  host;
    }

    public void setHost(String host) {
    	// Only the host is passed through processHTMLDisplayValue; the other setters store their
    	// value unchanged.
    	this.host = UIGlobals.processHTMLDisplayValue(host);
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getNEHost() {
        return  neHost;
    }

    public void setNEHost(String  host) {
        this.neHost = host;
    }

    public String getNEPort() {
        return nePort;
    }

    public void setNEPort(String  port) {
        this.nePort = port;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getHighInConn() {
		return highInConn;
	}

	public void setHighInConn(String highInConn) {
		this.highInConn = highInConn;
	}

	public String getLowInConn() {
		return lowInConn;
	}

	public void setLowInConn(String lowInConn) {
		this.lowInConn = lowInConn;
	}

	public String getHighOutConn() {
		return highOutConn;
	}

	public void setHighOutConn(String highOutConn) {
		this.highOutConn = highOutConn;
	}

	public String getLowOutConn() {
		return lowOutConn;
	}

	public void setLowOutConn(String lowOutConn) {
		this.lowOutConn = lowOutConn;
	}

    public String getHighInConnUnit() {
		return highInConnUnit;
	}

	public void setHighInConnUnit(String highInConnUnit) {
		this.highInConnUnit = highInConnUnit;
	}

	public String getLowInConnUnit() {
		return lowInConnUnit;
	}

	public void setLowInConnUnit(String lowInConnUnit) {
		this.lowInConnUnit = lowInConnUnit;
	}

	public String getHighOutConnUnit() {
		return highOutConnUnit;
	}

	public void setHighOutConnUnit(String highOutConnUnit) {
		this.highOutConnUnit = highOutConnUnit;
	}

	public String getLowOutConnUnit() {
		return lowOutConnUnit;
	}

	public void setLowOutConnUnit(String lowOutConnUnit) {
		this.lowOutConnUnit = lowOutConnUnit;
	}

	public boolean isNameUnique() throws Exception {
        return PsServerInfoDb.isNameUnique(pServerName);
    }

	/**
	 * With farEndLessSecure the clash check is on host plus port, otherwise on the local port
	 * alone. A match still counts as unique when it carries this editor's own name, so editing a
	 * record does not clash with itself. An empty or non-numeric port throws NumberFormatException
	 * to the caller.
	 */
	public boolean isConfigUnique() throws Exception {
	    PsServerInfo psInfo = null;
	    boolean unique = false;
	    if (farEndLessSecure) {
		    psInfo = PsServerInfoDb.lookup(host, Integer.parseInt(port));
	    } else {
		    psInfo = PsServerInfoDb.lookupByLocalPort(Integer.parseInt(nePort));
	    }
		if (psInfo == null)
			unique = true;
		else if (psInfo.getPsName().equals(pServerName))
			unique = true;
	   return unique;
	}

	public boolean isFarEndLessSecure() {
		return farEndLessSecure;
	}

	public void setFarEndLessSecure(boolean farEndLessSecure) {
		this.farEndLessSecure = farEndLessSecure;
	}
    
    /**
     * Passes this editor as the edit object so the lister can see it.
     */
    public NameValuePairs getAvailGISNodes() {
        NameValuePairs allGISNodes = new NameValuePairs();
        GISNodeLister gisLister = new GISNodeLister();
        allGISNodes = gisLister.getOptionList("GISNodes", this, null);

        return allGISNodes;
    }

    /**
     * Status 4 and the lock come from WizardObject. Only name, host, port and node are cleared and
     * farEndLessSecure reset; local host, local port and watermarks keep their values.
     */
    public final void restore() {
        setStatusOff(4);
        //unlock
        unlock();
        
        pServerName = null;
        host = null;
        port = null;
        nodeName = null;
        farEndLessSecure = true;

        if (UIGlobals.out.debug) {
            UIGlobals.out.logDebug("[PServerEditor] UnLOCK: "+lockID);
        }
    }

	public int activity() {
        return activity;
    }

    /**
     * Status 4 is set before any work. An empty or null port becomes 0, but nePort must parse, or
     * NumberFormatException is thrown. ADD and EDIT build the same record and differ only in add
     * versus update; DELETE needs just the name, with node and host passed on to the monitor. On
     * any exception the error is logged, the wizard unlocked if asked, and the exception rethrown;
     * otherwise true is returned.
     */
    public boolean save(boolean unlockIt) throws Exception {
        setStatusOn(4);
        try {
        	int portInt = 0;
        	if ((port != null) && (port.length() > 0)) {
        		portInt = Integer.parseInt(port);
        	}
            PsServerInfo pServer;
            switch (activity) {
                case ADD:
                    pServer = new PsServerInfo(pServerName, host, portInt, neHost, Integer.parseInt(nePort), nodeName);
        			setWatermarks(pServer);
                    pServer.setReverseConnection(!farEndLessSecure);
                    // Keeps the database write and the monitor status change together, so another
                    // editor's save cannot fall between them.
                    synchronized(lockCS) {                    
                        PsServerInfoDb.add(pServer);
                        PServerMonitor.setPSStatus(nodeName, pServerName, host, "enable");
                    }
                    break;

                case EDIT:
                    pServer = new PsServerInfo(pServerName, host, portInt, neHost, Integer.parseInt(nePort), nodeName);
        			setWatermarks(pServer);
                    pServer.setReverseConnection(!farEndLessSecure);
                    synchronized(lockCS) {
                        PsServerInfoDb.update(pServer);
                        PServerMonitor.setPSStatus(nodeName, pServerName, host, "enable");
                    }
                    break;

                case DELETE:
                    synchronized(lockCS) {
                        PsServerInfoDb.delete(pServerName);
                        PServerMonitor.setPSStatus(nodeName, pServerName, host, "disable");
                    }
                    break;
                default:
            }
            setStatusOn(4);
        } catch (Exception sqle) {
            UIGlobals.out.logException("SAVE FAILED: ", sqle);
            if (UIGlobals.out.debug) {
                UIGlobals.out.logDebug("[PServerEditor] UnLOCK: "+lockID);
            }
            if (unlockIt) {
                unlock();
            }

            throw sqle;
        }

        if (unlockIt) {
            unlock();
        }

        if (UIGlobals.out.debug) {
            UIGlobals.out.logDebug("[PServerEditor] UnLOCK: "+lockID);
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append("Perimeter Server Name:")
                .append(pServerName)
                .append("\n Host:")
                .append(host)
                .append("\n Port:")
                .append(port)
                .append("\n SI Node:")
                .append(nodeName)
				.append("\n Far-End less secure")
				.append(farEndLessSecure);
         return s.toString();
    }

	/**
	 * Numbers go through as entered with the unit's first character, so "250" with "KB" becomes
	 * 250 and 'K'; an empty unit string makes charAt(0) throw.
	 */
	private void setWatermarks(PsServerInfo pServer) {
		pServer.setInboundConnectionWatermarks(getLongNumber(lowInConn), lowInConnUnit.charAt(0), getLongNumber(highInConn), highInConnUnit.charAt(0));
		pServer.setOutboundConnectionWatermarks(getLongNumber(lowOutConn), lowOutConnUnit.charAt(0), getLongNumber(highOutConn), highOutConnUnit.charAt(0));
	}
	
    /**
     * Null or blank gives 0; otherwise Long.parseLong, which does not trim, so " 5" throws
     * NumberFormatException.
     */
    private long getLongNumber(String s) {
		if (s == null || s.trim().equals("")) {
			return 0l;
		}
		return Long.parseLong(s);
	}

}
