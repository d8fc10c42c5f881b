/*
 * Marker interface with no members, serving as the common supertype of the storage services.
 */
package com.syrotro.ecp.service.storage;

public interface IStorage {
}
