/*
 * Serves the perimeter xapi operations, each taking an environment and a DOM document and
 * returning a DOM document. Four of them build a fresh PerimeterXAPI from the environment and
 * input, call its method of the same name and unwrap the YFCDocument it returns. The other five go
 * through invokeEntityApi, which registers an entity template and runs the generic entity api
 * under an operation name. Both paths share debugLogPre and debugLogPost, which write the input
 * and output documents only when the class-level debug flag is on.
 */
package com.obbenor.perimeter.xapi;

import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.xapi.services.PerimeterXAPI;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * 
 * Implementation class for the PERApi interface
 * 
 */

public class PERApiImpl implements PERApi {
    /**
     * Read once when the class is initialized, so a log level changed later does not turn the
     * document logging on or off.
     */
    private static final boolean debug = LogService.out.logOn(LogService.LOG_DEBUG);

    /**
     * 
     * Perimeter implementation of xapi getPerimeterClientStatus
     * 
     * @param env
     *      the environment of the call
     * @param doc
     *      input document for xapi
     * @throws RemoteException
     * @throws YFSException
     */
    @Override    
    public Document getPerimeterClientStatus(YFSEnvironment env, Document doc) throws RemoteException, YFSException {
        // The name only labels the debug log lines written before and after the call.
        final String METHOD_NAME = "getPerimeterClientStatus";
        debugLogPre(METHOD_NAME, doc);
        // A new PerimeterXAPI is built for every call, holding this call's environment and input;
        // this class keeps no instance of it between calls.
        PerimeterXAPI impl = new PerimeterXAPI(env, doc);
        YFCDocument ret = impl.getPerimeterClientStatus();
        Document retDoc = ret.getDocument();
        debugLogPost(METHOD_NAME, retDoc);
        return retDoc;
    }
    
    /**
     * 
     * Perimeter implementation of xapi enablePerimeterServer
     * 
     * @param env
     *      the environment of the call
     * @param doc
     *      input document for xapi
     * @throws RemoteException
     * @throws YFSException
     */
    @Override
    public Document enablePerimeterServer(YFSEnvironment env, Document doc) throws RemoteException, YFSException {
        final String METHOD_NAME = "enablePerimeterServer";
        debugLogPre(METHOD_NAME, doc);
        PerimeterXAPI impl = new PerimeterXAPI(env, doc);
        YFCDocument ret = impl.enablePerimeterServer();
        Document retDoc = ret.getDocument();
        debugLogPost(METHOD_NAME, retDoc);
        return retDoc;
    }
    
    /**
     * 
     * Perimeter implementation of xapi disablePerimeterServer
     * 
     * @param env
     *      the environment of the call
     * @param doc
     *      input document for xapi
     * @throws RemoteException
     * @throws YFSException
     */
    @Override
    public Document disablePerimeterServer(YFSEnvironment env, Document doc) throws RemoteException, YFSException {
        final String METHOD_NAME = "disablePerimeterServer";
        debugLogPre(METHOD_NAME, doc);
        PerimeterXAPI impl = new PerimeterXAPI(env, doc);
        YFCDocument ret = impl.disablePerimeterServer();
        Document retDoc = ret.getDocument();
        debugLogPost(METHOD_NAME, retDoc);
        return retDoc;
    }
    
    /**
     * 
     * Perimeter implementation of xapi requestPerimeterServicesDump
     * 
     * @param env
     *      the environment of the call
     * @param doc
     *      input document for xapi
     * @throws RemoteException
     * @throws YFSException
     */
    @Override
    public Document requestPerimeterServicesDump(YFSEnvironment env, Document doc) throws RemoteException, YFSException {
        final String METHOD_NAME = "requestPerimeterServicesDump";
        debugLogPre(METHOD_NAME, doc);
        PerimeterXAPI impl = new PerimeterXAPI(env, doc);
        YFCDocument ret = impl.requestPerimeterServicesDump();
        Document retDoc = ret.getDocument();
        debugLogPost(METHOD_NAME, retDoc);
        return retDoc;
    }
    
    @Override
    public Document getPerimeterServerList(YFSEnvironment env, Document inDoc) {
        PlatformFactory.instance();
        // Here the entity operation name is listPerimeterServer, not the xapi method name, and
        // invokeEntityApi uses this one string both to pick the template and to run the entity
        // call.
        final String METHOD_NAME = "listPerimeterServer";
        return invokeEntityApi(env, inDoc, METHOD_NAME);
    }

    @Override
    public Document createPerimeterServer(YFSEnvironment env, Document inDoc) {
        PlatformFactory.instance();
        final String METHOD_NAME = "createPerimeterServer";
        return invokeEntityApi(env, inDoc, METHOD_NAME);
    }

    @Override
    public Document deletePerimeterServer(YFSEnvironment env, Document inDoc) {
        PlatformFactory.instance();
        final String METHOD_NAME = "deletePerimeterServer";
        return invokeEntityApi(env, inDoc, METHOD_NAME);
    }

    @Override
    public Document getPerimeterServerDetails(YFSEnvironment env, Document inDoc) {
        PlatformFactory.instance();
        // As with the list call, the entity operation name is getPerimeterServer rather than the
        // xapi method name.
        final String METHOD_NAME = "getPerimeterServer";
        return invokeEntityApi(env, inDoc, METHOD_NAME);
    }

    @Override
    public Document modifyPerimeterServer(YFSEnvironment env, Document inDoc) {
        PlatformFactory.instance();
        final String METHOD_NAME = "modifyPerimeterServer";
        return invokeEntityApi(env, inDoc, METHOD_NAME);
    }

    /**
     * Returns the environment itself when it is a YFSContext and null otherwise; invokeEntityApi
     * passes that result on to the template manager and the entity api without checking it.
     */
    private YFSContext getContext(YFSEnvironment env) {
        if (env instanceof YFSContext) {
            return (YFSContext) env;
        }
        return null;
    }
    
    /**
     * Logs both the raw DOM toString and the YFCDocument form of the same input, and skips both
     * when debug was off at class load.
     */
    private void debugLogPre(String methodName, Document doc) {
        if (debug) {
            LogService.logDebug("PERApiImpl- " + methodName + ". doc.toString =  " + doc.toString());
            LogService.logDebug("PERApiImpl - The document that came from the client  " + YFCDocument.getDocumentFor(doc));
        }
    }
    
    /**
     * Writes the result document as two log lines: a label, then its YFCDocument form.
     */
    private void debugLogPost(String methodName, Document retDoc) {
        if (debug) {
            LogService.logDebug("PERApiImpl- " + methodName + " The returning document is  ");
            LogService.logDebug(YFCDocument.getDocumentFor(retDoc).toString());
        }   
    }
    
    /**
     * Shared path for the five entity operations, where xapiName names both the template and the
     * entity operation.
     */
    private Document invokeEntityApi(YFSEnvironment env, Document inDoc, String xapiName) {
        debugLogPre(xapiName, inDoc);

        YFSContext ctx = getContext(env);
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
        
        // Registers an entity template for this context under the operation name, built from the
        // input document, before the entity api is invoked with that same name.
        YCPTemplateManager.getInstance().setEntityTemplate(ctx, xapiName, inpDoc, xapiName);
        // The cast on null gives the argument the static type YFCElement, which decides which
        // invoke overload is chosen.
        YFCDocument yfcDocument = YCPEntityApi.getInstance().invoke(ctx, xapiName, inpDoc,
                (YFCElement) null);

        // A null result from the entity api is turned into a YFCException with a not-found message
        // instead of being returned.
        if (yfcDocument == null) {
            throw new YFCException("Could not locate requested entity.");
        }
        Document outDoc = yfcDocument.getDocument();
        debugLogPost(xapiName, outDoc);
        return outDoc;
    }
}
