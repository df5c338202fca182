/*
 * Holds one page of night inspection records along with paging counters, a success flag and an
 * error object, all as plain fields with getters and setters. Data nests three levels: this result
 * holds a list of NightInspectionsArray records, and each record holds its own list of AnswersObj
 * entries. Both nested types are non-static inner classes, so every record belongs to an enclosing
 * result and every answer to an enclosing record, and creating one needs that outer instance.
 * Nothing is computed or validated; every value is returned exactly as it was set.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.io.Serializable;
import java.util.List;

public class NightInspectionReportResult implements Serializable {

	/**
	 * Kept separately from error; nothing here makes one depend on the other, so callers must
	 * check both.
	 */
	private boolean success;

	/**
	 * The four paging counters are not checked against each other: 45 records at 20 per page means
	 * 3 pages only if whoever sets total_pages says so.
	 */
	private int total_count;

	private int total_pages;

	private int page;

	private int per_page;

	private InnerError error;

	private List<NightInspectionsArray> night_inspections;

	public InnerError getError() {
		return error;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it alter this
	 * result; it is null until set.
	 */
	public List<NightInspectionsArray> getNightInspectionsArrays() {
		return night_inspections;
	}

	public int getPage() {
		return page;
	}

	/**
	 * getPerPage and getPer_page read the same field, as do the two spellings for total_count and
	 * total_pages.
	 */
	public int getPerPage() {
		return per_page;
	}

	public int getPer_page() {
		return per_page;
	}

	public int getTotalCount() {
		return total_count;
	}

	public int getTotalPages() {
		return total_pages;
	}

	public int getTotal_count() {
		return total_count;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setError(InnerError innerError) {
		this.error = innerError;
	}

	public void setNightInspectionsArrays(
			List<NightInspectionsArray> nightInspectionsArrays) {
		this.night_inspections = nightInspectionsArrays;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * This and setPer_page write the same field, so whichever is called last wins.
	 */
	public void setPerPage(int perPage) {
		this.per_page = perPage;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotalCount(int totalCount) {
		this.total_count = totalCount;
	}

	public void setTotalPages(int totalPages) {
		this.total_pages = totalPages;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}

	
	/**
	 * Being an inner class, each record keeps an implicit reference to its enclosing result, so
	 * serializing one record also writes out that whole result.
	 */
	public class NightInspectionsArray implements Serializable{

		private String _id;

		private String category_name;

		private String subcategory_name;

		private String status;

		private String ward_name;

		private String zone_name;

		private InnerUser user_info;

		/**
		 * Public, so code can replace the list without calling setAnswers; getAnswers returns that
		 * same list object.
		 */
		public List<AnswersObj> answers;

		private long created_at;

		public List<AnswersObj> getAnswers() {
			return answers;
		}

		public String getCategory_name() {
			return category_name;
		}

		public long getCreated_at() {
			return created_at;
		}

		public String getStatus() {
			return status;
		}

		public String getSubcategory_name() {
			return subcategory_name;
		}

		public InnerUser getUser_info() {
			return user_info;
		}

		public String getWard_name() {
			return ward_name;
		}

		public String getZone_name() {
			return zone_name;
		}

		public String get_id() {
			return _id;
		}

		public void setAnswers(List<AnswersObj> answers) {
			this.answers = answers;
		}

		public void setCategory_name(String category_name) {
			this.category_name = category_name;
		}

		public void setCreated_at(long created_at) {
			this.created_at = created_at;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setSubcategory_name(String subcategory_name) {
			this.subcategory_name = subcategory_name;
		}

		public void setUser_info(InnerUser user_info) {
			this.user_info = user_info;
		}

		public void setWard_name(String ward_name) {
			this.ward_name = ward_name;
		}

		public void setZone_name(String zone_name) {
			this.zone_name = zone_name;
		}

		public void set_id(String id) {
			this._id = id;
		}

		
		/**
		 * Every field is public and also has a getter and setter, so direct writes and setters
		 * change the same state; unset fields stay null.
		 */
		public class AnswersObj implements Serializable{

			public String address;
			public String answer;
			public String category_name;
			public String subcategory_name;
			public String status;
			public String description;
			public String issue_id;
			public String issue_number;
			public String resolved_remark;
			public String resolved_url;
			public String image;
			
			public String getAddress() {
				return address;
			}
			public String getAnswer() {
				return answer;
			}
			public String getCategory_name() {
				return category_name;
			}
			public String getDescription() {
				return description;
			}
			public String getImage() {
				return image;
			}
			public String getIssue_id() {
				return issue_id;
			}
			public String getIssue_number() {
				return issue_number;
			}
			public String getResolved_remark() {
				return resolved_remark;
			}
			public String getResolved_url() {
				return resolved_url;
			}
			public String getStatus() {
				return status;
			}
			public String getSubcategory_name() {
				return subcategory_name;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public void setAnswer(String answer) {
				this.answer = answer;
			}
			public void setCategory_name(String category_name) {
				this.category_name = category_name;
			}
			public void setDescription(String description) {
				this.description = description;
			}
			public void setImage(String image) {
				this.image = image;
			}
			public void setIssue_id(String issue_id) {
				this.issue_id = issue_id;
			}

			public void setIssue_number(String issue_number) {
				this.issue_number = issue_number;
			}
			public void setResolved_remark(String resolved_remark) {
				this.resolved_remark = resolved_remark;
			}
	
			public void setResolved_url(String resolved_url) {
				this.resolved_url = resolved_url;
			}
			public void setStatus(String status) {
				this.status = status;
			}
			public void setSubcategory_name(String subcategory_name) {
				this.subcategory_name = subcategory_name;
			}
		}
	}
}
