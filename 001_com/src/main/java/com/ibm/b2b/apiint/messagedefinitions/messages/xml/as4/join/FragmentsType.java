/*
 * Wraps the repeated Fragment elements of a join request in one list-valued JAXB bean.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FragmentsType", propOrder = {
    "fragment"
})
public class FragmentsType {

    @XmlElement(name = "Fragment", required = true)
    protected List<FragmentType> fragment;

    // Creates the list on the first call and then keeps returning that same live instance, so
    // fragments are added through this getter, since there is no setter.
    public List<FragmentType> getFragment() {
        if (fragment == null) {
            fragment = new ArrayList<FragmentType>();
        }
        return this.fragment;
    }

}
