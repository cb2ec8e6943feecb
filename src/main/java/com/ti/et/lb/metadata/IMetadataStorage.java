package com.ti.et.lb.metadata;

import java.util.Map;

/**
 * This interface defines the container for storing metadata elements of a Lesson Bundle
 *
 */
public interface IMetadataStorage {

	/**
	 * Sets an attribute in the metadata store
	 * @param uniqueAttributeName - attribute name - should be unique
	 * @param newAttributeValue - value for the given attribute
	 */
	public void setAttribute(String uniqueAttributeName, String newAttributeValue);
	
	/**
	 * Returns the value assigned to the given attribute
	 * @param uniqueAttributeName - attribute name
	 * @return value of the attribute
	 */
	abstract public String geAttribute(String uniqueAttributeName);
	
	/**
	 * Returns the attribute map of values
	 * @return attribute map
	 */
	abstract public Map<String, String> getAttributeMap();
	
	/**
	 * Returns the attribute keys
	 * @return an array of the attribute keys
	 */
	abstract public String[] getKeys();
	
}
