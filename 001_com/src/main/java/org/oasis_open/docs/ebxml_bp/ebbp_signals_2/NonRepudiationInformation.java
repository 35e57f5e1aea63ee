package org.oasis_open.docs.ebxml_bp.ebbp_signals_2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element with an anonymous type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messagePartNRInformation"
})
@XmlRootElement(name = "NonRepudiationInformation")
public class NonRepudiationInformation {

    // required marks at least one MessagePartNRInformation in the schema; the list itself is not
    // checked when marshalling.
    @XmlElement(name = "MessagePartNRInformation", required = true)
    protected List<MessagePartNRInformation> messagePartNRInformation;

    /**
     * Gets the value of the messagePartNRInformation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the messagePartNRInformation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMessagePartNRInformation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MessagePartNRInformation }
     * 
     * 
     */
    public List<MessagePartNRInformation> getMessagePartNRInformation() {
        // Lazy creation means the getter never returns null, even for a document without entries.
        if (messagePartNRInformation == null) {
            messagePartNRInformation = new ArrayList<MessagePartNRInformation>();
        }
        return this.messagePartNRInformation;
    }

}
