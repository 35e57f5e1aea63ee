/*
 * Chooses how a blob's metadata is stored from a type string matched, ignoring case, against the
 * two MetadataRepresentationType values: extended file attributes, or a header at the start of the
 * blob file. getMetaData builds a new metadata object for a blob being written, and loadMetaData
 * reads one back from an existing blob. Both hand the extended-attribute variant a provider that
 * looks up attribute views through Files. A type matching neither value yields null, so callers
 * must handle that result.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttributeView;
import java.util.Date;
import java.util.Map;

class FileSystemMetaDataFactory {

	private FileSystemMetaDataFactory() {
	}

	static FileSystemMetaData getMetaData(String metaDataType, Path blobPath,
			String md5Hash, String filename, String contentType,
			String charset, Map<String, String> contentTypeParameters,
			Long fileSize, String domain, String expiryDate) {
		// metaDataType is dereferenced, so a null type throws NullPointerException instead of
		// reaching the null return; each branch compares against value() of the enum constant.
		if (metaDataType.equalsIgnoreCase(MetadataRepresentationType.METADATA_AS_EXT_ATTRS
				.value())) {

			return new ExtAttrFileSystemMetaData(blobPath, md5Hash, filename,
					contentType, charset, contentTypeParameters, fileSize,
					domain, expiryDate, new FileAttributeViewProviderImpl());
		} else if (metaDataType
				.equalsIgnoreCase(MetadataRepresentationType.METADATA_IN_FILE_HEADER
						.value())) {
			return new HeaderFileSystemMetaData(blobPath, md5Hash, filename,
					contentType, charset, contentTypeParameters, fileSize,
					domain, expiryDate);
		}

		return null;
	}
	

    static FileSystemMetaData loadMetaData(String metaDataType,
            String dataId, Path blobFullPath,
            boolean checkExpiry,
            Date currentDate) throws StoreExpiredDataException,
            StoreIOException, StoreInvalidMetadataException, StoreUnknownDataException, StoreParseException {
        if (metaDataType.equalsIgnoreCase(MetadataRepresentationType.METADATA_AS_EXT_ATTRS
                .value())) {

            // checkExpiry and currentDate are passed through unchanged, and the chosen load method
            // decides how they are applied.
            return ExtAttrFileSystemMetaData.load(dataId, blobFullPath, checkExpiry,
                    new FileAttributeViewProviderImpl(), currentDate);
        } else if (metaDataType
                .equalsIgnoreCase(MetadataRepresentationType.METADATA_IN_FILE_HEADER
                        .value())) {
            return HeaderFileSystemMetaData.load(
                    dataId, blobFullPath,
                    checkExpiry,
                    currentDate);
        }
        return null;
    }


	/**
	 * Stateless adapter used by both factory methods; it asks Files for the attribute view of the
	 * given path and type.
	 */
	private static class FileAttributeViewProviderImpl implements
			FileAttributeViewProvider {

		@Override
		public <V extends FileAttributeView> V getFileAttributeView(Path path,
				Class<V> type, LinkOption... options) {
			return Files.getFileAttributeView(path, type);
		}

	}
}
