package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.storage.core.spi.exception.DirectoryListException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Utility functions that use NIO routines to find and return 1 or more paths, matched with glob patterns.
 */
public class PathUtilities {
	// syntax defines the kind of pattern matching in the glob facility
	private static final String SYNTAX = "glob";

	/**
	 * A Visitor that finds directories that match the specified pattern.
	 */
	private static class Finder extends SimpleFileVisitor<Path> {
		private final PathMatcher matcher;
		private final boolean isList;
		private final List<Path> variantDirList = new ArrayList<Path>();

		Finder(PathMatcher matcher, boolean isList) {
			this.matcher = matcher;
			this.isList = isList;
		}

		/**
		 * Returns a list of all matching variant folders found, if any match. If non matching, an empty list is returned.
		 * 
		 * @return variantDirList - all found variant folders
		 */
		private List<Path> getVariantDirList() {
			return variantDirList;
		}

		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attribs) {
			// Matching is done on directories only, so a file named like a variant is never
			// collected.
			if (matcher.matches(dir)) {
				variantDirList.add(dir);

				// In single-path mode the walk stops at the first match, so getSinglePath can only
				// see zero or one path.
				if (!isList) {
					return FileVisitResult.TERMINATE;
				}
			}
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * Returns a list of matching paths, if any match, and an empty list otherwise.
	 * 
	 * @param bucketName
	 *            - the name of the bucket to be reaped
	 * @param storageLocationDirectory
	 *            - the location of the storage partition
	 * @return list of the paths of all variants of the bucket
	 */
	public static List<Path> getListOfPaths(String bucketName, String storageLocationDirectory) throws DirectoryListException {
		// Each ? matches exactly one character, so only two-character variant suffixes are found,
		// e.g. bucketId_var01, not bucketId_var100.
		String pattern = "**/" + bucketName + "_var??"; // seek a match that might be
														// { "bucketId_var01", "bucketId_var02" }
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		return getList(matcher, true, storageLocationDirectory);
	}

	/**
	 * Return the path for the given bucket/variant id.
	 * 
	 * @param bucketName
	 *            - the name of the bucket to be reaped
	 * @param variantId
	 *            - id of the variant to be reaped
	 * @param storageLocationDirectory
	 *            - the location of the storage partition
	 * @return the path name
	 */
	public static Path getPath(String bucketName, int variantId, String storageLocationDirectory) throws DirectoryListException, StoreInvalidValueException {
		String variantIdValue = String.valueOf(variantId);
		// Zero-pads to two digits to match directory names, e.g. 7 gives var07 while 12 gives
		// var12; negative ids are not padded.
		if (variantId < 10) {
			variantIdValue = "0" + variantIdValue;
		}

		String pattern = "**/" + bucketName + "_var" + variantIdValue;
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		return getSinglePath(getList(matcher, false, storageLocationDirectory));
	}

	/**
	 * Return the path matching variantDirectoryName.
	 * 
	 * @param variantDirectoryName the name of the variant to be reaped
	 * @param storageLocationDirectory - the storage partition directory name
	 * @return the single matching path
	 * @throws DirectoryListException
	 * @throws StoreInvalidValueException
	 */
	public static Path getPath(String variantDirectoryName, String storageLocationDirectory) throws DirectoryListException, StoreInvalidValueException {
		// The name is used as a glob, so any glob characters in it act as wildcards.
		String pattern = "**/" + variantDirectoryName;
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);

		return getSinglePath(getList(matcher, false, storageLocationDirectory));
	}

	private static List<Path> getList(PathMatcher matcher, boolean isList, String storageLocationDirectory) throws DirectoryListException {
		Finder finder = new Finder(matcher, isList);
		EnumSet<FileVisitOption> opts = EnumSet.noneOf(FileVisitOption.class);
		try {
			// Depth 3 limits matches to at most three levels below the storage location; deeper
			// variant folders are not found. Symbolic links are not followed because no options
			// are set.
			Files.walkFileTree(Paths.get(storageLocationDirectory), opts, 3, finder);
		} catch (IOException e) {
			// Any IO failure during the walk is reported against the storage location rather than
			// the failing subpath.
			throw new DirectoryListException(Paths.get(storageLocationDirectory), e);
		}

		return finder.getVariantDirList();
	}

	/**
	 * Requires exactly one match: an empty list and a list of two or more both raise
	 * StoreInvalidValueException, with the actual size in the message.
	 */
	private static Path getSinglePath(List<Path> variantDirList) throws StoreInvalidValueException{
		if (variantDirList.isEmpty()) {
			throw new StoreInvalidValueException("variantDirList", "empty", "non empty");
		}

		if (variantDirList.size() == 1) {
			return variantDirList.get(0);
		} else {
			throw new StoreInvalidValueException("variantDirList.size", Integer.toString(variantDirList.size()), "1");
		}

	}
}
