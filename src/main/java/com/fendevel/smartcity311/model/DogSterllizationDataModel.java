/*
 * Describes one dog seen at a spot: gender, colour and a list of photo strings.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DogSterllizationDataModel implements Serializable {
     private String gender;
     private String colour;
     /**
      * Starts as an empty list, so getPhoto returns a list ready for add() unless setPhoto is
      * passed null.
      */
     private ArrayList<String> photo = new ArrayList<>();

     public String getGender() {
          return gender;
     }

     public void setGender(String gender) {
          this.gender = gender;
     }

     public String getColour() {
          return colour;
     }

     public void setColour(String colour) {
          this.colour = colour;
     }

     public ArrayList<String> getPhoto() {
          return photo;
     }

     public void setPhoto(ArrayList<String> photo) {
          this.photo = photo;
     }
}
