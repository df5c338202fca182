/*
 * Represents one news-feed entry: identifiers, read state, activity type, creation time, the
 * posting user and a nested InnerData payload holding the content itself. Every accessor directly
 * reads or writes one field, with no checks. Besides the data fields it keeps isSelected, which
 * only setSelected changes.
 */
package com.fendevel.smartcity311.network.result;

public class InnerNewsFeed {

    private String _id;
    private boolean is_read;
    private String parent_id;
    private String parent_type;
    private String source_id;
    private String activity_type;
    /**
     * Stored as an int, so the value must fit in 32 bits; getCreatedAt and setCreatedAt use the
     * same type.
     */
    private int created_at;
    private InnerUser user_info;
    private InnerData data;

    /**
     * Defaults to false. Unlike the other fields it is not named in snake_case, and no method
     * other than isSelected and setSelected touches it.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Named with a capital I, so JavaBeans-style introspection, which looks for isX or getX, will
     * not pair it with setIsRead.
     */
    public boolean IsRead()
    {
        return is_read;
    }

    public void setIsRead(boolean is_read)
    {
        this.is_read = is_read;
    }

    public String getActivityType()
    {
        return activity_type;
    }

    public void setActivityType(String activity_type)
    {
        this.activity_type = activity_type;
    }

    public int getCreatedAt()
    {
        return created_at;
    }

    public void setCreatedAt(int created_at)
    {
        this.created_at = created_at;
    }

    public InnerUser getUser()
    {
        return user_info;
    }

    public void setUser(InnerUser user_info)
    {
        this.user_info = user_info;
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String _id)
    {
        this._id = _id;
    }

    public String getParentId()
    {
        return parent_id;
    }

    public void setParentId(String parent_id)
    {
        this.parent_id = parent_id;
    }

    public String getParentType()
    {
        return parent_type;
    }

    public void setParentType(String parent_type)
    {
        this.parent_type = parent_type;
    }

    public String getSourceId()
    {
        return source_id;
    }

    public void setSourceId(String source_id)
    {
        this.source_id = source_id;
    }

    public InnerData getData()
    {
        return data;
    }

    public void setData(InnerData data)
    {
        this.data = data;
    }


    /**
     * Non-static, so code that builds one with new needs an existing InnerNewsFeed, as in feed.new
     * InnerData(). Its accessors keep the underscore field names, such as getCategory_id.
     */
    public class InnerData
    {
        private String content;
        private String title;
        private int category_id;
        /**
         * Both dates are kept as strings exactly as assigned; nothing here parses, checks or
         * compares them.
         */
        private String from_date;
        private String to_date;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent()
        {
            return content;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public int getCategory_id()
        {
            return category_id;
        }

        public void setCategory_id(int category_id)
        {
            this.category_id = category_id;
        }

        public String getFrom_date()
        {
            return from_date;
        }

        public void setFrom_date(String from_date)
        {
            this.from_date = from_date;
        }

        public String getTo_date()
        {
            return to_date;
        }

        public void setTo_date(String to_date)
        {
            this.to_date = to_date;
        }

    }
}
