package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * A GPS attendance mark kept on the device (table created with the others; position, time and
 * selfie path of the mark).
 */
@DatabaseTable
public class GpsAttendance implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private double latitude;

	@DatabaseField
	private double longitude;

	@DatabaseField(dataType = DataType.DATE)
	private Date createdAt;

	@DatabaseField
	private String photoPath;
}
