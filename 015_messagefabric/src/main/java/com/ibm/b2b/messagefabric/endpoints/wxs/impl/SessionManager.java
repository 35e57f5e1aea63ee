/*
 * Session resource manager that is also told of exceptions raised while sessions are in use.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.msgintfmk.core.ResourceManager;
import com.ibm.websphere.objectgrid.Session;

public interface SessionManager extends ResourceManager<Session> {

    public void onException(Exception e);
    
}
