package com.ibm.b2b.msgintfmk.wxs.resources;

/**
 * Class which holds ExtremeScaleMessages constants.
 */
public class ExtremeScaleResourceBundleConstants {

    /** The default Extreme Scale resource bundle name. */
    public final static String DEFAULT_RESOURCE_BUNDLE = "com.ibm.b2b.msgintfmk.wxs.resources.MessageFabricExtremeScaleMessages";

    /**
     * Constructor.
     */
    private ExtremeScaleResourceBundleConstants() {
    }

}
