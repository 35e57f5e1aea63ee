/*
 * XML type for an SFTP pull request; every field comes from BaseSFTPCommsRequest, so only the type
 * name differs from push.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SFTPClientPullRequest")
public class SFTPClientPullRequest extends BaseSFTPCommsRequest {

}
