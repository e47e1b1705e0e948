/*
 * Keeps its own static copies of the cache's default and custom lists and hands callers further
 * copies, so edits to returned slots never reach either list. Each read refreshes the local copy
 * from FrequencySlotCache while holding the local lock and then the cache list's lock. Custom-slot
 * edits change the local custom list and push it back through
 * FrequencySlotCache.setCustomFrequencySlotList, which copies, saves and broadcasts. Nothing here
 * writes the default list.
 */
package com.taldera.atak.cache;

import com.taldera.android.sdk.frequency.FrequencySlot;

import java.util.ArrayList;
import java.util.List;

public class FrequencySlotRepository {

    private static final List<FrequencySlot> defaultFrequencySlots = new ArrayList<>();
    private static final List<FrequencySlot> customFrequencySlots = new ArrayList<>();

    /**
     * Each call overwrites the local default copy from the cache, then copies it again. The
     * returned list therefore reflects the cache at call time, and changing it affects neither
     * list.
     */
    public static List<FrequencySlot> getFrequencySlotList() {
        synchronized (defaultFrequencySlots) {

            // Refreshes the local list of frequency slots from the cache.
            synchronized (FrequencySlotCache.getDefaultFrequencySlotList()) {
                copyListToSlots(FrequencySlotCache.getDefaultFrequencySlotList(),
                        defaultFrequencySlots);
            }


            return createCopyList(defaultFrequencySlots);
        }
    }

    public static List<FrequencySlot> getCustomFrequencySlotList() {
        synchronized (customFrequencySlots) {
            synchronized (FrequencySlotCache.getFrequencyCustomSlotList()) {
                copyListToSlots(FrequencySlotCache.getFrequencyCustomSlotList(),
                        customFrequencySlots);
            }
            return createCopyList(customFrequencySlots);
        }
    }

    /**
     * Default slots come first, then custom ones. The two reads are separate, and each does its
     * own refresh from the cache.
     */
    public static List<FrequencySlot> getDefaultAndCustomFrequencySlots() {
        List<FrequencySlot> frequencySlots = new ArrayList<>();

        List<FrequencySlot> defaultsSlots = FrequencySlotRepository.getFrequencySlotList();

        frequencySlots.addAll(defaultsSlots);

        List<FrequencySlot> customSlots = FrequencySlotRepository.getCustomFrequencySlotList();

        frequencySlots.addAll(customSlots);

        return frequencySlots;

    }

    /**
     * Searches default slots only; findSlotWithId also covers custom ones.
     */
    public static FrequencySlot findDefaultSlotWithId(String id) {
        List<FrequencySlot> frequencySlots = getFrequencySlotList();

        for (FrequencySlot frequencySlot : frequencySlots) {
            if (frequencySlot.getId().equals(id))
                return frequencySlot;
        }
        return null;
    }

    public static FrequencySlot findSlotWithId(String id) {
        List<FrequencySlot> defaultFrequencySlots = getDefaultAndCustomFrequencySlots();

        for (FrequencySlot slot : defaultFrequencySlots) {
            if (slot.getId().equals(id))
                return slot;
        }
        return null;
    }

    /**
     * Matching uses String.equals, so it is exact and case-sensitive.
     */
    public static boolean containsFrequencySlotWithName(String name) {
        List<FrequencySlot> frequencySlots = getDefaultAndCustomFrequencySlots();
        for (FrequencySlot frequencySlot : frequencySlots) {
            if (frequencySlot.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The local list is not refreshed from the cache first, so the cache's custom list becomes
     * exactly the local list plus this slot. The caller's instance is kept locally, while the
     * cache stores a copy.
     */
    public static void addCustomFrequencySlot(FrequencySlot frequencySlot) {
        synchronized (customFrequencySlots) {
            customFrequencySlots.add(frequencySlot);
            FrequencySlotCache.setCustomFrequencySlotList(customFrequencySlots);
        }
    }

    /**
     * Follows the same rules as FrequencySlotCache.addOrOverwriteFrequencySlot, applied to the
     * custom list. A changed match is pushed to the cache, a new id is appended as the caller's
     * instance and pushed, and an identical match is replaced locally only.
     */
    public static void addOrOverwriteCustomFrequencySlot(FrequencySlot newFrequencySlot) {
        synchronized (customFrequencySlots) {
            boolean slotFound = false;
            for (int counter = 0; counter < customFrequencySlots.size(); counter++) {
                FrequencySlot currentSlot = customFrequencySlots.get(counter);
                if (currentSlot.getId().equals(newFrequencySlot.getId())) {
                    // If found, overwrite existing slot and save to the disk
                    customFrequencySlots.set(counter, new FrequencySlot(newFrequencySlot));
                    if (!newFrequencySlot.hasSameInfo(currentSlot)) {
                        // Has local modifications
                        customFrequencySlots.get(counter).setHasLocalModifications(true);
                        FrequencySlotCache.setCustomFrequencySlotList(customFrequencySlots);
                    }
                    slotFound = true;
                    break;
                }
            }
            if (!slotFound) {
                // Add slot to the end of the list and save to the disk
                customFrequencySlots.add(newFrequencySlot);
                FrequencySlotCache.setCustomFrequencySlotList(customFrequencySlots);
            }
        }

    }

    /**
     * Works on a fresh copy, so remove depends on FrequencySlot.equals to match the argument
     * against copied slots. When no element is equal, nothing changes.
     */
    public static void deleteFrequencySlot(FrequencySlot frequencySlot) {
        List<FrequencySlot> customSlotList = getCustomFrequencySlotList();
        if (customSlotList.remove(frequencySlot)) {
            // The cache is updated first, then the local copy is rebuilt from the edited list.
            FrequencySlotCache.setCustomFrequencySlotList(customSlotList);
            synchronized (customFrequencySlots) {
                copyListToSlots(customSlotList, customFrequencySlots);
            }
        }

    }

    public static void removeLocalModifications() {
        FrequencySlotCache.removeLocalModifications();
        synchronized (customFrequencySlots) {
            customFrequencySlots.clear();
        }
    }

    /**
     * Each element is a new FrequencySlot built from the source one, so source and destination
     * share no slot objects.
     */
    private static void copyListToSlots(List<FrequencySlot> source, List<FrequencySlot> destination) {
        destination.clear();
        for (FrequencySlot frequencySlot : source) {
            destination.add(new FrequencySlot(frequencySlot));
        }
    }

    private static List<FrequencySlot> createCopyList(List<FrequencySlot> original) {
        List<FrequencySlot> copyList = new ArrayList<>();

        for (FrequencySlot frequencySlot : original) {
            copyList.add(new FrequencySlot(frequencySlot));
        }

        return copyList;
    }
}
