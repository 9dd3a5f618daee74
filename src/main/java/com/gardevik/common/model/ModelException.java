package com.gardevik.common.model;

/**
 * Thrown when a model class or one of its field types can't be described by ModelSchema.
 */
public class ModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}
}
