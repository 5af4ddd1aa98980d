/*
 * Stand-in for MetaDB's cache (not served by any registry): what was done to an object.
 */
package com.obdenix.base.metadb.cache;

public enum ObjectOperateType {
	INSERT, UPDATE, DELETE
}
