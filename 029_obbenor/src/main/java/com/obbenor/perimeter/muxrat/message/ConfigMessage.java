package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The sole purpose of this message is to transmit a peer configuration
 * to the client.
 * 
 *
 */
public class ConfigMessage extends Message {
    /**
     * This holds the raw serialized properties; it stays null after the no-arg constructor until
     * setData is called.
     */
    private List data;

    /**
     * Blank (No args).
     * 
     */
    public ConfigMessage() { }
    
    /**
     * This message takes no arguments, so every key is rejected.
     * 
     * @param key the key of the argument to set.
     * @param value the value to set the argument to.
     * 
     * @throws InvalidMessageException always.
     */
    public void loadArgument(String key, String value) throws InvalidMessageException {
        // The configuration travels as buffers after the command instead of as keyed arguments, so
        // no key is valid.
        throw new InvalidMessageException("Unrecognized argument key ["+key+"]");
    }

    /**
     * Required arguments.
     * 
     */
    public Set getRequired() { return Collections.EMPTY_SET; }
    
    /**
     * Constructor to take a configuration and serialize it onto
     * encoded byte buffers. These will then be used to send the
     * configuration over to the other peer. 
     * 
     * @param props the configuration to serialize.
     * 
     */
    public ConfigMessage(Properties props) {
        data=new ArrayList();
        try {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            // A null comment still makes Properties.store write a timestamp comment line, which
            // load ignores.
            props.store(baos,null);
            byte[] raw=baos.toByteArray();
            // If store fails, data stays an empty list, so the message carries no payload but is
            // still usable.
            data.add(ByteBuffer.wrap(raw));
        }
        catch (IOException ioe) {LOG.error("Serialization of configuration failed.  Constructing empty message.",ioe); }
    }
    
    /**
     * Extracts the configuration from the arrived message.
     * 
     * @return a Properties representation.
     * 
     */
    public Properties getConfiguration() {
        // The buffers are joined into one array because Properties.load needs a single stream.
        byte[] work=new byte[getLength()];
        int offset=0;
        for (Iterator iter=data.iterator(); iter.hasNext();) {
            ByteBuffer tmp=(ByteBuffer)iter.next();
            byte[] tmpa=tmp.array();
            // Copying starts at arrayOffset plus position, so only the remaining bytes of each
            // buffer are read and the buffer positions are left unchanged.
            System.arraycopy(tmpa,tmp.arrayOffset()+tmp.position(),work,offset,tmp.remaining());
            offset+=tmp.remaining();
        }
        ByteArrayInputStream bais=new ByteArrayInputStream(work);
        Properties prop=new Properties();
        try {
        	prop.load(bais);
        	return prop;
        }
        catch (IOException ioe) { LOG.error("Parse of configuration message failed.  Using null configuration.", ioe);     	}
        
        // Reached only on a parse failure; the caller always gets a non-null, possibly empty,
        // Properties.
        return new Properties();
    }

    /*
     * Retrieve the total number of bytes this message represents.
     * 
     * @return the number of bytes.
     * 
     */
    private int getLength() {
        // Counts only the remaining bytes, for example two buffers with 10 and 5 remaining give
        // 15.
        int total=0;
        for (Iterator iter=data.iterator(); iter.hasNext();) {
            ByteBuffer element=(ByteBuffer)iter.next();
            total+=element.remaining();
        }
        return total;
    }

    /**
     * Converts the state and data of the entity back into a usable state.
     * This method is useful for a few things. The first is for obtaining
     * the type id of a message through the standard wire mechanism which
     * is a series of buffers. Secondly, it can be used to duplicate the
     * values of a message where the args are needed in consumable form and
     * multiple copies exist from one creation. Lastly, it can be used
     * to send to a socket or stream as all of the information is carried
     * over through this mechanism.
     * 
     * @return the buffers which represent this message.
     */
    public ByteBuffer[] toBuffers() {
        StringBuffer cmd=new StringBuffer("CNFG");
        // The payload buffers go after the command as the message body.
        ByteBuffer[] tail=(ByteBuffer[])data.toArray(new ByteBuffer[data.size()]);
        return internalToBuffers(cmd,tail);
    }

    /**
     * Generates a basic representation of the message. Will contain all of the
     * attributes to an external viewer.
     * 
     * @return the generated string representation
     * 
     */
    public String toString() {
        StringBuffer aboutData=new StringBuffer("null data");
        // Only the first buffer is shown, read with absolute get so its position does not move.
        if (data.size()>0) {
            aboutData.setLength(0);
            aboutData.append("starting characters [");
            ByteBuffer data1=(ByteBuffer)data.get(0);
            for (int i=data1.position(); i<data1.limit(); i++) {
                aboutData.append((char)data1.get(i));
            }
            aboutData.append("]");
        }
        return "ConfigMessage with "+aboutData;
    }

    /**
     * Sets the data for this configuration message when the inbound entity
     * construction is taking place.
     * 
     * @param bits the data of the message.
     * 
     */
    public void setData(List bits) {
        // The list is stored as given, and later reads follow any changes the caller makes to it.
        data=bits;
    }
    
    /**
     * Call this method to indicate that the underlying data represented
     * by this message should be discarded.
     * 
     */
    public void discard() {
        // After this the buffers are released, so getConfiguration and toBuffers should not be
        // called again.
        for (Iterator iter=data.iterator(); iter.hasNext();) {
            ((ByteBuffer)iter.next()).release();
        }
    }
}
