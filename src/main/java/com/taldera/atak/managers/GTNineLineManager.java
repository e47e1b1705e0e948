/*
 * Loads a weapon catalogue from an XML raw resource into a cache keyed by weapon id, then converts
 * between lists of weapons (id, count, timing) and nested maps grouped by category name, and
 * between a weapon and a short byte form. The XML walk recurses through nested elements, and each
 * "weapon" element becomes a catalogue entry whose category is its direct parent's name.
 * mapForWeapons and weaponsFromMap both skip any id not found in the cache, so loadNineLineMapping
 * has to run first or they return empty results. The singleton is created lazily with
 * double-checked locking.
 */
package com.taldera.atak.managers;

import android.util.SparseArray;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.utils.EndianUtils;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.plugin.R;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMNineLineWeapon;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GTNineLineManager
{

// Constants
    private static final String KEY_COUNT = "countPos";
    private static final String KEY_TIMING = "timing";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_STANDING = "standing";
    private static final String KEY_PRONE = "prone";
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "ID";
    /**
     * Elements with this tag are treated as catalogue entries and are not descended into; any
     * other element with children is searched recursively.
     */
    private static final String TAG_WEAPON = "weapon";
    // This pattern is used to capture the numeric ID from a string format like
    // "Weapon[1234]", where everything before the '[' and everything after the ']'
    // is ignored.
    private static final String WEAPON_ID_REGEX = "^.*?\\[[^\\d]*(\\d+)[^\\d]*\\].*$";

    /**
     * volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile GTNineLineManager instance;

    // Instance variables
    private final Pattern weaponIdPattern;
    // SparseArray is to save on memory costs vs. HashMap which uses autoboxing so integers need to be converted into Object.
    private final SparseArray<NineLineWeapon> weaponSparseArray;

    private GTNineLineManager()
    {
        weaponIdPattern = Pattern.compile(WEAPON_ID_REGEX);
        weaponSparseArray = new SparseArray<>();
    }

    public static GTNineLineManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GTNineLineManager.class)
            {
                if (instance == null)
                {
                    instance = new GTNineLineManager();
                }
            }
        }

        return instance;
    }

    /**
     * Any parse or resource error is logged and swallowed, so the cache may be left partly filled.
     * Calling this again adds nothing for ids that are already cached.
     */
    public void loadNineLineMapping()
    {
        try
        {
            DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc;
            // try-with-resources closes the raw stream once parsing has finished; the DOM walk
            // afterwards needs only the parsed Document.
            try (InputStream is = TaldeRaMapComponent.getPluginContext().getResources().openRawResource(R.raw.weapons_list))
            {
                doc = dBuilder.parse(is);
            }

            // The first child of the document is taken as the root, and each of its children that
            // has child nodes is handed on as a category to search.
            Node base = doc.getFirstChild();

            NodeList children = base.getChildNodes();
            for (int index = 0; index < children.getLength(); index++)
            {
                Node node = children.item(index);

                if (node.hasChildNodes())
                {
                    parseATAKWeaponCategories(node);
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(e.getLocalizedMessage());
        }
    }

    /**
     * Builds category name -> (key -> fields). For example, cached id 12 named "Rifle" under
     * parent "Small Arms", passed in with count 2 and timing 0, gives {"Small Arms": {"Rifle[12]":
     * {name: "Rifle[12]", description, standing, prone, countPos: 2}}} with no timing key. If the
     * same id appears twice in the input, the later entry replaces the earlier one under the same
     * key.
     */
    public Map<String, Object> mapForWeapons(List<NineLineWeapon> weapons)
    {
        Map<String, Object> map = new HashMap<>();

        for (NineLineWeapon weapon : weapons)
        {
            NineLineWeapon weaponDetail = weaponSparseArray.get(weapon.id);

            if (weaponDetail == null)
            {
                continue;
            }

            Map<String, Object> category;
            if (map.containsKey(weaponDetail.parentName))
            {
                category = (Map<String, Object>) map.get(weaponDetail.parentName);
            }
            else
            {
                category = new HashMap<>();

                map.put(weaponDetail.parentName, category);
            }

            Map<String, Object> weaponMap = new HashMap<>();
            // The "name[id]" form is what WEAPON_ID_REGEX parses in weaponsFromMap, so the id
            // survives a round trip; "Rifle" with id 12 becomes "Rifle[12]".
            String atakKey = String.format(Locale.US, "%s[%d]", weaponDetail.name, weaponDetail.id);

            weaponMap.put(KEY_NAME, atakKey);
            weaponMap.put(KEY_DESCRIPTION, weaponDetail.description);
            weaponMap.put(KEY_STANDING, weaponDetail.standing);
            weaponMap.put(KEY_PRONE, weaponDetail.prone);
            weaponMap.put(KEY_COUNT, weapon.count);

            // Timing is stored as a String and only when it is positive; weaponsFromMap reads a
            // missing timing as 0.
            if (weapon.timing > 0)
            {
                weaponMap.put(KEY_TIMING, String.valueOf(weapon.timing));
            }

            category.put(atakKey, weaponMap);
        }

        return map;
    }

    /**
     * Reverses mapForWeapons. A null map gives an empty list. Category names are ignored, because
     * the id comes from each entry's name value. The count must be stored as an Integer and the
     * timing as a String, matching the types mapForWeapons writes.
     */
    public List<NineLineWeapon> weaponsFromMap(Map<String, Object> map)
    {
        List<NineLineWeapon> weapons = new ArrayList<>();

        if (map == null)
        {
            return weapons;
        }

        for (String categoryName : map.keySet())
        {
            Map<String, Object> category = (Map<String, Object>) map.get(categoryName);

            for (String key : category.keySet())
            {
                Map<String, Object> weaponDetail = (Map<String, Object>) category.get(key);

                String weaponName = (String) weaponDetail.get(KEY_NAME);
                // find() on "Rifle[12]" captures "12"; a name with no bracketed number fails to
                // match and the entry is skipped.
                Matcher matcher = weaponIdPattern.matcher(weaponName);

                if (!matcher.find())
                {
                    // The weapon name was not in the form "Weapon Name[1234]".

                    continue;
                }

                // If group(1) was found, it will always contain at least one digit.
                int weaponId = Integer.parseInt(matcher.group(1));
                // The cache is used only to check that the id is known. The weapon built below
                // carries just the id, count and timing, with no name or description.
                NineLineWeapon storedWeapon = weaponSparseArray.get(weaponId);

                if (storedWeapon == null)
                {
                    // The weapon is not in our cache, skip it.

                    continue;
                }

                int count = (Integer) weaponDetail.get(KEY_COUNT);
                double timing = 0;
                if (weaponDetail.containsKey(KEY_TIMING))
                {
                    timing = Double.valueOf((String) weaponDetail.get(KEY_TIMING));
                }

                NineLineWeapon weapon = new NineLineWeapon(weaponId, count, timing);
                weapons.add(weapon);
            }
        }

        return weapons;
    }

// Internal Methods

    private void parseATAKWeaponCategories(Node n)
    {
        NodeList children = n.getChildNodes();
        for (int index = 0; index < children.getLength(); index++)
        {
            Node node = children.item(index);

            if (node instanceof Element)
            {
                Element elem = (Element) node;

                if (TAG_WEAPON.equals(elem.getTagName()))
                {
                    addWeaponElementToMap(elem);
                }
                else if (elem.hasChildNodes())
                {
                    parseATAKWeaponCategories(node);
                }
            }
        }
    }

    /**
     * The ID attribute must parse as an int, and the parent node must be an Element or the cast
     * fails. A missing description becomes an empty string from getAttribute, while missing prone
     * or standing attributes are stored as null.
     */
    private void addWeaponElementToMap(Element weapon)
    {
        int id = Integer.parseInt(weapon.getAttribute(KEY_ID));
        NineLineWeapon listWeapon = weaponSparseArray.get(id);

        if (listWeapon != null)
        {
            // The weapon is already in the list.

            return;
        }

        Element parent = (Element) weapon.getParentNode();

        String parentName = parent.getAttribute(KEY_NAME);
        String name = weapon.getAttribute(KEY_NAME);
        String description = weapon.getAttribute(KEY_DESCRIPTION);
        String prone = weapon.hasAttribute(KEY_PRONE) ? weapon.getAttribute(KEY_PRONE) : null;
        String standing = weapon.hasAttribute(KEY_STANDING) ? weapon.getAttribute(KEY_STANDING) : null;

        NineLineWeapon newWeapon = new NineLineWeapon(id, parentName, name, description, prone, standing);
        weaponSparseArray.put(id, newWeapon);
    }

// Public Classes

    /**
     * A weapon entry from the nine-line weapons list, which can be
     * serialized into a compact byte form.
     */
    public static class NineLineWeapon
    {

        /**
         * One byte for the id plus one byte for the count, which is the whole payload when there
         * is no timing.
         */
        private static final int DEFAULT_BYTE_COUNT = 2;
        private int id;
        private String parentName;
        private String name;
        private String description;
        private String standing;
        private String prone;
        private int count;
        private double timing;

        /**
         * Used for catalogue entries, where count and timing stay 0.
         */
        private NineLineWeapon(int id, String parentName, String name, String description, String prone, String standing)
        {
            this.id = id;
            this.parentName = parentName;
            this.name = name;
            this.description = description;
            this.prone = prone;
            this.standing = standing;
        }

        /**
         * Used for weapons read back from a map, where the descriptive fields stay null.
         */
        public NineLineWeapon(int id, int count, double timing)
        {
            this.id = id;
            this.count = count;
            this.timing = timing;
        }

        /**
         * Reads byte 0 as the id and byte 1 as the count, then treats any remaining bytes as the
         * timing double. A 2-byte array leaves timing at 0.
         */
        public NineLineWeapon(byte[] data)
        {
            // Important: when serializing and deserializing the weapon data,
            // the order must be the same as the order of the fields in this
            // constructors and the method below.

            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.BIG_ENDIAN);

            byte[] tmp = new byte[1];
            tmp[0] = buffer.get();
            this.id = EndianUtils.INSTANCE.bytesToInteger(tmp);
            tmp = new byte[1];
            tmp[0] = buffer.get();
            this.count = EndianUtils.INSTANCE.bytesToInteger(tmp);

            if (buffer.hasRemaining())
            {
                tmp = new byte[buffer.remaining()];
                buffer.get(tmp, 0, buffer.remaining());
                this.timing = EndianUtils.INSTANCE.bytesToDouble(tmp);
            }
        }

        /**
         * Copies every field, both descriptive and count/timing, from the messaging-layer weapon.
         */
        public NineLineWeapon(GMNineLineWeapon gmWeapon)
        {
            this.id = gmWeapon.getId();
            this.parentName = gmWeapon.getParentName();
            this.name = gmWeapon.getName();
            this.description = gmWeapon.getDescription();
            this.prone = gmWeapon.getProne();
            this.standing = gmWeapon.getStanding();
            this.count = gmWeapon.getCount();
            this.timing = gmWeapon.getTiming();
        }

        /**
         * Important: when serializing and deserializing the weapon data,
         * the order must be the same as the order of the fields in this
         * this method and the constructor above.
         *
         * @return Serialized object.
         */
        public byte[] toData()
        {
            // The buffer is 2 bytes when timing is 0 and 10 bytes otherwise. For example, id 12,
            // count 3 and timing 1.5 give the bytes 12 and 3 followed by the big-endian bytes of
            // 1.5. The id and count are each written as a single byte.
            ByteBuffer buffer = ByteBuffer.allocate(timing == 0 ? DEFAULT_BYTE_COUNT : DEFAULT_BYTE_COUNT + 8);
            byte[] tmp = EndianUtils.INSTANCE.integerToBigEndianBytes(id, 1);
            buffer.put(tmp);
            tmp = EndianUtils.INSTANCE.integerToBigEndianBytes(count, 1);
            buffer.put(tmp);

            if (timing > 0)
            {
                tmp = EndianUtils.INSTANCE.doubleToBigEndianBytes(timing);
                buffer.put(tmp);
            }

            return buffer.array();
        }

// Getters

        public int getId()
        {
            return id;
        }

        public String getParentName()
        {
            return parentName;
        }

        public String getName()
        {
            return name;
        }

        public String getDescription()
        {
            return description;
        }

        public String getProne()
        {
            return prone;
        }

        public String getStanding()
        {
            return standing;
        }

        public int getCount()
        {
            return count;
        }

        public double getTiming()
        {
            return timing;
        }

    }

}
