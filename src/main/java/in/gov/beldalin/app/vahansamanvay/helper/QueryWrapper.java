package in.gov.beldalin.app.vahansamanvay.helper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Search fields for a vehicle query. Setters keep raw text, and the text getters return it
 * URL-encoded as UTF-8, so "MH 12" comes back as "MH+12".
 */
public class QueryWrapper implements Serializable{

	private String name;
	private int vehicleType;
	private String registrationNumber;
	private String engineNumber;
	private String chassisNumber;
	
	private int queryType;
	
	public String getName() {
		String name = null;
		try {
			// Any exception is caught here, so a null name yields null.
			name = URLEncoder.encode(this.name, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		String registrationNumber= null;
		try {
			// Only UnsupportedEncodingException is caught, so a null value throws instead of
			// returning null as getName does.
			registrationNumber = URLEncoder.encode(this.registrationNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getEngineNumber() {
		String engineNumber= null;
		try {
			// Same encoding and null handling as getRegistrationNumber.
			engineNumber = URLEncoder.encode(this.engineNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getChassisNumber() {
		String chassisNumber= null;
		try {
			// Same encoding and null handling as getRegistrationNumber.
			chassisNumber = URLEncoder.encode(this.chassisNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return chassisNumber;
	}

	public void setChassisNumber(String chassisNumber) {
		this.chassisNumber = chassisNumber;
	}

	// Always reports query type 1, whatever value was set.
	public int getQueryType() {
		return 1;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}
}
