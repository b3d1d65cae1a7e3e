package com.pelmenex.android_pelmenex_ble.model;

/**
 * A band seen in a scan or bonded to the phone. Two WristBands are equal when their addresses
 * are, so a band reported again with another rssi is the same band.
 */
public class WristBand {
	private String name;
	private String address;
	private int rssi;

	public WristBand(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public WristBand(String name, String address, int rssi) {
		this(name, address);
		this.rssi = rssi;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getRssi() {
		return rssi;
	}

	/**
	 * The code after the last '-' of the name, e.g. "3341" for "Bracel13-3341"; empty when the
	 * name has none.
	 */
	public String getPairCode() {
		if (name == null || name.lastIndexOf('-') < 0) {
			return "";
		}
		return name.substring(name.lastIndexOf('-') + 1);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WristBand)) {
			return false;
		}
		String other = ((WristBand) o).address;
		return address == null ? other == null : address.equals(other);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}
}
