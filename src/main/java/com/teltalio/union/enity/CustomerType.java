package com.teltalio.union.enity;

import java.io.Serializable;

/**
 * Merchant category entry of RecommendStoreActivity's (unused) type list; the parsed categories
 * themselves are com.teltalio.model.CustomerType. No caller reads a member of this class.
 */
public class CustomerType implements Serializable {
}
