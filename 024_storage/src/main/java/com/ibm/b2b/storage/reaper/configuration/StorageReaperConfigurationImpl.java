/*
 * Holds one reaper's settings as final fields set once in the constructor. Strings are stored
 * exactly as given. Each int setting is passed, together with its interface default, to
 * Utilities.resolveValue, and the result is stored. equals and hashCode cover every field except
 * divulgeBlobsInto, so two configs that differ only there compare equal and hash alike.
 */
package com.ibm.b2b.storage.reaper.configuration;

import com.ibm.b2b.storage.core.utils.Utilities;

public class StorageReaperConfigurationImpl implements StorageReaperConfiguration {

	private final String id;
	private final String bucketName;
	private final String serviceName;
	private final String bucketBaseFilePath;
	private final int mementoDayCount;
	private final int acceptableMementoDayRange;
	private final int delayTimeInMinutes;
	private final String divulgeBlobsInto;

	/**
	 * 
	 * Constructs a storage reaper configuration. All int fields are resolved against their default values.
	 * <p>
	 * See {@link StorageReaperConfiguration#DEFAULT_REAPER_MEMENTO_DAY_COUNT}, {@link StorageReaperConfiguration#DEFAULT_REAPER_MEMENTO_DAY_RANGE} and {@link #DEFAULT_REAPER_DELAY_TIME_MINUTES}
	 * 
	 */
	public StorageReaperConfigurationImpl(String id, String bucketName, String bucketBaseFilePath, String serviceName, int mementoDayCount,
			int acceptableMementoDayRange, int delayTimeInMinutes, String divulgeBlobsInto) {
		
		this.id = id;
		this.bucketName = bucketName;
		this.serviceName = serviceName;
		this.bucketBaseFilePath = bucketBaseFilePath;
		
		// The three int settings are paired with their defaults: mementoDayCount with 4,
		// acceptableMementoDayRange with 7 and delayTimeInMinutes with 60.
		this.mementoDayCount = Utilities.resolveValue(mementoDayCount, DEFAULT_REAPER_MEMENTO_DAY_COUNT);
		this.acceptableMementoDayRange = Utilities.resolveValue(acceptableMementoDayRange, DEFAULT_REAPER_MEMENTO_DAY_RANGE);
		this.delayTimeInMinutes = Utilities.resolveValue(delayTimeInMinutes, DEFAULT_REAPER_DELAY_TIME_MINUTES);
		
		// This value is not resolved against any default, and it is the one field left out of
		// equals and hashCode.
		this.divulgeBlobsInto = divulgeBlobsInto;
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getId()
	 */
	@Override
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getBucketName()
	 */
	@Override
	public String getBucketName() {
		return bucketName;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getServiceName()
	 */
	@Override
	public String getServiceName() {
		return serviceName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getBucketBaseFilePath()
	 */
	@Override
	public String getBucketBaseFilePath() {
		return bucketBaseFilePath;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getMementoDayCount()
	 */
	@Override
	public int getMementoDayCount() {
		return mementoDayCount;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getAcceptableMementoDayRange()
	 */
	@Override
	public int getAcceptableMementoDayRange() {
		return acceptableMementoDayRange;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getDelayTimeInMinutes()
	 */
	@Override
	public int getDelayTimeInMinutes() {
		return delayTimeInMinutes;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration#getDivulgeBlobsInto()
	 */
	@Override
	public String getDivulgeBlobsInto() {
		return divulgeBlobsInto;
	}

	/**
	 * Folds seven fields in a fixed order with multiplier 31, and a null string contributes 0.
	 * Example: result starts at 1, and with acceptableMementoDayRange 7 it becomes 31*1+7=38. The
	 * next step is 31*38 plus the path's hash. Int overflow simply wraps, so large results stay
	 * valid hash codes.
	 */
	@Override
	public int hashCode() {
		
		final int prime = 31;
		int result = 1;
		result = prime * result + acceptableMementoDayRange;
		result = prime * result + ((bucketBaseFilePath == null) ? 0 : bucketBaseFilePath.hashCode());
		result = prime * result + ((bucketName == null) ? 0 : bucketName.hashCode());
		result = prime * result + delayTimeInMinutes;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + mementoDayCount;
		result = prime * result + ((serviceName == null) ? 0 : serviceName.hashCode());
		return result;
		
	}

	/**
	 * Compares the same seven fields that hashCode uses, so objects that compare equal also
	 * produce equal hash codes.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a base instance and the relation stays symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		StorageReaperConfigurationImpl other = (StorageReaperConfigurationImpl) obj;
		if (acceptableMementoDayRange != other.acceptableMementoDayRange) {
			return false;
		}
		
		// Null-safe string check: two nulls match, while null against a non-null value does not.
		if (bucketBaseFilePath == null) {
			if (other.bucketBaseFilePath != null) {
				return false;
			}
		} else if (!bucketBaseFilePath.equals(other.bucketBaseFilePath)) {
			return false;
		}
		
		if (bucketName == null) {
			if (other.bucketName != null) {
				return false;
			}
		} else if (!bucketName.equals(other.bucketName)) {
			return false;
		}
		
		if (delayTimeInMinutes != other.delayTimeInMinutes) {
			return false;
		}
		
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		
		if (mementoDayCount != other.mementoDayCount) {
			return false;
		}
		
		if (serviceName == null) {
			if (other.serviceName != null) {
				return false;
			}
		} else if (!serviceName.equals(other.serviceName)) {
			return false;
		}
		
		return true;
		
	}
	
	@Override
	public String toString() {
		// Prints all eight fields, including divulgeBlobsInto, so two objects that compare equal
		// can still print differently.
		return "StorageReaperConfigurationImpl [id=" + id + ", bucketName=" + bucketName + ", serviceName=" + serviceName + ", bucketBaseFilePath="
				+ bucketBaseFilePath + ", mementoDayCount=" + mementoDayCount + ", acceptableMementoDayRange=" + acceptableMementoDayRange
				+ ", delayTimeInMinutes=" + delayTimeInMinutes + ", divulgeBlobsInto=" + divulgeBlobsInto + "]";
	}

}
