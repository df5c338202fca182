package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Stores a response as a raw byte array keyed by type; the bytes are kept as given and their
 * format is set by whoever writes them.
 */
@DatabaseTable
public class Overview implements Serializable{
	
	/**
	 * Fixed so that Java-serialized copies stay readable after the fields change.
	 */
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId=true)
	private int id;
	@DatabaseField
	private String type;
	@DatabaseField(dataType=DataType.BYTE_ARRAY)
	private byte[] responseBytes;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the responseBytes
	 */
	public byte[] getResponseBytes() {
		return responseBytes;
	}
	/**
	 * @param responseBytes the responseBytes to set
	 */
	public void setResponseBytes(byte[] responseBytes) {
		this.responseBytes = responseBytes;
	}


}
