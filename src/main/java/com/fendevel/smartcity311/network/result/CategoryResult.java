/*
 * Carries a list of RequestType categories with a success flag and an error object. A fresh
 * instance has success false and a null list and error until the setters run.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.RequestType;

import java.util.List;

public class CategoryResult {

    private List<RequestType> categories;
    private InnerError error;
    private boolean success;

    public List<RequestType> getCategories() {
        return categories;
    }

    public InnerError getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCategories(List<RequestType> categories) {
        this.categories = categories;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
