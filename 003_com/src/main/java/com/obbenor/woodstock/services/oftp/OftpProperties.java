package com.obbenor.woodstock.services.oftp;

import java.util.Properties;

/**
 * The settings of an OFTP adapter instance, as the adapter was configured.
 */
public class OftpProperties extends Properties {

    private static final long serialVersionUID = 1L;
}
