/**
 * Binds this package to one namespace; QUALIFIED makes local elements namespace-qualified too.
 */
@XmlSchema(namespace = "http://docs.oasis-open.org/ebxml-bp/ebbp-signals-2.0", elementFormDefault = XmlNsForm.QUALIFIED)
package org.oasis_open.docs.ebxml_bp.ebbp_signals_2;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
