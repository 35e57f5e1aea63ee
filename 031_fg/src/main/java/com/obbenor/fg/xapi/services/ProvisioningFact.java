package com.obbenor.fg.xapi.services;

/**
 * A fact value given for one provisioning fact template when a routing channel is made from a
 * template; its name is taken from the template once the facts are checked.
 */
public class ProvisioningFact {
    private final String provisioningFactTemplateKey;
    private final String factValue;
    private String factName;

    public ProvisioningFact(String provisioningFactTemplateKey, String factValue) {
        this.provisioningFactTemplateKey = provisioningFactTemplateKey;
        this.factValue = factValue;
    }

    public String getProvisioningFactTemplateKey() {
        return provisioningFactTemplateKey;
    }

    public String getFactValue() {
        return factValue;
    }

    public String getFactName() {
        return factName;
    }

    public void setFactName(String factName) {
        this.factName = factName;
    }
}
