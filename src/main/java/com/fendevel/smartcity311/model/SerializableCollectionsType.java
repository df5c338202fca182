package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.SerializableType;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * ORMLite persister that stores a whole (serializable) collection field, e.g. an office's
 * geo-fence point list, serialized into one column.
 */
public class SerializableCollectionsType extends SerializableType {

	private static final SerializableCollectionsType singleton = new SerializableCollectionsType();

	public SerializableCollectionsType() {
		super(SqlType.SERIALIZABLE, new Class<?>[0]);
	}

	public static SerializableCollectionsType getSingleton() {
		return singleton;
	}

	@Override
	public boolean isValidForField(Field field) {
		return Collection.class.isAssignableFrom(field.getType());
	}
}
