/*
 * Holds a resource listing with its server timestamp; each ResourceResponseResult carries ids,
 * type, URL, modification time, active flag, name and a Data string.
 */
package com.jaldeza.model;

import java.util.List;

public class ResourceResponse {
	
	//ResourceId, EnvironmentId, SubEnvironmentId, ResourceType, ResourceUrl, ModifiedOn, IsActive, Name, Data
	
	public String ServerResponseDateTime;
	public List<ResourceResponseResult> Resources;
	
	/**
	 * A non-static inner class, so creating one directly needs an enclosing ResourceResponse
	 * instance.
	 */
	public class ResourceResponseResult{
		
		public int ResourceId;
		public int EnvironmentId;
		public int SubEnvironmentId;
		public String ResourceType;
		public String ResourceUrl;
		public String ModifiedOn;
		public boolean IsActive;
		public String Name;
		public String Data;
		
	}

}
