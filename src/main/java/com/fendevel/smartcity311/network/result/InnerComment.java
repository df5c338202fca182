/*
 * Carries one comment on a record: its text, id, creation time, two user references, up to five
 * images, a document link and encroachment details. Each accessor reads or writes one field
 * directly with no checks. Any field the source leaves out stays null or 0.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field breaks reading instances serialized before the change. Serializing also
 * requires the objects held in the InnerUser, InnerImage and EncroachmentDetails fields to be
 * Serializable.
 */
public class InnerComment implements Serializable {

	/**
	 * user and user_info are separate fields of the same type, each with its own accessor pair,
	 * and neither falls back to the other.
	 */
	private InnerUser user;
	private String content;
	private String _id;
	private int created_at;
	private InnerUser user_info;
	/**
	 * The five image slots are independent and each may be null; getPhotoUrl2 to getPhotoUrl5 read
	 * photo2_url to photo5_url.
	 */
	private InnerImage photo_url;
    private InnerImage photo2_url;
    private InnerImage photo3_url;
    private InnerImage photo4_url;
    private InnerImage photo5_url;

    private String document_url;
	private EncroachmentDetails enchroachment_details;

	public String getContent() {
		return content;
	}

	public int getCreated_at() {
		return created_at;
	}

    public String getDocument_url() {
        return document_url;
    }

    public EncroachmentDetails getEnchroachment_details() {
        return enchroachment_details;
    }

    public String getId() {
		return _id;
	}

	public InnerImage getPhotoUrl() {
		return photo_url;
	}

    public InnerImage getPhotoUrl2() {
        return photo2_url;
    }

    public InnerImage getPhotoUrl3() {
        return photo3_url;
    }

    public InnerImage getPhotoUrl4() {
        return photo4_url;
    }

    public InnerImage getPhotoUrl5() {
        return photo5_url;
    }

	public InnerUser getUser() {
		return user;
	}

	public InnerUser getUserInfo() {
		return user_info;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreated_at(int created_at) {
		this.created_at = created_at;
	}

    public void setDocument_url(String document_url) {
        this.document_url = document_url;
    }

    public void setEnchroachment_details(EncroachmentDetails enchroachment_details) {
        this.enchroachment_details = enchroachment_details;
    }

	/**
	 * The setter for _id is named set_idd; it writes the same field that getId returns.
	 */
	public void set_idd(String _id) {
		this._id = _id;
	}

	public void setPhotoUrl(InnerImage photoUrl) {
		this.photo_url = photoUrl;
	}

    public void setPhotoUrl2(InnerImage photoUrl2) {
        this.photo2_url = photoUrl2;
    }

    public void setPhotoUrl3(InnerImage photoUrl3) {
        this.photo3_url = photoUrl3;
    }

    public void setPhotoUrl4(InnerImage photoUrl4) {
        this.photo4_url = photoUrl4;
    }

    public void setPhotoUrl5(InnerImage photoUrl5) {
        this.photo5_url = photoUrl5;
    }

	public void setUser(InnerUser user) {
		this.user = user;
	}

	public void setUserInfo(InnerUser user_info) {
		this.user_info = user_info;
	}

}
