package com.fendevel.smartcity311.network.result;

/**
 * Reply to posting a comment on a hawker inspection report: the created comment under "comment".
 */
public class HawkCommentResult extends SimpleResult {

	private InnerComment comment;

	public InnerComment getComment() {
		return comment;
	}
}
