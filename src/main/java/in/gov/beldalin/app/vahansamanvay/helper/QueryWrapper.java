/*
 * Holds the fields of one vehicle search as a plain bean with getters and setters. Because it is
 * Serializable, the whole query can be written to an object stream and read back.
 */
package in.gov.beldalin.app.vahansamanvay.helper;

import java.io.Serializable;

/**
 * Search fields for a vehicle query, kept as raw text; the request URL encodes them.
 */
public class QueryWrapper implements Serializable{

	/**
	 * A field that is never set reads as null for the strings and 0 for the two ints.
	 */
	private String name;
	private int vehicleType;
	private String registrationNumber;
	private String engineNumber;
	private String chassisNumber;
	
	/**
	 * Set separately from the other fields; nothing here checks that it agrees with which number
	 * fields are filled.
	 */
	private int queryType;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(int vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getChassisNumber() {
		return chassisNumber;
	}

	public void setChassisNumber(String chassisNumber) {
		this.chassisNumber = chassisNumber;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}
}
