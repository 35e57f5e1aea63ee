package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.net.ServerSocketChannel;
import com.obbenor.perimeter.net.SocketAccessException;
import com.obbenor.perimeter.net.SocketChannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;

public class ServerIPAgent extends AbstractIPAgent {

    protected ServerSocketChannel mySSC;

    /**
     * Default cap on connections accepted per doAccept call when the configuration gives no value.
     */
    private static final int DEFAULT_ACCEPT_BATCH =50;
    private final int acceptBatchSize;

    
    /** Socket option for suggested socket buffer size */
    private static final int SOCKET_BUFFER_SIZE = 1024 * 1024;
    
    public ServerIPAgent(Dispatcher disp, ServerSocketChannel sock, 
    		ConnectionObserver ob )
    			throws ClosedPlatformException, IOException
    {
        // The server channel is passed to the base class and also kept here with its server-side
        // type.
        super(disp, sock);
        mySSC = sock;
        
        //== If the incoming SocketChannel is bound massage the listen
        //== address to reflect the actual bound address since the original 
        //== may have had ephemeral port (0) in it.
        if (sock.socket().isBound()) {
            // A bound channel may have been opened on port 0, so the real port is read back from
            // the socket.
            setAddress("Listen", sock.socket().getLocalSocketAddress());
        }

        addObserver(ob);
        
        Configuration config = Configuration.getInstance();
        acceptBatchSize = config.getIntProperty(
        		"serverIPAgent.acceptBatchSize",DEFAULT_ACCEPT_BATCH);
        
        // Server channel will not be bound yet here.
        
        ServerSocket rs = mySSC.socket();
        // The receive buffer is set before bind so accepted sockets can inherit it; the configured
        // size then overrides this value.
        rs.setReceiveBufferSize(SOCKET_BUFFER_SIZE);
        
        // Then apply the configured receive buffer size.
        rs.setReceiveBufferSize(getReceiveBufferSize());
        
        if ( LOG.isDebugEnabled()){
        	LOG.debug( getName() + ": receive buffer size: " +  rs.getReceiveBufferSize());
        }
	}

    /**
     * Failures do not propagate; the channel is closed with a code and the agent cancelled.
     */
    public void listen(InetSocketAddress address) {
        
    	//== Make sure the desired address is in the listen field.
    	//== In the ephemeral-port case the address is changed as a result
    	//== of the bind below.
        setAddress("Listen", address);

        try {
            logCommEvent("now listening");
            mySSC.bind(address);
            //== The Local socket address may have ephemeral port number -- if so, reset.
            if (address.getPort() == 0) {
                // With port 0 the system picks the port, so the listen address is updated after
                // bind.
                setAddress("Listen", mySSC.socket().getLocalSocketAddress());
            }
            // Accept interest is only registered after a successful bind, so observers hear
            // "listening" only once accepting can happen.
            setInterestOpsFromOutside(SelectionKey.OP_ACCEPT);
            sendListening();
        }
        catch (IOException ioe) {
			// Any IOException from bind is reported as PORT_IN_USE, whatever its cause.
			closeChannel(com.obbenor.perimeter.api.CloseCode.PORT_IN_USE);
            logCommEvent(ioe.getMessage(), ioe);
            cancel();
        } catch (SocketAccessException e) {
			closeChannel(com.obbenor.perimeter.api.CloseCode.IO_EXCEPTION);
            logCommEvent(e.getMessage(), e);
            cancel();
		} 
    }

    /** Access to underlying socket */
    public ServerSocket getSocket()  {
        return mySSC.socket();
    }            
    
    @Override
    public void close(CloseCode reason){
    	stopListening();
    }
    
    public void stopListening() {
        // Returns quietly if already closed, so repeated calls do not close or cancel twice.
        if (mySSC.isOpen()) {
        	closeChannel(CloseCode.NORMAL_UNBIND);
            cancel();
        }
    }
    
    
    protected void doAccept() { 
        //== Accept up to acceptBatchSize pending connections per call.
        for(int i=0; i<acceptBatchSize;++i){
        	SocketChannel newConn = null;
            try { 
                newConn = mySSC.accept();
                if (newConn == null) {
                    // A null accept means no connection is pending on the non-blocking channel, so
                    // the batch ends early.
                    return;
                }
                logCommEvent("accepted: " + newConn.socket().getRemoteSocketAddress());
                newConn.configureBlocking(false);
                
                //== Establish send buffer size.
                Socket rs = newConn.socket();
                rs.setSendBufferSize(getSendBufferSize());
                if ( LOG.isDebugEnabled()){
                	LOG.debug( getName() + ": send buffer size: " + rs.getSendBufferSize());
                }
                
                
                // Each accepted connection becomes its own agent on the same dispatcher and
                // inherits the infrastructure flag.
                DataIPAgent newAgent = new DataIPAgent(myDispatcher, newConn);
                newAgent.setInfrastructure(isInfrastructure());
                //== Notify the observers of the accepted connection.
                sendAccept(newAgent);
            } 
            catch (IOException ioe) {
            	//== This is the path followed when the Socket.accept()
            	//== encounters an error.
            	logCommEvent("failure during accept", ioe);
                if ( newConn != null){
                	try{
                		newConn.close();
                	}catch(IOException ignore){
                	}
                }
                // An IOException ends the whole batch, while a SocketAccessException skips only
                // the current connection.
                return;
            } catch (SocketAccessException e) {
				logCommEvent("security failure during accept", e);
			}
        }
    } // doAccept
}
