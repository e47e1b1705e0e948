/*
 * An empty invitation type with no data, handed to contact update listeners.
 */
package com.taldera.atak.data

class GroupInvitation
