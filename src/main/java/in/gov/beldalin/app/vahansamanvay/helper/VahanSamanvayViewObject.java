package in.gov.beldalin.app.vahansamanvay.helper;

import java.io.Serializable;

/**
 * One record of the records server as the list and the detail screen show it.
 * Status: 0 stolen, 1 recovered, 2 seized, 99 server error, 100 no record.
 */
public class VahanSamanvayViewObject implements Serializable{

	private String stateName;
	private String firNumber;
	private String make;
	private String vehicle;
	private String registrationNumber;
	private String chassisNumber;
	private String engineNumber;
	private String color;
	private String source;
	private String recordMatchedOn;
	private int status;
	private boolean detailEnabled;

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setFirNumber(String firNumber) {
		this.firNumber = firNumber;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getChassisNumber() {
		return chassisNumber;
	}

	public void setChassisNumber(String chassisNumber) {
		this.chassisNumber = chassisNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRecordMatchedOn() {
		return recordMatchedOn;
	}

	public void setRecordMatchedOn(String recordMatchedOn) {
		this.recordMatchedOn = recordMatchedOn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDetailEnabled() {
		return detailEnabled;
	}

	public void setDetailEnabled(boolean detailEnabled) {
		this.detailEnabled = detailEnabled;
	}
}
