package com.obbenor.woodstock.translator.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obbenor.woodstock.translator.translationobject.FieldLimits;
import com.obbenor.woodstock.translator.translationobject.StorageGroupInfo;
import com.obbenor.woodstock.translator.util.SmartReal;

import org.junit.jupiter.api.Test;

/**
 * The translator's group store as the translator uses it: group instances beyond the cache
 * (4, from the test's translator.properties) go to the key and data files and come back from them.
 */
class DiskHashMapTest {

	private static Index index(int... iterations) {
		byte[] bytes = new byte[4 * iterations.length];
		for (int i = 0; i < iterations.length; i++)
			bytes[4 * i + 3] = (byte) iterations[i];
		return new Index((byte) iterations.length, (byte) iterations.length, bytes);
	}

	/** Commits instances 1/1 to 1/8, each with the field "n" and its number. */
	private static void commitEight(DiskHashMap map) {
		for (int i = 1; i <= 8; i++) {
			Index ix = index(1, i);
			GroupHandle gh = map.allocGroupHandle(ix, (short) 0, 1, 0);
			gh.setFieldData(0, "n" + i);
			map.commit(ix, gh);
		}
	}

	private static DiskHashMap store(StorageGroupInfo group) {
		VirtualGroupStore data = new VirtualGroupStore(new StorageGroupInfo[] {group}, false);
		return new DiskHashMap(group, data, (byte) 2, (byte) 2);
	}

	@Test
	void groupsBeyondTheCacheArePagedToDiskAndReadBack() {
		StorageGroupInfo group = new StorageGroupInfo("LIN", (short) 0,
				new FieldLimits[] {new FieldLimits("string", null), new FieldLimits("real", null)}, 32);
		DiskHashMap map = store(group);
		for (int i = 1; i <= 10; i++) {
			Index ix = index(1, i);
			GroupHandle gh = map.allocGroupHandle(ix, (short) 0, 2, 0);
			gh.setFieldData(0, "item " + i);
			gh.setFieldData(1, SmartReal.valueOf(i * 1.5, false));
			map.commit(ix, gh);
		}
		assertEquals(4, map.size());

		assertNotNull(map.get(index(1, 2)));
		assertNull(map.get(index(1, 9)));
		GroupHandle paged = map.readRecord(index(1, 9));
		assertEquals("item 9", paged.fieldData[0]);
		assertEquals(13.5, ((SmartReal) paged.fieldData[1]).doubleValue());
		assertNull(map.readRecord(index(1, 11)));

		assertEquals(10, map.countInstances(1, index(1, 0), null));
		map.clear();
	}

	@Test
	void deletingAnInstanceRenumbersTheLaterOnesOnDiskAndInTheCache() {
		StorageGroupInfo group = new StorageGroupInfo("N1", (short) 0, new FieldLimits[] {new FieldLimits("string", null)}, 16);
		DiskHashMap map = store(group);
		commitEight(map);
		map.deleteInstance(index(1, 3));

		assertEquals("n4", map.get(index(1, 3)).fieldData[0]);
		assertEquals("n8", map.readRecord(index(1, 7)).fieldData[0]);
		assertEquals(7, map.countInstances(1, index(1, 0), null));
		map.clear();
	}

	@Test
	void aClearedStoreStartsEmptyAfterGroupsWentToDisk() {
		StorageGroupInfo group = new StorageGroupInfo("N2", (short) 0, new FieldLimits[] {new FieldLimits("string", null)}, 16);
		DiskHashMap map = store(group);
		commitEight(map);
		map.clear();

		assertEquals(-1, map.countInstances(1, index(1, 0), null));
	}

	@Test
	void removingAKeyKeepsTheKeyChainedBehindItsSlot() {
		StorageGroupInfo group = new StorageGroupInfo("N3", (short) 0, new FieldLimits[] {new FieldLimits("string", null)}, 16);
		DiskHashMap map = store(group);
		for (int i = 1; i <= 4; i++) {
			Index ix = index(1, i);
			map.commit(ix, map.allocGroupHandle(ix, (short) 0, 1, 0));
		}
		// 1/8 and 2/1 share a slot of the key file (sequence numbers 10015 and 20015)
		GroupHandle home = map.allocGroupHandle(index(1, 8), (short) 0, 1, 0);
		home.setFieldData(0, "home");
		map.commit(index(1, 8), home);
		assertNull(map.readRecord(index(1, 7)));
		GroupHandle chained = map.allocGroupHandle(index(2, 1), (short) 0, 1, 0);
		chained.setFieldData(0, "chained");
		map.commit(index(2, 1), chained);
		// 1/9's home slot is the one that 2/1 took, so its chain starts there
		GroupHandle behind = map.allocGroupHandle(index(1, 9), (short) 0, 1, 0);
		behind.setFieldData(0, "behind");
		map.commit(index(1, 9), behind);
		for (int i = 5; i <= 6; i++)
			map.commit(index(1, i), map.allocGroupHandle(index(1, i), (short) 0, 1, 0));

		map.remove(index(1, 8));
		// the read of 1/5 leaves 1/6 prefetched, so 1/9 is looked up from its home slot
		assertNotNull(map.readRecord(index(1, 5)));
		assertEquals("behind", map.readRecord(index(1, 9)).fieldData[0]);
		assertEquals("chained", map.readRecord(index(2, 1)).fieldData[0]);
		assertNull(map.readRecord(index(1, 8)));
		map.clear();
	}
}
