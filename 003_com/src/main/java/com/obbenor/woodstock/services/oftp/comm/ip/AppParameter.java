package com.obbenor.woodstock.services.oftp.comm.ip;

/**
 * The parameters the TCP/IP driver hands every session it opens.
 */
public class AppParameter extends com.obbenor.woodstock.services.oftp.rtm.AppParameter {

    public AppParameter() {
        super("IP");
    }
}
