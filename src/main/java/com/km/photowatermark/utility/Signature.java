package com.km.photowatermark.utility;

/** A saved signature file and the date it was last modified. */
public class Signature {
	private String url;
	/**
	 * Boxed, so it is null until set.
	 */
	private Long modifiedDate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
