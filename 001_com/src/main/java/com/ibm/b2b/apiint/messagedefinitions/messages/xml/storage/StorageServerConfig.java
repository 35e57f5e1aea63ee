/*
 * JAXB root element holding the settings for one storage server, with child elements accepted in
 * any order because the property order is empty. JAXB reads and writes the fields directly, while
 * the accessors serve Java callers. Optional scalar settings are wrapper types that stay null when
 * absent, the two list settings are created lazily and edited in place, and the encryption
 * settings live in a nested EncryptionAtRestType. Schema defaults apply only on the XML side, so
 * an object built in code holds null for each field it has not been given.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
    {})
@XmlRootElement(name = "StorageServerConfig")
public class StorageServerConfig
{
    // XmlList maps the whole list to one element of space-separated tokens, so <AllowedPorts>80
    // 443</AllowedPorts> gives ["80", "443"]; a token cannot itself contain a space.
    @XmlList
    @XmlElement(name = "AllowedPorts")
    protected List<String> allowedPorts;
    @XmlElement(name = "BucketName", required = true)
    protected String bucketName;
    // Same single-element list form, with each token parsed as an Integer, so "3 7" gives [3, 7].
    @XmlList
    @XmlElement(name = "RetiredVariantIds", type = Integer.class)
    protected List<Integer> retiredVariantIds;
    // CollapsedStringAdapter trims and squeezes whitespace when reading, so a padded service name
    // or path arrives without its outer spaces.
    @XmlElement(name = "ServiceName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String serviceName;
    @XmlElement(name = "BaseFilePath", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String baseFilePath;
    // For this and the other Integer and Boolean settings, null means not configured; callers that
    // unbox without a null check throw NullPointerException.
    @XmlElement(name = "BufferSize")
    protected Integer bufferSize;
    @XmlElement(name = "StoreWithMD5Always")
    protected Boolean storeWithMD5Always;
    @XmlElement(name = "MaximumLifespanInDays")
    protected Integer maximumLifespanInDays;
    @XmlElement(name = "EncryptionAtRest")
    protected EncryptionAtRestType encryptionAtRest;
    @XmlElement(name = "AsyncThreadMax")
    protected Integer asyncThreadMax;
    @XmlElement(name = "SyncWrites")
    protected Boolean syncWrites;
    @XmlElement(name = "ReaperMementoDayCount")
    protected Integer reaperMementoDayCount;
    // Sent alongside ReaperMementoDayCount; nothing here relates the two values or checks their
    // range.
    @XmlElement(name = "ReaperAcceptableMementoDayRange")
    protected Integer reaperAcceptableMementoDayRange;    
    // Uses the same element name as in StorageReaperConfig, but the two classes share no code, so
    // each carries its own value.
    @XmlElement(name = "ReaperDelayTimeInMinutes")
    protected Integer reaperDelayTimeInMinutes;
    @XmlElement(name = "Retired")
    protected Boolean retired;
    // The defaults on this and the next two enum fields affect only the XML side; an instance
    // built in code holds null, and getMetadataRepresentation returns it as is.
    @XmlElement(name = "MetadataRepresentation", defaultValue = "METADATA_IN_FILE_HEADER")
    protected MetadataRepresentationType metadataRepresentation;
    @XmlElement(name = "DivulgeBlobsAt", defaultValue = "NEVER")
    protected DivulgeBlobsAtType divulgeBlobsAt;
    // Whitespace is collapsed on reading; nothing here ties this value to DivulgeBlobsAt.
    @XmlElement(name = "DivulgeBlobsInto")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String divulgeBlobsInto;
    @XmlElement(name = "EnableCompression")
    protected Boolean enableCompression;
    @XmlElement(name = "CompressionLevel", defaultValue = "DEFAULT_COMPRESSION")
    protected CompressionLevelType compressionLevel;

    // Creates the list on first call and then returns that same live list; with no setter, callers
    // add ports by modifying the returned list.
    public List<String> getAllowedPorts()
    {
        if (allowedPorts == null)
        {
            allowedPorts = new ArrayList<>();
        }
        return this.allowedPorts;
    }

    public String getBucketName()
    {
        return bucketName;
    }

    public void setBucketName(String value)
    {
        this.bucketName = value;
    }

    // Same lazy creation; repeated calls return one shared list, so retired ids are added with
    // getRetiredVariantIds().add(id).
    public List<Integer> getRetiredVariantIds()
    {
        if (retiredVariantIds == null)
        {
            retiredVariantIds = new ArrayList<>();
        }
        return this.retiredVariantIds;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String value)
    {
        this.serviceName = value;
    }

    public String getBaseFilePath()
    {
        return baseFilePath;
    }

    public void setBaseFilePath(String value)
    {
        this.baseFilePath = value;
    }

    public Integer getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(Integer value)
    {
        this.bufferSize = value;
    }

    // Returns the boxed value, so if (isStoreWithMD5Always()) throws NullPointerException when the
    // element was absent.
    public Boolean isStoreWithMD5Always()
    {
        return storeWithMD5Always;
    }

    public void setStoreWithMD5Always(Boolean value)
    {
        this.storeWithMD5Always = value;
    }

    public Integer getMaximumLifespanInDays()
    {
        return maximumLifespanInDays;
    }

    public void setMaximumLifespanInDays(Integer value)
    {
        this.maximumLifespanInDays = value;
    }

    public EncryptionAtRestType getEncryptionAtRest()
    {
        return encryptionAtRest;
    }

    public void setEncryptionAtRest(EncryptionAtRestType value)
    {
        this.encryptionAtRest = value;
    }

    public Integer getAsyncThreadMax()
    {
        return asyncThreadMax;
    }

    public void setAsyncThreadMax(Integer value)
    {
        this.asyncThreadMax = value;
    }

    public Boolean isSyncWrites()
    {
        return syncWrites;
    }

    public void setSyncWrites(Boolean value)
    {
        this.syncWrites = value;
    }

    public Integer getReaperMementoDayCount()
    {
        return reaperMementoDayCount;
    }

    public void setReaperMementoDayCount(Integer value)
    {
        this.reaperMementoDayCount = value;
    }
    
    public Integer getReaperAcceptableMementoDayRange()
    {
        return reaperAcceptableMementoDayRange;
    }

    public void setReaperAcceptableMementoDayRange(Integer value)
    {
        this.reaperAcceptableMementoDayRange = value;
    }
    
    public Integer getReaperDelayTimeInMinutes()
    {
        return reaperDelayTimeInMinutes;
    }

    public void setReaperDelayTimeInMinutes(Integer value)
    {
        this.reaperDelayTimeInMinutes = value;
    }
    
    // Null, true and false are three distinct states here, unlike a primitive flag.
    public Boolean isRetired()
    {
        return retired;
    }

    public void setRetired(Boolean value)
    {
        this.retired = value;
    }

    public MetadataRepresentationType getMetadataRepresentation()
    {
        return metadataRepresentation;
    }

    public void setMetadataRepresentation(MetadataRepresentationType value)
    {
        this.metadataRepresentation = value;
    }

    public DivulgeBlobsAtType getDivulgeBlobsAt()
    {
        return divulgeBlobsAt;
    }

    public void setDivulgeBlobsAt(DivulgeBlobsAtType value)
    {
        this.divulgeBlobsAt = value;
    }

    public String getDivulgeBlobsInto()
    {
        return divulgeBlobsInto;
    }

    public void setDivulgeBlobsInto(String value)
    {
        this.divulgeBlobsInto = value;
    }

    // The compression level is stored apart from this flag; nothing here makes one depend on the
    // other.
    public Boolean isEnableCompression()
    {
        return enableCompression;
    }

    public void setEnableCompression(Boolean value)
    {
        this.enableCompression = value;
    }

    public CompressionLevelType getCompressionLevel()
    {
        return compressionLevel;
    }

    // Accepts null, which then marshals with no CompressionLevel element at all.
    public void setCompressionLevel(CompressionLevelType value)
    {
        this.compressionLevel = value;
    }
}
