/*
 * Adds to SimpleResult a list of manhole entries that Gson fills from the "manholes" key, each
 * holding an id and a code. The list starts as an empty ArrayList, so an object built by its
 * no-argument constructor whose payload lacks the key yields an empty list, not null.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NearByPipesModel extends SimpleResult {

    @SerializedName("manholes")
    @Expose
    private ArrayList<ManholesArray> manholesArrays = new ArrayList<>();

    public ArrayList<ManholesArray> getManholesArrays() {
        return manholesArrays;
    }

    public void setManholesArrays(ArrayList<ManholesArray> manholesArrays) {
        this.manholesArrays = manholesArrays;
    }


    public class ManholesArray {
        @SerializedName("_id")
        @Expose
        private String _id;

        @SerializedName("manhole_code")
        @Expose
        private String manhole_code;

        public String getId() {
            return _id;
        }

        public String getManhole_code() {
            return manhole_code;
        }

        public void setId(String _id) {
            this._id = _id;
        }

        public void setManhole_code(String manhole_code) {
            this.manhole_code = manhole_code;
        }

        /**
         * Only the code is returned, so any text rendering of an entry shows the code, and it is
         * null if manhole_code was never set.
         */
        @Override
        public String toString() {
            return manhole_code;
        }
    }


}
