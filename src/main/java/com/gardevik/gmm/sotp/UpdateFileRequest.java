package com.gardevik.gmm.sotp;

/**
 * Data of a file upload: the attachment's id and its content as Base64 text.
 */
public class UpdateFileRequest extends ServerRequest {
	private Integer Id;
	private String Data;

	public UpdateFileRequest(Integer id, String data) {
		Id = id;
		Data = data;
	}
}
