/*
 * Models the CDMI capabilities object sent in answer to a capabilities request. Each capability is
 * an enum constant that pairs an id with a string value. At class load, only constants whose value
 * is not the string false go into a static list. Every new instance copies that list and fills its
 * object fields with defaults from CdmiCapabilitiesConstants. The constructor leaves the children
 * list empty, so callers must call initRootChildren themselves to give the root its child names.
 */
package com.ibm.b2b.storage.server.capabilities;

import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.CDMI_CHILDREN_CONTAINER;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.CDMI_CHILDREN_DATAOBJECT;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.CDMI_CHILDREN_DOMAIN;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.CDMI_CHILDREN_QUEUE;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.FALSE;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.OBJECT_NAME_DEFAULT;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.OBJECT_TYPE_DEFAULT;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.PARENT_URI_DEFAULT;
import static com.ibm.b2b.storage.server.capabilities.CdmiCapabilitiesConstants.TRUE;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class CdmiSystemWideCapabilities {

  /**
   * The annotation makes Jackson write each constant through CdmiCapabilitiesSerializer, as an
   * id-to-value object, wherever a capability appears.
   */
  @JsonSerialize(using = CdmiCapabilitiesSerializer.class)
  public static enum CdmiCapabilities {
    CDMI_DOMAINS("cdmi_domains", FALSE),
    CDMI_EXPORT_CIFS("cdmi_export_cifs", FALSE),
    CDMI_DATAOBJECTS("cdmi_dataobjects", FALSE),
    CDMI_EXPORT_ISCSI("cdmi_export_iscsi", FALSE),
    CDMI_EXPORT_NFS("cdmi_export_nfs", FALSE),
    CDMI_EXPORT_OCCI_ISCSI("cdmi_export_occi_iscsi", FALSE),
    CDMI_EXPORT_WEBDAV("cdmi_export_webdav", FALSE),
    CDMI_METADATA_MAXITEMS("cdmi_metadata_maxitems", "1024"),
    CDMI_METADATA_MAXSIZE("cdmi_metadata_maxsize", "4096"),
    CDMI_METADATA_MAXTOTALSIZE("cdmi_metadata_maxtotalsize", FALSE),
    CDMI_NOTIFICATION("cdmi_notification", FALSE),
    CDMI_LOGGING("cdmi_logging", FALSE),
    CDMI_QUERY("cdmi_query", FALSE),
    CDMI_QUERY_REGEX("cdmi_query_regex", FALSE),
    CDMI_QUERY_CONTAINS("cdmi_query_contains", FALSE),
    CDMI_QUERY_TAGS("cdmi_query_tags", FALSE),
    CDMI_QUERY_VALUE("cdmi_query_value", FALSE),
    CDMI_QUEUES("cdmi_queues", FALSE),
    CDMI_SECURITY_ACCESS_CONTROL("cdmi_security_access_control", FALSE),
    CDMI_SECURITY_AUDIT("cdmi_security_audit", FALSE),
    CDMI_SECURITY_DATA_INTEGRITY("cdmi_security_date_integrity", FALSE),
    CDMI_SECURITY_ENCRYPTION("cdmi_security_encryption", FALSE),
    CDMI_SECURITY_IMMUTABILITY("cdmi_security_immutability", FALSE),
    CDMI_SECURITY_SANITIZATION("cdmi_security_sanitization", FALSE),
    CDMI_SECURITY_DATA_JSON("cdmi_security_json", FALSE),
    CDMI_SNAPSHOTS("cdmi_snapshots", FALSE),
    CDMI_REFERENCES("cdmi_references", FALSE),
    CDMI_OBJEC_ACCESS_BY_ID("cdmi_object_access_by_ID", TRUE);

    /**
     * These enum fields have setters, so a change through setId or setValue alters the single
     * shared constant and therefore every instance that lists it.
     */
    private String id;
    private String value;

    private CdmiCapabilities(String id, String value) {
      this.id = id;
      this.value = value;
    }

    public String getId() {
      return this.id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getValue() {
      return this.value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Built once at class load and never changed afterwards, so a later setValue does not add a
   * capability to this list or drop one from it.
   */
  private static final List<CdmiCapabilities> CDMI_CAPABILITIES;

  static {
    CDMI_CAPABILITIES = new ArrayList<CdmiCapabilities>();
    for (CdmiCapabilities c : CdmiCapabilities.values()) {
      // The comparison is against the literal false string. With the values above, only
      // CDMI_METADATA_MAXITEMS, CDMI_METADATA_MAXSIZE and CDMI_OBJEC_ACCESS_BY_ID pass, in
      // declaration order.
      if (!c.getValue().equals(FALSE)) CDMI_CAPABILITIES.add(c);
    }
  }

  private ArrayList<CdmiCapabilities> capabilities = new ArrayList<CdmiCapabilities>();
  private String objectType;
  private String objectID;
  private String objectName;
  private String parentURI;
  private String parentID;
  private String childrenRange;
  private ArrayList<String> children = new ArrayList<String>();

  public CdmiSystemWideCapabilities() {
    setObjectType(OBJECT_TYPE_DEFAULT);
    setObjectID("");
    setObjectName(OBJECT_NAME_DEFAULT);
    setParentURI(PARENT_URI_DEFAULT);
    setParentID("");
    // The range stays 0 even after initRootChildren adds four children, unless a caller sets it.
    setChildrenRange("0");
    // Each instance gets its own copy of the list, so adding or removing entries on one instance
    // leaves the static list and other instances untouched.
    setCapabilities(new ArrayList<CdmiCapabilities>(CDMI_CAPABILITIES));
  }

  /**
   * Appends domain, container, dataobject and queue in that order; calling it twice adds each name
   * again.
   */
  public void initRootChildren() {
    children.add(CDMI_CHILDREN_DOMAIN);
    children.add(CDMI_CHILDREN_CONTAINER);
    children.add(CDMI_CHILDREN_DATAOBJECT);
    children.add(CDMI_CHILDREN_QUEUE);
  }

  public ArrayList<CdmiCapabilities> getCapabilities() {
    return capabilities;
  }

  public String getObjectType() {
    return objectType;
  }

  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }

  public String getObjectID() {
    return objectID;
  }

  public void setObjectID(String objectID) {
    this.objectID = objectID;
  }

  public String getObjectName() {
    return objectName;
  }

  public void setObjectName(String objectName) {
    this.objectName = objectName;
  }

  public String getParentURI() {
    return parentURI;
  }

  public void setParentURI(String parentURI) {
    this.parentURI = parentURI;
  }

  public String getParentID() {
    return parentID;
  }

  public void setParentID(String parentID) {
    this.parentID = parentID;
  }

  public String getChildrenRange() {
    return childrenRange;
  }

  public void setChildrenRange(String childrenRange) {
    this.childrenRange = childrenRange;
  }

  /**
   * Returns the live list, so a caller's edits change this object.
   */
  public ArrayList<String> getChildren() {
    return children;
  }

  public void setChildren(ArrayList<String> children) {
    this.children = children;
  }

  public void setCapabilities(ArrayList<CdmiCapabilities> capabilities) {
    this.capabilities = capabilities;
  }
}
