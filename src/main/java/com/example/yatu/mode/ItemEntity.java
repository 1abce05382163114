/*
 * Plain holder that pairs a title with either two FirstPageTuijianModel values or a URL string,
 * depending on the constructor used. Fields that the chosen constructor does not set stay null
 * until their setters are called.
 */
package com.example.yatu.mode;

public class ItemEntity {

	private String mTitle;

	private FirstPageTuijianModel tuijian, tuijian1;

	private String urlString;

	/**
	 * Leaves urlString null.
	 */
	public ItemEntity(String pTitle, FirstPageTuijianModel tuijian,
			FirstPageTuijianModel tuijian1) {
		this.mTitle = pTitle;
		this.tuijian = tuijian;
		this.tuijian1 = tuijian1;
	}

	/**
	 * Leaves tuijian and tuijian1 null.
	 */
	public ItemEntity(String mTitle, String urlString) {
		super();
		this.mTitle = mTitle;
		this.urlString = urlString;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public FirstPageTuijianModel getTuijian() {
		return tuijian;
	}

	public void setTuijian(FirstPageTuijianModel tuijian) {
		this.tuijian = tuijian;
	}

	public FirstPageTuijianModel getTuijian1() {
		return tuijian1;
	}

	public void setTuijian1(FirstPageTuijianModel tuijian1) {
		this.tuijian1 = tuijian1;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

}
