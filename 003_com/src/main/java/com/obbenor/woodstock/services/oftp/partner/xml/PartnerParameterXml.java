package com.obbenor.woodstock.services.oftp.partner.xml;

import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;

/**
 * The physical partners of the partner parameter XML, by name. The reader of that file is not part
 * of this tree, so no partner is known here: every lookup answers null, which the partner contracts
 * take as "not resolved" and keep the bare name.
 */
public class PartnerParameterXml {

    private PartnerParameterXml() {
    }

    public static PhysicalPartner getPhysicalPartnerByName(String name) {
        return null;
    }
}
