/*
 * Wraps a stored broadcast key for the adapter, or stands for "no keys" when built without one.
 * getViewModels reads the keys from EncryptionRespository and wraps each one; when the repository
 * returns null it returns a single empty-state entry instead.
 */
package com.taldera.atak.settings.encryption;

import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.utils.EncryptionRespository;

import java.util.ArrayList;
import java.util.List;

class EncryptionKeyViewModel
{
    /**
     * These values also serve as the adapter's view types, so they must stay within the two types
     * it declares.
     */
    private static final int TYPE_EMPTY = 0;
    static final int TYPE_KEY = 1;

    private int type;
    private ATAKBroadcastEncryptionKey broadcastEncryptionKey;

    EncryptionKeyViewModel()
    {
        this.type = TYPE_EMPTY;
    }

    EncryptionKeyViewModel(ATAKBroadcastEncryptionKey encryptionKey)
    {
        this.broadcastEncryptionKey = encryptionKey;
        this.type = TYPE_KEY;
    }

    boolean isEmptyState()
    {
        return (type == TYPE_EMPTY);
    }

    public int getType()
    {
        return type;
    }

    /**
     * The key accessors dereference broadcastEncryptionKey, which is null in the empty-state
     * model, so call them only when isEmptyState is false.
     */
    String getKeyName()
    {
        return this.broadcastEncryptionKey.getKeyName();
    }

    ATAKBroadcastEncryptionKey getATAKBroadcastKey()
    {
        return this.broadcastEncryptionKey;
    }

    boolean isSelected()
    {
         // Fetches the selected UUID on every call and calls equals on this key's UUID.
         return broadcastEncryptionKey.getKeyUUID().equals(EncryptionRespository.getSelectedEncryptionKeyUUID());
    }

    public static List<EncryptionKeyViewModel> getViewModels()
    {
        List<ATAKBroadcastEncryptionKey> broadcastEncryptionKeyList = EncryptionRespository.getEncryptionDataOnSharedPref();

        List<EncryptionKeyViewModel> listToReturn;
        // Only a null result produces the placeholder; a non-null empty list gives an empty result
        // with no placeholder row.
        if(broadcastEncryptionKeyList != null)
        {
            listToReturn = new ArrayList<>(broadcastEncryptionKeyList.size());
            for (ATAKBroadcastEncryptionKey key : broadcastEncryptionKeyList)
            {
                listToReturn.add(new EncryptionKeyViewModel(key));
            }
        }
        else
        {
            listToReturn = new ArrayList<>();
            listToReturn.add(new EncryptionKeyViewModel());
        }

        return listToReturn;
    }
}
