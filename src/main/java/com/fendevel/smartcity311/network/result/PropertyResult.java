/*
 * Gson target for one page of property information requests plus paging counters. Each request
 * nests documents in two shapes: propertyDocument is an InnerImage object, while the allotment
 * letter, the other document and the three photos are plain strings. The user block reuses a type
 * nested in LegalIllegalPropertyResult, so changing that type changes how this reply parses.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One page of property information requests, under "prop_info_requests".
 */
public class PropertyResult extends SimpleResult {

	/**
	 * Null when "prop_info_requests" is absent from the reply.
	 */
	@SerializedName("prop_info_requests")
	private List<PropInfoRequest> propInfoRequests;
	/**
	 * A counter missing from the reply parses as 0.
	 */
	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

	public List<PropInfoRequest> getPropInfoRequests() {
		return propInfoRequests;
	}

	public int getPage() {
		return page;
	}

	public int getPerPage() {
		return perPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * One property information request with its documents.
	 */
	public static class PropInfoRequest implements Serializable {

		@SerializedName("_id")
		private String id;
		/**
		 * An int as sent; a missing value parses as 0.
		 */
		@SerializedName("created_at")
		private int createdAt;
		@SerializedName("request_number")
		private String requestNumber;
		@SerializedName("owner_name")
		private String ownerName;
		@SerializedName("mobile_number")
		private String mobileNumber;
		@SerializedName("property_type")
		private String propertyType;
		/**
		 * A display name for the status, not a code.
		 */
		@SerializedName("status_name")
		private String statusName;
		/**
		 * An id, not a name, so a caller must look it up to show the zone.
		 */
		@SerializedName("zone_id")
		private String zoneId;
		@SerializedName("building_details")
		private String buildingDetails;
		private String remark;
		/**
		 * The only document parsed as an object; if the server sends a plain string here instead,
		 * Gson fails to parse the whole reply.
		 */
		@SerializedName("property_document")
		private InnerImage propertyDocument;
		@SerializedName("allotment_letter")
		private String allotmentLetter;
		@SerializedName("other_document")
		private String otherDocument;
		/**
		 * Exactly three photo slots, each a string that may be null.
		 */
		private String photo1;
		private String photo2;
		private String photo3;
		/**
		 * Typed with the user class nested in LegalIllegalPropertyResult, so both replies share
		 * one parsing shape.
		 */
		@SerializedName("user_info")
		private LegalIllegalPropertyResult.PropInfoRequestsBean.UserInfoBean userInfo;

		public String getId() {
			return id;
		}

		public int getCreatedAt() {
			return createdAt;
		}

		public String getRequestNumber() {
			return requestNumber;
		}

		public String getOwnerName() {
			return ownerName;
		}

		public String getMobileNumber() {
			return mobileNumber;
		}

		public String getPropertyType() {
			return propertyType;
		}

		public String getStatusName() {
			return statusName;
		}

		public String getZoneId() {
			return zoneId;
		}

		public String getBuildingDetails() {
			return buildingDetails;
		}

		public String getRemark() {
			return remark;
		}

		public InnerImage getPropertyDocument() {
			return propertyDocument;
		}

		public String getAllotmentLetter() {
			return allotmentLetter;
		}

		public String getOtherDocument() {
			return otherDocument;
		}

		public String getPhoto1() {
			return photo1;
		}

		public String getPhoto2() {
			return photo2;
		}

		public String getPhoto3() {
			return photo3;
		}

		public LegalIllegalPropertyResult.PropInfoRequestsBean.UserInfoBean getUserInfo() {
			return userInfo;
		}
	}
}
