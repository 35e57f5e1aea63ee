/*
 * Gathers nine single-operation perimeter xapi interfaces into one type, so that a class
 * implementing it, such as PERApiImpl, must answer all nine.
 */
package com.obbenor.perimeter.xapi;

import com.obbenor.perimeter.xapi.api.createPerimeterServer;
import com.obbenor.perimeter.xapi.api.deletePerimeterServer;
import com.obbenor.perimeter.xapi.api.disablePerimeterServer;
import com.obbenor.perimeter.xapi.api.enablePerimeterServer;
import com.obbenor.perimeter.xapi.api.getPerimeterClientStatus;
import com.obbenor.perimeter.xapi.api.getPerimeterServerDetails;
import com.obbenor.perimeter.xapi.api.getPerimeterServerList;
import com.obbenor.perimeter.xapi.api.modifyPerimeterServer;
import com.obbenor.perimeter.xapi.api.requestPerimeterServicesDump;

/**
 * Declares no members of its own, so every method comes from an extended interface and a new
 * operation is added by extending one more.
 */
public interface PERApi extends getPerimeterClientStatus, enablePerimeterServer, disablePerimeterServer,
        requestPerimeterServicesDump, getPerimeterServerList, createPerimeterServer, deletePerimeterServer,
        getPerimeterServerDetails, modifyPerimeterServer {

}
