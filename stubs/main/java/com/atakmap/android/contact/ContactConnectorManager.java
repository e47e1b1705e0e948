// Stand-in for the host map app: keeps the contact handlers and, when the user reaches a contact
// through a connection type, asks the first handler that supports it.
package com.atakmap.android.contact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactConnectorManager {

    private final List<ContactHandler> handlers = new CopyOnWriteArrayList<>();

    public void a(ContactHandler handler) {
        handlers.add(handler);
    }

    public boolean handle(String connectionType, String contactUid, String connectionString) {
        for (ContactHandler handler : handlers) {
            if (handler.isSupported(connectionType)) {
                return handler.handleContact(connectionType, contactUid, connectionString);
            }
        }
        return false;
    }
}
