package com.taldera.atak.di

import com.taldera.android.sdk.TaldeRa
import com.taldera.atak.contact.ContactRepository
import com.taldera.modules.core.io.GTCache

object DependencyLocator {

    /**
     * Built once, on first access to this object, from TaldeRa.context as it is then.
     */
    val contactRepository =
        ContactRepository(
                GTCache.ofType(
                    TaldeRa.context,
                    GTCache.CacheType.CORE
                )
        )
}
