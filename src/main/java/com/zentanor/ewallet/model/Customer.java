/*
 * Holds one customer record whose values are set once by the constructor; there are no setters,
 * but classes in the same package can still write the package-private fields.
 */
package com.zentanor.ewallet.model;

public class Customer {
	Long id;
	String name;
	String address;
	String description;
	String agency_id;
	String agency_name;
	/**
	 * The date is kept as plain text, and nothing checks its format.
	 */
	String date_created;
	
	
	public Customer(Long id, String name, String address, String description, String agency_id, String agency_name,
			String date_created) {
		super();
		this.id = id;
		this.name = name;
		this.address = address;
		this.description = description;
		this.agency_id = agency_id;
		this.agency_name = agency_name;
		this.date_created = date_created;
	}
	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getDescription() {
		return description;
	}
	public String getAgency_id() {
		return agency_id;
	}
	public String getAgency_name() {
		return agency_name;
	}
	public String getDate_created() {
		return date_created;
	}
	
	
}
