/*
 * Models a phase with a code, a name, a list of header entries and an HTML string of those
 * headers, all as plain serializable Java objects. No naming annotations are present, so the
 * fields keep the payload's snake_case spelling, including _id and headers_html. A
 * field-name-based mapper reads keys exactly as spelled, while the getters and setters expose
 * camel-case names over them.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.List;

public class InnerPhase implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps accepting earlier streams after compatible edits;
     * changing the number breaks reading them.
     */
    private static final long serialVersionUID = 1L;

    private String _id;
    private String code;
    private String name;
    private List<InnerHeader> headers;
    private String headers_html;

    public String getCode() {
        return code;
    }

    public List<InnerHeader> getHeaders() {
        return headers;
    }

    public String getHeadersHtml() {
        return headers_html;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHeaders(List<InnerHeader> headers) {
        this.headers = headers;
    }

    public void setHeadersHtml(String headers_html) {
        this.headers_html = headers_html;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * InnerHeader is a non-static inner class, so code outside InnerPhase must create it as
     * phase.new InnerHeader(). Each instance keeps a hidden reference to its enclosing phase, and
     * Java-serializing a header also writes that phase.
     */
    public class InnerHeader implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean is_active;
        private String document_header_caption;
        private String field_type;
        private String _id;
        private String value;
        private boolean show_in_form_heading;
        private boolean show_in_yojana_list;

        /**
         * The capitalized name breaks the is/get bean convention, so tools that discover
         * properties by prefix do not see is_active through it; setActive is the matching setter.
         */
        public boolean IsActive() {
            return is_active;
        }

        public String getDocumentHeaderCaption() {
            return document_header_caption;
        }

        public String getFieldType() {
            return field_type;
        }

        public String getId() {
            return _id;
        }

        public String getValue() {
            return value;
        }

        public boolean isShowInFormHeading() {
            return show_in_form_heading;
        }

        public boolean isShowInYojanaList() {
            return show_in_yojana_list;
        }

        public void setActive(boolean is_active) {
            this.is_active = is_active;
        }

        public void setDocumentHeaderCaption(String document_header_caption) {
            this.document_header_caption = document_header_caption;
        }

        public void setFieldType(String field_type) {
            this.field_type = field_type;
        }

        public void setId(String id) {
            this._id = id;
        }

        public void setShowInFormHeading(boolean show_in_form_heading) {
            this.show_in_form_heading = show_in_form_heading;
        }

        public void setShowInYojanaList(boolean show_in_yojana_list) {
            this.show_in_yojana_list = show_in_yojana_list;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }


}
